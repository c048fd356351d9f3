package com.aldenex.smartinput.config;

/**
 * Expand triggers: check for a tap, more for a press and hold.
 */
public enum ExpandAction {
    check,      // 点击
    more;       // 按住
}

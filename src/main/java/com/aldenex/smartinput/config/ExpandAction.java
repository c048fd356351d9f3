package com.aldenex.smartinput.config;

/**
 * Settings row kinds: a check row carries a switch, a more row opens a choice.
 */
public enum ExpandAction {
    check,      // 点击
    more;       // 按住
}

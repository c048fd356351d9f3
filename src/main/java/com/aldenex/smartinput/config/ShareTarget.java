package com.aldenex.smartinput.config;

/**
 * Share destinations; other leaves the choice to the system chooser.
 */
public enum ShareTarget {
    wx,         // 微信
    qq,         // QQ
    other;      // 系统选择
}

package com.aldenex.smartinput.config;

/**
 * Action kinds; other covers anything not listed above it.
 */
public enum ActionType {
    cleanChinese,   // 清空中文（拼音编辑区）
    hideKeyboard,   // 收起键盘（仅拼音中有效）
    other;          // 其它
}

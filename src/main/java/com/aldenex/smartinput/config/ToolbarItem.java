package com.aldenex.smartinput.config;

/**
 * Toolbar entries, one constant per toolbar item.
 */
public enum ToolbarItem {
    keyboard26,         // 键盘转换，26键与9键切换
    languageBullet,     // 语言靶
    emoji,              // 表情符号
    clipboard,          // 剪切板
    voice,              // 语音
    settings,           // 设置
}

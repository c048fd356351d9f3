package com.aldenex.smartinput.config;

/**
 * Panel kinds: the toolbar plus the navigation and send storage bars.
 */
public enum PanelType {
    bar,            // 工具条
    navigation,     // 导航存储条
    send,           // 发布存储条
}

package com.aldenex.smartinput.config;

/**
 * Link kinds; other covers anything that is neither languageBullet nor url.
 */
public enum LinkType {
    languageBullet,     // 语言靶
    url,                // 链接内容
    other;              // 其它
}

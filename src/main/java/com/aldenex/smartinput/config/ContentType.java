package com.aldenex.smartinput.config;

/**
 * Content kinds; the constant comments give each meaning.
 */
public enum ContentType {
    text,   // 纯文本
    url,    // 链接内容
    video,  // 视频，含GIF
}

/*
 * Holds a single name, which callers fill with a bullet folder name or a category file name.
 */
package com.aldenex.smartinput.beans;

/**
 * 收藏的字弹分类，title 为目录名
 */
public class FavoritesCategory {
    public String title;

    public FavoritesCategory(String title) {
        this.title = title;
    }
}

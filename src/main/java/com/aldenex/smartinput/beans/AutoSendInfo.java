/*
 * Pairs a favorites category with a selected flag for one tag in a tag list.
 */
package com.aldenex.smartinput.beans;

/**
 * 连发分类标签
 */
public class AutoSendInfo {
    public FavoritesCategory favoritesCategory;
    public boolean isSelected;

    public AutoSendInfo(FavoritesCategory favoritesCategory, boolean isSelected) {
        this.favoritesCategory = favoritesCategory;
        this.isSelected = isSelected;
    }
}

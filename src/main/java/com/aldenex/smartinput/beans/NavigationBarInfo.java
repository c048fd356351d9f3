/*
 * Wraps favorites categories as navigation bar items with a selected flag.
 */
package com.aldenex.smartinput.beans;

import java.util.ArrayList;
import java.util.List;

public class NavigationBarInfo {
    public FavoritesCategory favoritesCategory;
    public boolean isSelected;

    public NavigationBarInfo(FavoritesCategory favoritesCategory, boolean isSelected) {
        this.favoritesCategory = favoritesCategory;
        this.isSelected = isSelected;
    }

    public static NavigationBarInfo getNavigationBarInfo(FavoritesCategory favoritesCategory, boolean isSelected) {
        return new NavigationBarInfo(favoritesCategory, isSelected);
    }

    /**
     * Keeps the order of categories and marks only the item at selectPosition: three categories
     * with selectPosition 1 give false, true, false. A position outside the list, such as -1,
     * leaves none selected.
     */
    public static List<NavigationBarInfo> getNavigationBarInfoList(List<FavoritesCategory> categories, int selectPosition) {
        List<NavigationBarInfo> list = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            list.add(getNavigationBarInfo(categories.get(i), i == selectPosition));
        }
        return list;
    }

    @Override
    public String toString() {
        return "NavigationBarInfo{" +
                "favoritesCategory=" + favoritesCategory +
                ", isSelected=" + isSelected +
                '}';
    }
}

/*
 * One row of a sectioned list, header or item by isHeader. getObject's unchecked cast fails only
 * at the caller's assignment.
 */
package com.aldenex.smartinput.beans;

public class HomeRecommendInfo extends com.chad.library.adapter.base.entity.JSectionEntity {
    private boolean isHeader;
    private Object object;

    public HomeRecommendInfo(boolean isHeader, Object object) {
        this.isHeader = isHeader;
        this.object = object;
    }

    @Override
    public boolean isHeader() {
        return isHeader;
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject() {
        return (T) object;
    }
}

/*
 * A header or item row of a voice list by isHeader; getObject casts unchecked to the caller's
 * requested type.
 */
package com.aldenex.smartinput.beans;

public class VoiceHomePageInfo extends com.chad.library.adapter.base.entity.JSectionEntity {
    private boolean isHeader;
    private Object object;

    public VoiceHomePageInfo(boolean isHeader, Object object) {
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

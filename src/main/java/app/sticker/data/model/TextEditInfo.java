/*
 * Text and display style of a text sticker, serializable so it can travel inside Intents and
 * bundles.
 */
package app.sticker.data.model;

import android.text.Layout;

import java.io.Serializable;

/**
 * 文字贴纸的文字与样式
 */
public class TextEditInfo implements Serializable {
    /**
     * A fixed value keeps serialized copies readable after fields change.
     */
    private static final long serialVersionUID = 1L;

    public String text;
    public boolean adaptiveSize;
    public int textColor;
    /** sp */
    public int textSize;
    public boolean bold, italic, underline, hollow;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
}

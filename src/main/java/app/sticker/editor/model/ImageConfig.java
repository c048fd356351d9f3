/*
 * Settings of one picture sticker; serializable, with no filter and a rectangle shape as defaults.
 */
package app.sticker.editor.model;

import java.io.Serializable;

/**
 * 图片贴纸的图片: its file, filter and shape.
 */
public class ImageConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public String path;
    public FilterType filter = FilterType.None;
    public ShapeType shape = ShapeType.Rectangle;
}

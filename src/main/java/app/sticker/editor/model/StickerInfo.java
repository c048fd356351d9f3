package app.sticker.editor.model;

import java.io.Serializable;

import app.sticker.data.model.StickerType;
import app.sticker.data.model.TextEditInfo;

/**
 * 贴纸信息: one sticker of the editor, a picture, an accessory (art) or a text, as the sticker
 * screens hand it back under "psInfo".
 */
public class StickerInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 图片/饰品贴纸 */
    public MaterialType materialType;
    public ImageConfig config;
    /** 透明度 0..100 */
    public int progress = 100;
    public int color;
    public boolean mirror;

    /** 文字贴纸 */
    public StickerType type;
    public TextEditInfo textInfo;
    public float x, y;
    public float rotation;
    public float scale = 1;
    public int width, height;
    public int backgroundColor;
    public int strokeColor;

    public int strokeWidth;
    public float radius;
}

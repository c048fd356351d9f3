/*
 * Path of one accessory material file.
 */
package app.sticker.editor.bean;

/**
 * 饰品素材文件
 */
public class StickerFile {
    public String path;
}

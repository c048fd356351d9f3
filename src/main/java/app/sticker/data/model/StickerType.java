/*
 * Sticker kinds; text is the only constant.
 */
package app.sticker.data.model;

/**
 * 贴纸类型
 */
public enum StickerType {
    text
}

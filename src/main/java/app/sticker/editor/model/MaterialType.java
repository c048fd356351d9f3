package app.sticker.editor.model;

/**
 * 素材类型: a picked picture or an accessory (art) from the bundled set.
 */
public enum MaterialType {
    picture, art
}

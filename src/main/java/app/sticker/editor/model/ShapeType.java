/*
 * Outline shapes a picture sticker can be cut to.
 */
package app.sticker.editor.model;

/**
 * 图片贴纸的形状
 */
public enum ShapeType {
    Rectangle, Round, Oval, Circle
}

package app.sticker.editor.model;

/**
 * 滤镜, in the order of the editor's labels: 默认, 黑白, 卡通, 朦胧, 复古, 怀旧, 胶片, 像素化, 素描, 梦幻, 光泽,
 * 油画, 隆重.
 */
public enum FilterType {
    None, Gray, Cartoon, Haze, Retro, Nostalgia, Film, Pixelate, Sketch, Dream, Gloss, OilPainting, Grand
}

package com.function.libs.beans;

/**
 * 标签文字大小（sp）：normal 为普通状态，scale 为选中状态
 */
public class TextSize {
    public int normal;
    public int scale;

    public TextSize(int normal, int scale) {
        this.normal = normal;
        this.scale = scale;
    }
}

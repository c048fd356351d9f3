package com.function.libs.beans;

import java.io.Serializable;

/**
 * 宽高
 */
public class Size implements Serializable {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * 由文字构造，如 "300"、"200"
     */
    public Size(String width, String height) {
        this(Integer.parseInt(width.trim()), Integer.parseInt(height.trim()));
    }

    @Override
    public String toString() {
        return width + "*" + height;
    }
}

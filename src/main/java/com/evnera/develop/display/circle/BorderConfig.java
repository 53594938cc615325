/*
 * Immutable border width in pixels and colour; a negative width is stored as 0, so width is never
 * below zero.
 */
package com.evnera.develop.display.circle;

/**
 * 圆形头像的描边：宽度（像素）和颜色
 */
public class BorderConfig {

    public final int borderWidth;
    public final int borderColor;

    public BorderConfig(int borderWidth, int borderColor) {
        this.borderWidth = Math.max(0, borderWidth);
        this.borderColor = borderColor;
    }
}

package com.zentania.android.recyclerview;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.zentania.android.mvp.RecyclerHost;

/**
 * The look of one list row: size, padding, margins, gravity, background and text. Sizes are
 * pixels; a width or height of 0 leaves the layout's own value.
 */
public class ItemStyle implements RecyclerHost, Cloneable {

    public int width;
    public int height;
    public int minHeight;
    public int maxHeight;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    public int gravity;
    public int backgroundColor;
    public Drawable backgroundDrawable;
    public int textColor;
    public ColorStateList textColors;
    public int textSize;

    protected RecyclerHost parent;

    public ItemStyle() {
    }

    @Override
    public void attachParent(RecyclerHost parentHost) {
        this.parent = parentHost;
    }

    /** The style itself: a style is its own helper. */
    @Override
    public ItemStyle getRecyclerHelper() {
        return this;
    }

    public RecyclerHost getParent() {
        return parent;
    }

    /** A shallow copy of the runtime class, so subclasses copy as themselves. */
    public ItemStyle copy() throws CloneNotSupportedException {
        return (ItemStyle) super.clone();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}

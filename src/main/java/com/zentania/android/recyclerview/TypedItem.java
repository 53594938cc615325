package com.zentania.android.recyclerview;

import com.zentania.android.mvp.RecyclerHost;

/**
 * A row with a fixed view type and an optional style.
 */
public class TypedItem<VS extends RecyclerHost> implements StyledItem<VS>, Cloneable {

    protected int viewType;
    protected VS viewStyle;

    public TypedItem(int viewType) {
        this.viewType = viewType;
    }

    public TypedItem(int viewType, VS viewStyle) {
        this.viewType = viewType;
        this.viewStyle = viewStyle;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public VS getViewStyle() {
        return viewStyle;
    }

    public void setViewStyle(VS viewStyle) {
        this.viewStyle = viewStyle;
    }

    /** A shallow copy: the style is shared. */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

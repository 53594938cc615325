package com.zentania.android.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * The holder of one row type: it keeps the list's environment and the item it shows.
 */
public class ItemHolder<DT extends StyledItem, PM extends RecyclerEnvironment> extends RecyclerView.ViewHolder {

    protected PM environment;
    protected DT item;

    public ItemHolder(View itemView, PM environment) {
        super(itemView);
        this.environment = environment;
    }

    /** Shows the item; subclasses call this first and then fill their views. */
    public void bindItem(DT item) {
        this.item = item;
    }

    public DT getItem() {
        return item;
    }

    public PM getEnvironment() {
        return environment;
    }

    /**
     * Applies a style to a view: width and height when above 0, the margins, padding and
     * background colour.
     */
    public void applyLayoutParams(View view, ItemStyle style) {
        if (view == null || style == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            if (style.width > 0) {
                layoutParams.width = style.width;
            }
            if (style.height > 0) {
                layoutParams.height = style.height;
            }
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(style.marginLeft, style.marginTop,
                        style.marginRight, style.marginBottom);
            }
            view.setLayoutParams(layoutParams);
        }
        if (style.minHeight > 0) {
            view.setMinimumHeight(style.minHeight);
        }
        if (style.backgroundDrawable != null) {
            view.setBackground(style.backgroundDrawable);
        } else {
            view.setBackgroundColor(style.backgroundColor);
        }
        view.setPadding(style.paddingLeft, style.paddingTop, style.paddingRight, style.paddingBottom);
    }
}

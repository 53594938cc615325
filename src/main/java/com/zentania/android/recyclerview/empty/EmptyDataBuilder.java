/*
 * Collects an icon and text for an empty-list row, then wraps itself as the data of a list item of
 * the empty view type.
 */
package com.zentania.android.recyclerview.empty;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.SpannableStringBuilder;

import com.zentania.android.base2.DefaultListItem;

public class EmptyDataBuilder {
    @StringRes
    public int textRes;
    public SpannableStringBuilder text;
    @DrawableRes
    public int iconRes;

    public EmptyDataBuilder(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }

    public static EmptyDataBuilder of(@DrawableRes int iconRes) {
        return new EmptyDataBuilder(iconRes);
    }

    public EmptyDataBuilder withText(SpannableStringBuilder emptyText) {
        this.text = emptyText;
        return this;
    }

    /**
     * The builder itself is the item data; ViewHolderEmpty reads its fields at bind time.
     */
    public DefaultListItem toItem() {
        return new DefaultListItem(ViewHolderEmpty.TYPE_EMPTY, this);
    }
}

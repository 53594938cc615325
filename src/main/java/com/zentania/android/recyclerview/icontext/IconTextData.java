/*
 * Holds the key, title, image URL, drawable resource and sort order for one icon-and-text row.
 * toItem wraps it in a list item tagged with ViewHolderIconText's view type, so that holder
 * displays it.
 */
package com.zentania.android.recyclerview.icontext;

import android.support.annotation.DrawableRes;

import com.zentania.android.base2.DefaultListItem;

public class IconTextData {

    public int order;

    public String key;
    public String title;

    public String imageUrl;
    public @DrawableRes int iconRes;

    public static IconTextData create(String key, String url, String title){
        IconTextData data = new IconTextData();
        data.key = key;
        data.imageUrl = url;
        data.title = title;

        return data;
    }

    /**
     * Returns this so it can be chained straight after create.
     */
    public IconTextData setOrder(int order) {
        this.order = order;
        return this;
    }

    public DefaultListItem toItem() {
        return DefaultListItem.ofTypeAndData(ViewHolderIconText.viewType, this);
    }
}

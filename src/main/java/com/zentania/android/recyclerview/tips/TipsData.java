/*
 * Wraps one tip string and turns it into a list item whose view type routes it to ViewHolderTips.
 */
package com.zentania.android.recyclerview.tips;

import com.zentania.android.base2.DefaultListItem;

public class TipsData {
    public String text;

    public TipsData(String text) {
        this.text = text;
    }

    public static TipsData of(String text) {
        return new TipsData(text);
    }

    public DefaultListItem toItem() {
        return DefaultListItem.ofTypeAndData(ViewHolderTips.viewType, this);
    }
}

/*
 * Deprecated list item holding a plain string for TextHolder, created with the loading item type
 * and acting as its own TextItemProvider. clone and copy both return super.clone() cast to
 * TextItem, so the copy shares the same text.
 */
package com.zentania.android.recyclerview.text;

import com.zentania.android.recyclerview.RecyclerAdapterBase;
import com.zentania.android.recyclerview.TypedItem;

@Deprecated
public class TextItem extends TypedItem<TextStyleProvider> implements TextItemProvider<TextStyleProvider>, Cloneable {

    public String text;

    // clone  support
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    protected TextItem copy() throws CloneNotSupportedException {
        TextItem item = (TextItem) super.clone();
        return item;
    }

    public TextItem(String text, TextStyleProvider holder) {
        super(RecyclerAdapterBase.TYPE_LOADING, holder);
        this.text = text;
    }

    public TextItem(String text) {
        super(RecyclerAdapterBase.TYPE_LOADING);
        this.text = text;
    }

    @Override
    public TextItem getTextItem() {
        return this;
    }
}

/*
 * Deprecated contract letting TextHolder pull a TextItem out of a styled item.
 */
package com.zentania.android.recyclerview.text;

import com.zentania.android.recyclerview.StyledItem;

@Deprecated
public interface TextItemProvider<VS extends TextStyleProvider> extends StyledItem<VS> {
    public TextItem getTextItem();
}

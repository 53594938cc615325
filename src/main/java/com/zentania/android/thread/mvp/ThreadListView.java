/*
 * Marker interface for styled thread list rows, adding no members.
 */
package com.zentania.android.thread.mvp;

import com.zentania.android.recyclerview.ItemStyle;
import com.zentania.android.recyclerview.StyledItem;

public interface ThreadListView extends StyledItem<ItemStyle> {
}

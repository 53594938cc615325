/*
 * Lets one thread object serve as an item in both ThreadCollectListComponent and
 * ThreadCollectSearchComponent; view type is always 0 and getViewStyle returns createHolder's
 * result, null unless overridden.
 */
package com.zentania.android.recyclerview.items;

import com.zentania.android.component.ThreadCollectListComponent;
import com.zentania.android.component.ThreadCollectSearchComponent;
import com.zentania.android.recyclerview.ItemStyle;

public class ThreadItem implements ThreadCollectListComponent.ThreadCollectItem, ThreadCollectSearchComponent.ThreadCollectItem {

    /**
     * Fully qualified so it is not read as java.lang.Thread.
     */
    public com.weltario.bang.model.Thread thread;

    @Override
    public ItemStyle getViewStyle() {
        return createHolder();
    }

    public ItemStyle createHolder() {
        return null;
    }

    @Override
    public com.weltario.bang.model.Thread getThread() {
        return thread;
    }

    @Override
    public int getViewType() {
        return 0;
    }
}

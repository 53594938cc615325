package com.zentania.android.mvp;

import com.zentania.android.analytics.AnalyticsTracker;
import com.zentania.android.list.ItemListView;
import com.zentania.android.base2.ListPresenter;

/**
 * Combines analytics tracking with a list presenter for ItemListView views.
 */
public interface ViewContract<V extends ItemListView> extends AnalyticsTracker, ListPresenter<V> {

}

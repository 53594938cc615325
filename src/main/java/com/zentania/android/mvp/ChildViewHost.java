package com.zentania.android.mvp;

import com.zentania.android.analytics.AnalyticsTracker;
import com.zentania.android.base2.ItemPresenter;

/**
 * Item presenter that can hold an analytics tracker.
 */
public interface ChildViewHost extends ItemPresenter {
    AnalyticsTracker getTracker();
    void setTracker(AnalyticsTracker tracker);
}

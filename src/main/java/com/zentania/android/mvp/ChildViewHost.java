/*
 * An item presenter that can also hold a Tracker2 and hand it out to child views.
 */
package com.zentania.android.mvp;

import com.zentania.android.analytics.Tracker2;
import com.zentania.android.base2.ItemPresenter;

public interface ChildViewHost extends ItemPresenter {
    Tracker2 getTracker();
    void setTracker(Tracker2 tracker);
}

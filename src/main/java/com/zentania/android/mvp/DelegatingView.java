/*
 * Adapts a list item view holder so that every tracking call goes to the tracker its presenter
 * supplied at construction. The delegate is read once, in the constructor. With no presenter or no
 * tracker, each tracking method does nothing and getTracker returns null.
 */
package com.zentania.android.mvp;

import android.view.View;

import com.zentania.android.analytics.EventTracker;
import com.zentania.android.analytics.Tracker2;
import com.zentania.android.base2.ItemViewHolder;

public class DelegatingView<PM extends ChildViewHost> extends ItemViewHolder<PM> implements Tracker2 {
    /**
     * Captured once from the presenter, so a tracker the presenter returns later is never picked
     * up.
     */
    protected Tracker2 delegate;

    public DelegatingView(View itemView, PM presenter) {
        super(itemView, presenter);
        if (presenter != null) {
            this.delegate = presenter.getTracker();
        }
    }

    @Override
    public EventTracker getTracker() {
        return delegate != null ? delegate.getTracker() : null;
    }

    @Override
    public void trackAction(String actionName) {
        if (delegate != null) {
            delegate.trackAction(actionName);
        }
    }

    @Override
    public void trackEvent(String category, String action) {
        if (delegate != null) {
            delegate.trackEvent(category, action);
        }
    }

    @Override
    public void sendEvent(String category, String action, String label) {
        if (delegate != null) {
            delegate.sendEvent(category, action, label);
        }
    }

    @Override
    public void trackScreen(String screenName) {
        if (delegate != null) {
            delegate.trackScreen(screenName);
        }
    }
}

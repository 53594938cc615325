/*
 * Adds analytics to a list presenter. All event calls funnel into sendEvent under gaCategory, and
 * a screen view is sent at most once per instance. Empty names are reported to ACRA but are still
 * sent. It also records the highest page reached before each page increment.
 */
package com.zentania.android.mvp.list;

import android.text.TextUtils;

import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.analytics.EventTracker;
import com.zentania.android.base2.AbstractListPresenter;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ListView2;
import com.zentania.android.mvp.ViewContract;
import com.zentania.android.mvp.ViewHost;

import org.acra.ACRA;

public abstract class GaPresenter<V extends ListView2, AD extends DataAdapter, PM extends ItemPresenter>
        extends AbstractListPresenter<V, AD, PM>
        implements ViewContract<V> {
    /**
     * Category for every trackAction and trackEvent call. When it is empty, sendEvent reports that
     * and sends anyway.
     */
    protected String gaCategory;
    protected EventTracker tracker;
    /**
     * Set by the first trackScreen call and never reset here, so later screen names from this
     * presenter are dropped.
     */
    protected boolean screenTracked;
    protected boolean trackingEnabled;

    protected int maxPosition;

    public GaPresenter(ViewHost host) {
        super(host);
    }

    public GaPresenter(ViewHost host, V view) {
        super(host, view);
    }

    @Override
    public void trackAction(String actionName) {
        // Becomes sendEvent(gaCategory, actionName, ""), so the action name turns into the event
        // action and the label is empty.
        trackEvent(actionName, "");
    }

    @Override
    public void trackEvent(String category, String action) {
        sendEvent(gaCategory, category, action);
    }

    @Override
    public void sendEvent(String category, String action, String label) {
        if (TextUtils.isEmpty(category)) {
            ACRA.getErrorReporter().handleException(new NullPointerException("gaCategory is null"));
        }
        AnalyticsHelper.trackEventWithContext(host.getActivity(), category, action, label);
    }

    @Override
    public void trackScreen(String screenName) {
        if (screenTracked)
            return;
        screenTracked = true;
        if (TextUtils.isEmpty(screenName)) {
            ACRA.getErrorReporter().handleException(new NullPointerException("GA screen is null"));
        }
        AnalyticsHelper.trackScreen(screenName);
    }

    @Override
    public EventTracker getTracker() {
        return tracker;
    }

    @Override
    public void incrementPage() {
        // With page 4 and maxPosition 2, maxPosition becomes 4 before the parent advances page.
        if (page > maxPosition)
            maxPosition = page;
        super.incrementPage();
    }

}

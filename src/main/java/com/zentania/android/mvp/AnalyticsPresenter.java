/*
 * Adds analytics event and screen tracking, plus network-error handling, on top of BasePresenter.
 * trackAction and trackEvent both funnel into sendEvent, using the gaCategory field as the
 * category. sendEvent and trackScreen hand their data to AnalyticsHelper, and report an empty
 * category or screen through ACRA first but still send.
 */
package com.zentania.android.mvp;

import android.text.TextUtils;

import com.weltario.bang.http.RetrofitException;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.analytics.Tracker2;
import com.zentania.android.analytics.EventTracker;

import org.acra.ACRA;

public abstract class AnalyticsPresenter<V extends MvpView> extends BasePresenter<V> implements Tracker2 {
    protected EventTracker gaTracker;
    protected String gaCategory;
    /**
     * Set by the first trackScreen call; once true, later screen tracking is skipped for the rest
     * of this presenter's life.
     */
    protected boolean screenTracked;
    protected int pageId;

    public AnalyticsPresenter(ViewHost host) {
        super(host);
    }

    public AnalyticsPresenter(ViewHost host, V view) {
        super(host, view);
    }

    @Override
    public void trackAction(String action) {
        // Sends an empty label, so an action-only event still reaches sendEvent with gaCategory as
        // its category.
        trackEvent(action, "");
    }

    @Override
    public void trackEvent(String action, String label) {
        sendEvent(gaCategory, action, label);
    }

    @Override
    public void sendEvent(String screen, String action, String label) {
        if (TextUtils.isEmpty(screen)) {
            // Only reports the problem; the event is still sent below with the empty category.
            ACRA.getErrorReporter().handleException(new NullPointerException("gaCategory is null"));
        }
        AnalyticsHelper.trackEventWithContext(host.getActivity(), screen, action, label);
    }

    @Override
    public void trackScreen(String screen) {
        if (!screenTracked) {
            screenTracked = true;
            if (TextUtils.isEmpty(screen)) {
                ACRA.getErrorReporter().handleException(new NullPointerException("GA screen is null"));
            }
            AnalyticsHelper.trackScreen(screen);
        }
    }

    @Override
    public EventTracker getTracker() {
        return gaTracker;
    }

    @Override
    protected void onError(Throwable throwable) {
        // Only a RetrofitException of kind NETWORK shows the view's network error; other kinds and
        // other throwables are ignored.
        if (throwable instanceof RetrofitException) {
            RetrofitException fitException = (RetrofitException) throwable;
            switch (fitException.getKind()) {
                case NETWORK: {
                    view.showNetworkError(true);
                }
                break;
                default:
                    break;
            }
        }

    }
}

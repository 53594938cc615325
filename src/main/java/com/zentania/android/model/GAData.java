package com.zentania.android.model;

import android.content.Context;

import com.weltario.bang.util.AnalyticsHelper;

public class GAData {

    public String category;

    public String action;

    public String label;

    /**
     * Passes the three fields unchanged to AnalyticsHelper.trackEventWithContext, nulls included.
     */
    public void send(Context context) {
        AnalyticsHelper.trackEventWithContext(context, category, action, label);
    }
}

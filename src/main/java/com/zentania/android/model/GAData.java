package com.zentania.android.model;

import android.content.Context;

import com.weltario.bang.util.Analytics;

public class GAData {

    public String category;

    public String action;

    public String label;

    /**
     * Passes the three fields unchanged to Analytics.sendEvent, nulls included.
     */
    public void send(Context context) {
        Analytics.sendEvent(context, category, action, label);
    }
}

/*
 * Declares activity-level actions: start an intent, set the options menu flag, or finish.
 */
package com.zentania.android.mvp.contract.screen;

import android.content.Intent;

public interface ActivityView {
    void startActivityWithIntent(Intent intent);

    void setHasOptionsMenu(boolean notMonitorFragments);

    void finishActivity();


}

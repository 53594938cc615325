package com.zentania.android.examdata;

import android.content.Intent;

import com.weltario.bang.event.PushEvent;
import com.zentania.android.base2.ListPresenter;

/**
 * Presenter side of the exam list: filter choices, the launching intent and the pushes that change
 * the list.
 */
public interface ExamDataPushView extends ListPresenter<ExamDataFilterView> {

    /**
     * Sets the filter value of one menu tab and reloads the list from the first page.
     */
    void showNotice(String key, String value);

    void launchIntent(Intent onCreateIntent);

    void onPushEvent(PushEvent event);

    void setPageTitle(String title);
}

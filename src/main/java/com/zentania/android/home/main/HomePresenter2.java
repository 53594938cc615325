/*
 * Declares the home presenter operations that views and the hosting fragment invoke: refreshes,
 * label and school selection, event handling and click handlers for the today-hot, college
 * entrance and helper areas.
 */
package com.zentania.android.home.main;

import android.view.View;

import com.weltario.bang.home.model.FindResult;
import com.zentania.android.base2.ListPresenter;
import com.zentania.android.event.MainEvent;
import com.zentania.android.pojo.SLabelGroup;

public interface HomePresenter2 extends ListPresenter<HomeMvpView> {
    boolean onFindItemSelected(FindResult.FindItem item);

    void refreshAll();
    void setLabel(SLabelGroup mSelectedLabel);
    void onSchoolSelected(String json);
    void showToast(String text);
    /**
     * Both calls in the fragment pass false.
     */
    void refreshSchoolFollow(boolean addRefreshTask);
    void onMainEvent(MainEvent event);
    void setRootView(View v);
    void getService();
    /** 今日热帖 */
    void onTodayHotClick(View view);
    /** 高考院校库 */
    void onCollegeEntranceClick(View view);
    void onHelperClick(View v);
}

package com.zentania.android.examdata;

import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ListView2;
import com.zentania.android.widget.dropdownmenu.MenuItem2;
import com.zentania.android.widget.dropdownmenu.MenuTab;

import java.util.HashMap;
import java.util.List;

/**
 * View side of the exam list: a paged list under a drop-down filter menu.
 */
public interface ExamDataFilterView extends ListView2<ExamDataPushView, ItemPresenter> {

    void setupListeners();

    void setFilterData(List<MenuTab> tabs, HashMap<String, List<MenuItem2>> itemsByTab);

    boolean isFilterShowing();

    void resetFilter();

    /**
     * Starts a load; with refresh the pull-to-refresh header is shown while it runs.
     */
    void loadData(boolean refresh);

    void finishLoadMore();
}

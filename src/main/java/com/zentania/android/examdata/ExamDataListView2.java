package com.zentania.android.examdata;

import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ListView2;

/**
 * View of the papers bought with one order.
 */
public interface ExamDataListView2 extends ListView2<ExamDataPaidListPresenter, ItemPresenter> {

    /**
     * Starts a load; with refresh the pull-to-refresh header is shown while it runs.
     */
    void loadData(boolean refresh);
}

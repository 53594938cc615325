/*
 * Sets up the paid-list page. The constructor hides the title bar actions, gives the title bar a
 * back arrow that finishes the host activity, and creates its ExamDataPaidListPresenter last,
 * after the title bar exists. setupViews adds a list divider and the content background on top of
 * the base setup.
 */
package com.zentania.android.examdata;

import android.support.annotation.NonNull;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.mvp.ViewHost;

/**
 * Pull-to-refresh list of the papers bought with one order.
 */
public class PurchaseRecordView extends BPTRRecyclerMVPView<ExamDataPaidListPresenter, ItemPresenter> implements ExamDataListView2 {

    protected TitleBarView titleBar;

    public PurchaseRecordView(@NonNull ViewHost host, View view) {
        super(host, view);
        titleBar = new TitleBarMVPView(host, view);
        titleBar.setActionsVisible(false);
        titleBar.setLeftButton(R.drawable.ic_arrow_left_blue, R.string.title_exam_paid_list);
        titleBar.setListener(new EmptyTitleBarListener() {
            @Override
            public void onBackClick() {
                PurchaseRecordView.this.host.getActivity().finish();
            }
        });
        presenter = new ExamDataPaidListPresenter(host, this);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        addDivider();
        mRefreshLayout.setBackgroundResource(R.color.background_content);
    }

    @Override
    public void loadData(boolean refresh) {
        // With refresh set, this only switches on the refresh indicator through
        // setRefreshing(true). Otherwise it asks the presenter to refresh directly, and does
        // nothing while presenter is still null.
        if (refresh) {
            setRefreshing(true);
        } else if (presenter != null) {
            presenter.refresh();
        }
    }
}

/*
 * Loads the papers of one order into a list and marks a paper as rated. The order id must be set
 * with setExamId(String) before setHasOptionsMenu starts a load, which fetches on an io thread
 * and, back on the main thread, turns each non-null paper into a list item for showItems.
 * getPresenter builds the item factory and the adapter that setExamId(long) later scans for the
 * rated row.
 */
package com.zentania.android.examdata;

import com.weltario.bang.BangApplication;
import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base2.ListItem;
import com.zentania.android.interactor.ExamDataInteractor;
import com.zentania.android.mvp.ImageOptionsFactory;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.list.GaPresenter;
import com.zentania.android.pojo.SExamDataV2;
import com.zentania.android.pojo.SExamPaidData;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the papers bought with one order; the whole list comes in one page.
 */
public class ExamDataPaidListPresenter extends GaPresenter<ExamDataListView2, MultiTypeAdapter, ImageOptionsFactory> {

    protected ExamDataInteractor.ExamDataSource interactor;
    protected String orderId;

    public ExamDataPaidListPresenter(ViewHost host, ExamDataListView2 view) {
        super(host, view);
    }

    @Override
    protected void onInit() {
        super.onInit();
        gaCategory = "content";
        // The source comes from the application's shared interactors, so it must be set up before
        // this presenter initialises.
        interactor = BangApplication.getInstance().getInteractors().examDataSource;
    }

    @Override
    public void getPresenter() {
        // The factory gets its tracker and context before the adapter wraps it, so every row it
        // builds can use both.
        itemPresenter = new ImageOptionsFactory();
        itemPresenter.setTracker(this);
        itemPresenter.setContext(host.getActivity());
        adapter = new MultiTypeAdapter<ImageOptionsFactory>(host.getActivity(), null, itemPresenter);
    }

    public void setExamId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * A paper was rated: the row whose id (updateTime) matches shows the rated mark.
     */
    public void setExamId(long markedId) {
        // Every row is checked; if two rows share the same updateTime, both are marked and both
        // are redrawn.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ListItem item = adapter.getItem(i);
            if (item != null && item.getType() == ViewHolderExamData.VIEW_TYPE) {
                DataExamData data = item.getData();
                // For example, markedId 42 matches only a row whose updateTime is 42; isHot turns
                // true and that one position is rebound.
                if (data != null && data.updateTime == markedId) {
                    data.isHot = true;
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * The load trigger, as in the other list presenters.
     */
    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);
        // The page counter restarts at 0 because the whole order arrives as one first page.
        page = 0;
        interactor.loadPaidList(orderId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SExamPaidData>() {
                    @Override
                    public void onNext(SExamPaidData result) {
                        List<ListItem> items = new ArrayList<>();
                        // A null result or a null res still reaches showItems, as an empty list.
                        if (result != null && result.res != null) {
                            for (SExamDataV2 paper : result.res) {
                                if (paper != null) {
                                    items.add(paper.toExamData().toListItem());
                                }
                            }
                        }
                        showItems(items);
                    }

                    @Override
                    public void onCompleted() {
                        // Both indicators are cleared on completion, while onError clears only the
                        // refreshing one.
                        view.setRefreshing(false);
                        view.setLoadingMore(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.setRefreshing(false);
                    }
                });
    }

    @Override
    public boolean isLastPage() {
        // Everything comes in the first page, so loading more never starts.
        return false;
    }
}

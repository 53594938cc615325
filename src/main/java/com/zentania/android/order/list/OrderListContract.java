/*
 * Drives a pull-to-refresh, paged order list through a view and presenter pair. View2 owns the
 * refresh layout, the list and the empty placeholder, and it forwards pull-down and load-more
 * gestures to Presenter. Presenter fetches pages of orders and feeds them into an
 * OrderListAdapter. Presenter keeps the paging state: offset is where the next page starts, and
 * the refreshing and loadingMore flags record which gesture started the current request, so the
 * finished request stops the right animation. The first page is requested as soon as Presenter is
 * built, and the activity's loading indicator is shown. A refresh cancels an unfinished load-more,
 * resets offset to zero, and replaces the list when the new page arrives.
 */
package com.zentania.android.order.list;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.weltario.bang.R;
import com.zentania.android.base.legacy.LegacyFragmentView;
import com.zentania.android.base.legacy.LegacyPresenter;
import com.zentania.android.base.legacy.LegacyPresenterView;
import com.zentania.android.base.legacy.LegacyViewContract;
import com.zentania.android.interactor.OrderInteractor;
import com.zentania.android.order.adapter.OrderListAdapter;
import com.zentania.android.order.model.OrderListResult;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.Logger;

import rx.Subscriber;
import rx.Subscription;

/**
 * 订单列表契约
 */
public class OrderListContract {

    /**
     * Operations the presenter uses to update the screen: the placeholder, the adapter, and the
     * refresh layout's refreshing and loading-more states.
     */
    public static interface ViewContract extends LegacyViewContract<PresenterContract> {

        void showPlaceholder(boolean show);

        void setAdapter(OrderListAdapter adapter);

        void endRefreshing();

        void endLoadingMore();

        void beginRefreshing();

    }

    public static class View2 extends LegacyFragmentView<PresenterContract> implements BGARefreshLayout.BGARefreshLayoutDelegate, ViewContract {
        private BGARefreshLayout refreshLayout;
        private RecyclerView orderList;
        private View placeholder;

        public View2(BaseActivity activity, View parent) {
            super(activity, parent);

            // The Presenter constructor at once calls setAdapter on this view and starts a fetch,
            // so orderList must already be assigned by initViews when this line runs.
            presenter = new Presenter(activity, this);
            onInitialize();
        }

        @Override
        public void initViews() {
            super.initViews();

            refreshLayout = (BGARefreshLayout) findView(R.id.refreshLayout);
            BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(activity, true);
            refreshLayout.setRefreshViewHolder(refreshViewHolder);
            orderList = (RecyclerView) findView(R.id.orderDataContainer);
            orderList.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayout.VERTICAL, false));
            placeholder = findView(R.id.noOrderPlaceholder);
        }

        @Override
        public void onInitialize() {
            // Relies on refreshLayout having been assigned in initViews; registering the delegate
            // routes pull-down and load-more callbacks to the two methods below.
            refreshLayout.setDelegate(this);
        }

        /**
         * 开始进行刷新
         */
        @Override
        public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
            presenter.refresh();
        }

        /**
         * 加载数据
         */
        @Override
        public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
            // Returning true tells BGARefreshLayout that more data is loading; the presenter ends
            // that state with endLoadingMore when the request completes or fails.
            presenter.loadMore();
            return true;
        }

        @Override
        public void showPlaceholder(boolean show) {
            placeholder.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setAdapter(OrderListAdapter adapter) {
            orderList.setAdapter(adapter);
        }

        @Override
        public void endRefreshing() {
            refreshLayout.endRefreshing();
        }

        @Override
        public void endLoadingMore() {
            refreshLayout.endLoadingMore();
        }

        @Override
        public void beginRefreshing() {
            refreshLayout.beginRefreshing();
        }

    }

    public static class Presenter extends LegacyPresenter<ViewContract> implements PresenterContract {
        private OrderInteractor.OrderApi interactor;
        private OrderListAdapter adapter;
        /**
         * Start index of the next page to request; a page arriving while this is zero replaces the
         * list instead of extending it.
         */
        private int offset = 0;
        /**
         * Set by refresh and loadMore and cleared on completion or error; when both are false, the
         * running request is the initial load.
         */
        private boolean refreshing = false;
        private boolean loadingMore = false;
        /**
         * Holds only the latest request, because each fetch overwrites it; refresh uses it to
         * cancel an unfinished load-more.
         */
        private Subscription subscription;

        public Presenter(BaseActivity activity, ViewContract view) {
            super(activity, view);

            onInitialize();
        }

        @Override
        protected void onInitialize() {
            interactor = new OrderInteractor.OrderApiImpl();
            adapter = new OrderListAdapter(activity);
            view.setAdapter(adapter);

            // setVisible ignores its argument and requests the page at offset, which is zero here.
            setVisible(true);

            activity.getPresenter().showLoading();
        }

        @Override
        public void setVisible(boolean visible) {
            // The request runs on the io scheduler and results arrive on the main thread, so
            // handleResult and the view calls run on the UI thread.
            subscription = interactor.getOrderList2(offset)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<OrderListResult>() {
                        @Override
                        public void onNext(OrderListResult orderListResult) {
                            handleResult(orderListResult);
                        }

                        @Override
                        public void onCompleted() {
                            // When neither flag is set, this was the initial load, so the
                            // activity's loading indicator is hidden; otherwise only the gesture
                            // that started the request is ended and its flag reset.
                            if (!refreshing && !loadingMore)
                                activity.getPresenter().hideLoading();

                            if (refreshing) {
                                view.endRefreshing();
                                refreshing = false;
                            }
                            if (loadingMore) {
                                view.endLoadingMore();
                                loadingMore = false;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Error handling repeats the completion cleanup, so the spinner
                            // started by the gesture is stopped, and then shows a failure toast.
                            if (!refreshing && !loadingMore)
                                activity.getPresenter().hideLoading();

                            if (refreshing) {
                                view.endRefreshing();
                                refreshing = false;
                            }
                            if (loadingMore) {
                                view.endLoadingMore();
                                loadingMore = false;
                            }

                            activity.showToast("获取订单列表失败", Toast.LENGTH_SHORT);
                        }
                    });
        }

        protected void handleResult(OrderListResult result) {
            if (result != null && result.list != null) {
                if (result.list.size() > 0) {
                    view.showPlaceholder(false);
                    // The list is cleared only when offset is zero and rows already exist, which
                    // is the refresh case, so the new first page replaces the old rows instead of
                    // being appended after them.
                    if (offset == 0 && adapter.getItemCount() > 0) {
                        adapter.clearOrders();
                        Logger.warn("JGeekDev", "clear list done");
                    }
                    adapter.addOrders(result.list);
                    // The next request starts after this page: skip 0 and limit 20 give offset 20,
                    // then 40, whatever number of items actually came back.
                    offset = result.skip + result.limit;
                } else {
                    // An empty page at offset zero means there are no orders at all, so the list
                    // is cleared and the placeholder shown; an empty later page only means paging
                    // has reached the end.
                    if (offset == 0) {
                        adapter.clearOrders();
                        view.showPlaceholder(true);
                    } else
                        activity.showToast("已显示所有订单", Toast.LENGTH_SHORT);
                }
            } else {
                activity.showToast("获取订单列表失败", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void refresh() {
            // Cancelling the pending load-more stops its page, which was requested at the old
            // offset, from being appended after the refresh resets offset. Its animation is ended
            // here because its callbacks will no longer run.
            if (loadingMore && subscription != null) {
                subscription.unsubscribe();
                view.endLoadingMore();
                loadingMore = false;
            }
            offset = 0;
            refreshing = true;
            setVisible(true);
        }

        @Override
        public void loadMore() {
            // Requests the page at the current offset, which the last non-empty page advanced.
            loadingMore = true;
            setVisible(true);
        }
    }

    /**
     * Actions the view forwards to the presenter from the refresh layout's gestures.
     */
    public static interface PresenterContract extends LegacyPresenterView<ViewContract> {

        void refresh();

        void loadMore();

    }
}

/*
 * Shows a card of recommended apps. FindView inflates its stub, sets up the header and list, and
 * creates FindPresenter in onCreate. setUserVisible asks FindInteractor to load. onResult keeps
 * the result and shows the list a second later through a Handler. The first showing builds the
 * adapter with oval images and later results refill it. Clicking an item clears its new marker,
 * saves that in AppPreferences and opens the item through the interactor.
 */
package com.weltario.bang.home.cards;

import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.weltario.bang.R;
import com.weltario.bang.component.HeaderComponent;
import com.weltario.bang.component.PresenterComponents;
import com.weltario.bang.home.adapter.FindAdapter;
import com.weltario.bang.home.model.FindResult;
import com.weltario.bang.interactor.BaseInteractor;
import com.weltario.bang.interactor.FindInteractor;
import com.weltario.bang.widget.BangListView;
import com.weltario.bang.util.AppPreferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;
import com.evnera.develop.display.circle.OvalBitmapDisplayer;

public class FindCard {
    public static class FindPresenter extends PresenterComponents.BasePresenter<FindViewContract>
            implements FindContract, BaseInteractor.ResultCallback<FindResult> {
        FindInteractor.FindInteractorContract interactor;
        private FindResult findResult;
        /**
         * Made in the constructor, so it posts to the Looper of the thread that built the
         * presenter.
         */
        private Handler handler;
        /**
         * Null until the first showFindList builds it.
         */
        public FindAdapter adapter;

        public FindPresenter(BaseActivity activity, FindViewContract view) {
            super(activity, view);
            interactor = new FindInteractor.FindInteractorImpl();
            handler = new Handler();
        }

        @Override
        public void setUserVisible(boolean visible) {
            // Passes visible straight through; the presenter does not filter on it.
            interactor.loadFindApps(activity, visible, this);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FindResult.FindItem item = adapter.getFindItem(position);
            if (item != null) {
                activity.trackEvent("01_关注", getString(R.string.helper_recommend_title), "格子_" + item.name);
                // Clears the marker in memory for this redraw and saves it under item.unique, so
                // it stays cleared on later loads.
                item.isNew = false;
                AppPreferences.getInstance(activity).addFindAppNew(item.unique);
                interactor.openFindItem(item, activity);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onResult(int type, FindResult result) {
            // Overwritten on each result; if two results land within the delay, both pending
            // runnables show the newer one.
            findResult = result;
            // Shows the list one second (1000 ms) after the result; onDetach removes this pending
            // runnable.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFindList();
                }
            }, 1000);
        }

        public void showFindList() {
            // Binds the view before showing it, since the list, header and adapter target are set
            // up in the view's refresh.
            this.bindView();
            view.setRecordingVisible(true);
            if (adapter == null) {
                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.bang_icon_find_app_default)
                        .showImageForEmptyUri(R.drawable.bang_icon_find_app_default)
                        .showImageOnFail(R.drawable.bang_icon_find_app_default)
                        .cacheInMemory(true).cacheOnDisk(true).displayer(new OvalBitmapDisplayer()).considerExifParams(true);
                // Built once with the first list; findResult.list is passed to the constructor
                // directly.
                this.adapter = new FindAdapter(this.activity, this.findResult.list, 0, builder.build());
                this.view.setAdapter(this.adapter);
            } else {
                // Later results replace the rows in the existing adapter instead of building a new
                // one.
                adapter.clear();
                adapter.addAll(findResult.list);
                adapter.notifyDataSetChanged();
            }
            // Hides the whole card when the list ends up empty, on the first build as well as on a
            // refill.
            if (this.adapter.getCount() == 0) {
                view.setRecordingVisible(false);
            }

        }

        @Override
        protected void onDetach() {
            // A null token removes every pending runnable and message, including a delayed
            // showFindList.
            this.handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onError(Throwable t, String param) {
            view.setRecordingVisible(false);
        }

    }

    public static class FindView extends PresenterComponents.ViewPresenter<FindContract>
            implements FindViewContract {
        public BangListView listView;
        public HeaderComponent.HeaderView headerView;

        public FindView(BaseActivity activity, ViewStub stub) {
            super(activity, stub);
            onCreate();
        }


        @Override
        public void refresh() {
            // Inflates the stub and finds its views; the presenter gets list clicks, so it must
            // already exist from onCreate in the constructor.
            super.inflateStub();
            listView = (BangListView) findView(android.R.id.list);
            headerView = new HeaderComponent.HeaderViewImpl(activity, (View) rootView.findViewById(R.id.layout_header));
            headerView.setTitle(getString(R.string.helper_recommend_title));
            // Disables the header, so it takes no clicks.
            headerView.setHeaderEnabled(false);
            listView.setOnItemClickListener(presenter);
        }

        @Override
        public void onCreate() {
            super.onCreate();
            presenter = new FindPresenter(activity, this);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            listView.setAdapter(adapter);
        }
    }

    public interface FindViewContract
            extends PresenterComponents.ComponentView<FindContract> {
        void setAdapter(ListAdapter adapter);
    }

    /**
     * Adds no methods; the presenter handles list clicks through the OnItemClickListener it
     * extends.
     */
    public interface FindContract
            extends AdapterView.OnItemClickListener, PresenterComponents.PresenterViewContract<FindViewContract> {

    }
}

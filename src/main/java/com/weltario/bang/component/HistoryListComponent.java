/*
 * Shows a group's history as a paged pull-to-refresh list. HistoryViewImpl finds the list and
 * empty view, turns pull-down into presenter.refresh and pull-up into loadMore with an offset
 * counted from the rows shown, and forwards taps with header rows subtracted. HistoryPresenterImpl
 * remembers the offset and limit of each request, then asks LiveHistoryInteractor for either live
 * video history (historyType 0) or image-text history. Its response handling fills a
 * HistoryAdapter, switches the pull modes and shows the empty view. groupId and historyType are
 * read at request and tap time, so they must be set before the first load.
 */
package com.weltario.bang.component;

import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.app.HistoryAdapter;
import com.weltario.bang.app.VideoActivity;
import com.weltario.bang.chat.ChatRecordPlayActivity;
import com.weltario.bang.component.PresenterComponents.BasePresenter;
import com.weltario.bang.component.PresenterComponents.ComponentView;
import com.weltario.bang.component.PresenterComponents.PresenterViewContract;
import com.weltario.bang.component.PresenterComponents.ViewPresenter;
import com.weltario.bang.component.EmptyViewComponent.EmptyView;
import com.weltario.bang.interactor.CourseInteractor;
import com.weltario.bang.interactor.LiveHistoryInteractor;
import com.weltario.bang.model.ImgTextHistoryItem;
import com.weltario.bang.model.LiveHistoryItem;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.VideoCourse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryListComponent implements ParamKeys {
    public interface HistoryPresenter extends PresenterViewContract<HistoryView> {
        void loadPage(int offset, int limit);
        void refresh();
        void onItemClicked(AdapterView<?> parent, View view, int position, long id);
        void loadMore(int offset, int limit);
        void setHistoryType(int historyType);
        void setGroupId(String groundId);
    }

    public interface HistoryView extends ComponentView<HistoryPresenter> {
        void setAdapter(ListAdapter adapter);
        void setRefreshMode(PullToRefreshBase.Mode mode);
        void setEmptyVisible(boolean visible);
        void completeRefresh();
        void redrawState();
    }

    /**
     * Serves as the Retrofit callback for live history itself, while image-text history uses an
     * anonymous callback inside loadPage.
     */
    public static class HistoryPresenterImpl extends BasePresenter<HistoryView> implements HistoryPresenter,
        Callback<LiveHistoryItem> {
        private HistoryAdapter adapter;
        private LiveHistoryInteractor.LiveHistoryApi historyInteractor;
        private String groupId;
        private CourseInteractor.CourseRepository courseInteractor;
        // 0 for live video history, otherwise image-text history
        private int historyType = 0;
        /**
         * Hold the offset and limit of the latest request; the callbacks read them to tell a first
         * page from a later one and a short page from a full one.
         */
        private int offset = 0;
        private int limit = 0;

        public HistoryPresenterImpl(BaseActivity activity, HistoryView view) {
            super(activity, view);
            // onDetach is called here to build the adapter and both interactors before any load;
            // each later onDetach replaces them with new instances.
            onDetach();
        }

        @Override
        protected void onDetach() {
            super.onDetach();
            adapter = new HistoryAdapter(activity);
            historyInteractor = new LiveHistoryInteractor.LiveHistoryImpl();
            courseInteractor = new CourseInteractor.CourseInteractorImpl();
        }

        @Override
        public void refresh() {
            // Always reloads the first page with a limit of 20, the same as HistoryViewImpl's
            // pageSize.
            loadPage(0, 20);
        }

        @Override
        public void loadPage(int offset, int limit) {
            this.offset = offset;
            this.limit = limit;
            // The empty view is hidden before each request; a response with no rows shows it again
            // only on the first page.
            view.setEmptyVisible(false);
            if (historyType == 0) {
                // The interactor takes limit before offset, the reverse of this method's
                // parameters.
                historyInteractor.getLiveHistory2(this, groupId, limit, offset);
            } else {
                historyInteractor.getImgTextHistoryList(new Callback<ImgTextHistoryItem>() {
                    @Override
                    public void onResponse(Call<ImgTextHistoryItem> call, Response<ImgTextHistoryItem> response) {
                        // The pull spinner is stopped first so it ends on every path, including
                        // the early returns.
                        view.completeRefresh();
                        if (response == null || response.body() == null) {
                            view.setEmptyVisible(true);
                            return;
                        }
                        ImgTextHistoryItem recordItem = response.body();
                        // No rows: on a later page the list is left as is and a toast is shown, on
                        // the first page the empty view appears; offset 40 with zero rows gives
                        // the toast, offset 0 gives the empty view.
                        if (recordItem.objects == null || recordItem.objects.size() <= 0) {
                            if (HistoryPresenterImpl.this.offset != 0) {
                                activity.showToast("没有更多数据了", Toast.LENGTH_LONG);
                            } else {
                                view.setEmptyVisible(true);
                            }
                            return;
                        } else {
                            // A page shorter than the limit is taken as the last one and pull-up
                            // is turned off; with limit 20, 13 rows give pull-down only and 20
                            // rows give both directions.
                            if (recordItem.objects.size() < limit) {
                                view.setRefreshMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                            } else {
                                view.setRefreshMode(PullToRefreshBase.Mode.BOTH);
                            }

                            Logger.warn("mOffset = " + HistoryPresenterImpl.this.offset);
                            bindView();
                            // A first page sets the adapter on the list and clears old rows before
                            // the new rows are appended; later pages only append.
                            if (HistoryPresenterImpl.this.offset == 0) {
                                view.setAdapter(adapter);
                                adapter.clearData();
                            }
                            adapter.appendData(historyType, recordItem.objects);
                        }
                    }

                    @Override
                    public void onFailure(Call<ImgTextHistoryItem> call, Throwable t) {
                        view.completeRefresh();
                    }
                }, groupId, limit, offset);
            }
        }

        @Override
        public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
            // position is already adjusted for header rows by HistoryViewImpl.onItemClick, so it
            // indexes the adapter directly.
            if (historyType == 0) {
                VideoCourse item = (VideoCourse) adapter.getItem(position);
                if (item != null) {
                    // The click is recorded fire-and-forget: both callbacks are empty, so its
                    // result and any failure are ignored and do not stop the video from opening.
                    courseInteractor.recordCourseClick(item.id, new Callback<Result>() {
                        @Override
                        public void onResponse(Call<Result> call, Response<Result> response) {

                        }

                        @Override
                        public void onFailure(Call<Result> call, Throwable t) {

                        }
                    });
                    // The video screen gets the whole object list and the tapped position, with
                    // groupId as its id, and is started for a result.
                    VideoActivity.VideoExtras extras =
                        new VideoActivity.VideoExtras(activity, adapter.getObjects(), position);
                    extras.id = groupId;
                    extras.launchForResult(1010);

                    activity.trackEvent("群视频", groupId, String.valueOf(item.id));
                }
            } else {
                ImgTextHistoryItem.ImgTextHistory item = (ImgTextHistoryItem.ImgTextHistory) adapter.getItem(position);
                // groupId is parsed as an int here, so in image-text mode it must be a decimal
                // integer string or Integer.valueOf throws NumberFormatException.
                new ChatRecordPlayActivity.ChatPlayParams(activity, Integer.valueOf(groupId), item.id)
                    .launch();

                activity.trackEvent("群音频", groupId, String.valueOf(item.id));
            }
        }

        @Override
        public void onResponse(Call<LiveHistoryItem> call, Response<LiveHistoryItem> response) {
            // Stops the spinner and hides the empty view before the body is checked.
            view.completeRefresh();
            view.setEmptyVisible(false);
            if (response != null && response.body() != null) {
                LiveHistoryItem item = response.body();
                if (item.objects != null && item.objects.size() > 0) {
                    bindView();
                    // Same short-page rule as the image-text path: fewer rows than limit allows
                    // only pulls from the start.
                    if (item.objects.size() < limit) {
                        view.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        view.setRefreshMode(PullToRefreshBase.Mode.BOTH);
                    }
                    if (offset == 0) {
                        adapter.clearData();
                        view.setAdapter(adapter);
                    }
                    // Unlike the image-text path, rows go to setData rather than appendData, after
                    // clearing and setting the adapter for a first page.
                    adapter.setData(historyType, item.objects);
                } else {
                    if (offset != 0) {
                        activity.showToast("没有更多数据了", Toast.LENGTH_LONG);
                    } else {
                        view.setEmptyVisible(true);
                    }
                }
            } else {
                view.setEmptyVisible(true);
            }
        }

        @Override
        public void onFailure(Call<LiveHistoryItem> call, Throwable t) {
            // On failure only the spinner stops; the list, pull mode and empty view stay as they
            // were, with the empty view hidden by loadPage.
            view.completeRefresh();
        }

        @Override
        public void loadMore(int offset, int limit) {
            // Delegates unchanged; the offset comes from the view's count of rows shown.
            loadPage(offset, limit);
        }

        @Override
        public void setHistoryType(int historyType) {
            this.historyType = historyType;
        }

        @Override
        public void setGroupId(String groundId) {
            this.groupId = groundId;
        }
    }

    public static class HistoryViewImpl extends ViewPresenter<HistoryPresenter> implements HistoryView,
        AdapterView.OnItemClickListener {
        private PullToRefreshListView listView;
        private EmptyView emptyView;
        /**
         * pageSize is the limit for pull-up loads; pageOffset records the last offset asked for
         * and is reset to 0 on pull-down.
         */
        private int pageSize = 20;
        private int pageOffset = 0;

        public HistoryViewImpl(BaseActivity activity, View rootView) {
            super(activity, rootView);
            presenter = new HistoryPresenterImpl(activity, this);
        }

        @Override
        public void refresh() {
            super.refresh();
            listView = (PullToRefreshListView) findView(android.R.id.list);
            // The empty layout is a ViewStub wrapped in EmptyView, and the listeners are attached
            // again on every refresh.
            emptyView = new EmptyView(activity,
                (ViewStub) findView(com.weltario.bang.R.id.empty_layout_viewstub));
            setupListeners();
        }

        public void setupListeners() {
            listView.setOnItemClickListener(this);
            // Pull-up starts disabled; the presenter turns on both directions only after a full
            // page arrives.
            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                    // Pull-down starts over from offset 0; presenter.refresh fixes the limit at 20
                    // itself.
                    pageOffset = 0;
                    presenter.refresh();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                    // Each pull-up asks for the page after the rows shown (offsets 20, 40, 60 and so
                    // on for a pageSize of 20), so a page that failed or came back empty is asked again.
                    ListView rows = listView.getRefreshableView();
                    pageOffset = rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
                    presenter.loadMore(pageOffset, pageSize);
                }
            });
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            listView.setAdapter(adapter);
        }

        @Override
        public void setRefreshMode(PullToRefreshBase.Mode mode) {
            listView.setMode(mode);
        }

        @Override
        public void completeRefresh() {
            // Ends the pull spinner; the presenter calls it on every response and failure.
            listView.onRefreshComplete();
        }

        @Override
        public void redrawState() {
            listView.refreshDrawableState();
        }

        @Override
        public void setEmptyVisible(boolean visible) {
            emptyView.setVisible(visible);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // adapter positions do not count the list's header views
            int headerCount = listView.getRefreshableView().getHeaderViewsCount();
            presenter.onItemClicked(parent, view, position - headerCount, id);
        }
    }
}

/*
 * Loads one page of a thread's posts in the background and shows it in a pull-to-refresh list, and
 * binds the header row of each floor (avatar, name, badges, floor number). ThreadListFragment
 * creates ThreadPostListPresenter with the same request object, so the skip that loadNextPage and
 * refresh write is the one the next fetch reads. Every fetch goes through onVisibilityChanged:
 * ThreadPostItems.buildItems turns the result into list items using the current floor position,
 * and the first result creates the adapter while later ones replace its contents. For header rows,
 * FloorViewHolder makes a FloorHeaderPresenter that computes avatar size and image options once,
 * builds a FloorHeader from a post and hands it to the holder's bindHeader; avatar and name clicks
 * go back to the presenter to open the author's home page.
 */
package com.weltario.bang.thread.activity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.component.LegacyComponents.LegacyLifecycle;
import com.weltario.bang.component.LegacyComponents.LegacyListView;
import com.weltario.bang.component.LegacyComponents.LegacyTypedPresenter;
import com.weltario.bang.component.LegacyComponents.LegacyView;
import com.weltario.bang.interactor.ThreadInteractor;
import com.weltario.bang.model.TextSizeItem;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.thread.adapter.PostItemAdapter;
import com.weltario.bang.thread.bean.ThreadPost;
import com.weltario.bang.thread.bean.ThreadPostResult;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.ViewBadgeHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.Logger;

import java.util.List;

import rx.Subscriber;

public class ThreadPostViews {

    /**
     * Actions the list view forwards to its presenter; in ThreadPostListPresenter, loadNextPage
     * and refresh both end in a new fetch of the shared request.
     */
    public static interface ThreadListPresenter extends LegacyLifecycle {
        void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
        void loadNextPage();
        void refresh();
        void setFloorPosition(int postion);
    }

    public static interface ThreadListContract extends LegacyListView<ThreadListPresenter> {

    }

    public static class ThreadPostListPresenter extends LegacyTypedPresenter<ThreadListContract> implements ThreadListPresenter {

        private ThreadInteractor.ThreadApi interactor;
        /**
         * Latest page received; loadNextPage reads its page number to compute the next skip, and
         * it stays null until the first fetch succeeds.
         */
        private ThreadPostResult result;

        /**
         * Created on the first result and then reused, so the view's setAdapter runs only once per
         * presenter.
         */
        private PostItemAdapter adapter;
        /**
         * The same object the fragment holds; skip is changed on it in place before each reload.
         */
        private ThreadInteractor.ThreadUrlBuilder request;

        /**
         * Read only when a result arrives, so a new value from setFloorPosition takes effect with
         * the next fetch.
         */
        private int floorPosition;

        public ThreadPostListPresenter(BaseActivity activity, ThreadListContract listView, ThreadInteractor.ThreadUrlBuilder request) {
            super(activity, listView);
            this.interactor = new ThreadInteractor.ThreadImpl();
            this.request = request;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int floorPosition, long itemId) {

        }

        @Override
        protected void onDestroyView() {
        }

        @Override
        public void onVisibilityChanged(boolean isVisibleToUser) {
            // A taskId of zero or less sends no from value, while taskId 42 is sent as "42"; the
            // recmd flag goes out as 1 or 0.
            String from = request.taskId > 0 ? String.valueOf(request.taskId) : null;
            int hasRecmd = request.recmd ? 1 : 0;
            // Runs the request on the IO scheduler and delivers on the main thread, which the
            // adapter and list updates below need. The isVisibleToUser argument is not read, so
            // every call fetches.
            interactor.getThreadPost2(request.tid, request.type, request.skip, request.width, request.pid, hasRecmd, from, request.from)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber() {
                @Override
                public void onNext(Object o) {
                    onResult((ThreadPostResult) o);
                }

                @Override
                public void onCompleted() {

                }

                // Errors are dropped, so a failed fetch leaves the list showing what it had
                // before.
                @Override
                public void onError(Throwable e) {

                }

                // Keeps the result for paging, builds items with the current floor position, then
                // either attaches a new adapter or clears and refills the existing one, so a next
                // page replaces the rows rather than adding to them.
                public void onResult(ThreadPostResult result) {

                    ThreadPostListPresenter.this.result = result;

                    List<ThreadPostItems.ThreadItem> items = ThreadPostItems.buildItems(ThreadPostListPresenter.this.result, floorPosition);
                    if (adapter == null) {
                        adapter = new PostItemAdapter(activity, items);
                        typedView.setAdapter(adapter);
                    } else {
                        adapter.clearItems();
                        adapter.addItems(items);
                    }
                }
            });
        }

        public void loadNextPage() {
            // Each page is taken to hold 20 posts. For example, a result page of 3 gives skip
            // 3*20 = 60. Without a result yet, the current request is loaded again.
            if (result != null) {
                request.skip = result.result.page * 20;
            }
            onVisibilityChanged(true);
        }

        @Override
        public void refresh() {
            // Back to the first page with skip 0, then the same fetch path that paging uses.
            request.skip = 0;
            onVisibilityChanged(true);
        }

        @Override
        public void setFloorPosition(int postion) {
            floorPosition = postion;
        }
    }

    public static class ThreadListFragment extends LegacyView implements AdapterView.OnItemClickListener, ThreadListContract {

        /**
         * Assigned in initViews and used by setAdapter, so initViews must run before the first
         * result arrives.
         */
        public PullToRefreshListView listView;
        public ThreadListPresenter presenter;

        private ThreadInteractor.ThreadUrlBuilder request;

        public ThreadListFragment(BaseActivity activity, View container, ThreadInteractor.ThreadUrlBuilder request) {
            super(activity, container);
            this.request = request;
            // The presenter gets this view and the same request object, so both see the same skip.
            this.presenter = new ThreadPostListPresenter(activity, this, request);
        }

        @Override
        public ThreadListPresenter getData() {
            return getPresenter();
        }

        @Override
        public void initViews() {
            listView = (PullToRefreshListView) findView(android.R.id.list);
            listView.setOnItemClickListener(this);
            listView.setShowIndicator(false);
            // BOTH allows pulling from the top and from the bottom of the list.
            listView.setMode(PullToRefreshBase.Mode.BOTH);

        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            listView.setAdapter(adapter);
        }

        public ThreadListPresenter getPresenter() {
            return presenter;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Item clicks are passed straight to the presenter.
            presenter.onItemClick(adapterView, view, position, id);
        }
    }

    public static interface FloorHeaderView extends ThreadPostItems.FloorView {
        void bindHeader(FloorHeader header, int avatarSize, DisplayImageOptions avatarOptions);
    }

    public static interface FloorPresenter extends ThreadPostItems.FloorActions {
        void bindPost(ThreadPost post);
    }

    /**
     * Header row data for one floor, copied from a ThreadPost so the view needs nothing else to
     * draw the header.
     */
    public static class FloorHeader extends ThreadPostItems.ThreadItem {

        public long authorId;
        public int vipLevel;

        public String author;
        public ThreadPost.ThreadVerify verify;

        FloorHeader(long tid, int floor) {
            super(tid, ThreadPostItems.ThreadItemType.HEADER, floor);
        }

        /**
         * Copies thread id, floor, author id, author name, verify and vip level; other fields of
         * the post are not carried over.
         */
        public static FloorHeader fromPost(ThreadPost post) {
            FloorHeader header = new FloorHeader(post.threadId, post.floor);
            header.authorId = post.authorId;
            header.author = post.author;
            header.verify = post.verify;
            header.vipLevel = post.vipLevel;
            return header;
        }

        /**
         * Asks ApiUrls for the author's avatar scaled to avatarSize pixels, the size
         * FloorHeaderPresenter computes.
         */
        public String getAvatarUrl(int avatarSize) {
            return ApiUrls.scaledAvatarUrl(authorId, avatarSize);
        }

    }

    public static class FloorHeaderPresenter extends ThreadPostItems.FloorPresenter<FloorHeaderView> implements ThreadPostViews.FloorPresenter {

        private FloorHeaderView view;

        private int avatarSize;
        private DisplayImageOptions avatarOptions;

        private ThreadPost post;

        /**
         * Calls onDestroyView at once so avatarSize and avatarOptions are ready before any bind
         * call.
         */
        public FloorHeaderPresenter(BaseActivity activity, FloorHeaderView view) {
            super(activity, view);
            this.view = view;
            onDestroyView();
        }

        @Override
        protected void onDestroyView() {
            // Pixel size from the thread_floor_avatar dimension; it is passed twice to the display
            // options, as is the default circle avatar drawable.
            avatarSize = activity.getResources().getDimensionPixelSize(R.dimen.thread_floor_avatar);
            avatarOptions = activity.buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle, R.drawable.icon_avatar_default_circle, avatarSize, avatarSize).build();
        }

        @Override
        public void bindPost(ThreadPost post) {
            // Kept so onUserClick knows whose page to open; bind below does not set it, so clicks
            // do nothing until bindPost has run.
            this.post = post;
            FloorHeader header = FloorHeader.fromPost(post);
            view.bindHeader(header, avatarSize, avatarOptions);
        }

        @Override
        public void bind(ThreadPostItems.ThreadItem item, TextSizeItem textSize) {
            if (item == null) {
                return;
            }
            // The item must be a FloorHeader; any other ThreadItem type throws ClassCastException
            // here.
            view.bindHeader((FloorHeader) item, avatarSize, avatarOptions);
        }

        @Override
        public void onUserClick() {
            // With no post bound yet, the click is ignored.
            if (post != null) {
                BangActions.openPersonalHome(activity, post.authorId);
            }

        }
    }

    public static class FloorViewHolder extends ThreadPostItems.BaseViewHolder2 implements View.OnClickListener, FloorHeaderView {

        public ImageView avatarView;
        public TextView nameView;
        public TextView creatorBadgeView;
        public TextView roleView;
        public TextView levelView;
        public ImageView vipView;
        public TextView floorView;

        /**
         * Created in the constructor with this holder as its view, so the presenter calls back
         * into bindHeader.
         */
        public FloorPresenter presenter;

        @Override
        public ThreadPostItems.FloorActions getPresenter() {
            return presenter;
        }

        @Override
        public ThreadPostItems.FloorActions getData() {
            return getPresenter();
        }

        @Override
        public View getView() {
            Logger.warn("bug getView!!! ------->" + rootView);
            return rootView;
        }

        public FloorViewHolder(BaseActivity activity, View itemView) {
            super(activity, itemView);
            presenter = new FloorHeaderPresenter(activity, this);
        }

        @Override
        public void initViews() {
            avatarView = (ImageView)findView(R.id.avatar);
            nameView = (TextView)findView(R.id.name);
            creatorBadgeView = (TextView)findView(R.id.creatorBadge);
            roleView = (TextView)findView(R.id.userRole);
            levelView = (TextView)findView(R.id.level);
            vipView = (ImageView)findView(R.id.vipLevel);
            floorView = (TextView)findView(R.id.floor);

            // Only avatar and name get the click listener, and onClick sends both to the same user
            // action.
            avatarView.setOnClickListener(this);
            nameView.setOnClickListener(this);
        }

        @Override
        public void bindHeader(FloorHeader header, int avatarSize, DisplayImageOptions avatarOptions) {
            // Loads the avatar at the size the presenter computed, with its placeholder options.
            ImageLoader.getInstance().displayImage(header.getAvatarUrl(avatarSize), avatarView, avatarOptions);

            nameView.setText(header.author);

            // the first floor belongs to the thread's creator
            creatorBadgeView.setVisibility(header.floor == 1 ? View.VISIBLE : View.GONE);

            ThreadPost.ThreadVerify verify = header.verify;
            // verify is read without a null check, so every bound header needs a non-null verify.
            // An empty role resets the badge and hides the level text.
            if (!TextUtils.isEmpty(verify.role)) {
                // Only these three role strings set a badge; any other non-empty role clears
                // the badge while the level text still appears.
                if (verify.role.equals("专家")) {
                    ViewBadgeHelper.setIdentityBadge(roleView, UserItem.UserIdentity.EXPERT);
                } else if (verify.role.equals("达人")) {
                    ViewBadgeHelper.setIdentityBadge(roleView, UserItem.UserIdentity.DOYEN);
                } else if (verify.role.equals("老师")) {
                    ViewBadgeHelper.setIdentityBadge(roleView, UserItem.UserIdentity.TEACHER);
                } else {
                    ViewBadgeHelper.setIdentityBadge(roleView, UserItem.UserIdentity.UNKNOWN);
                }
                levelView.setVisibility(View.VISIBLE);
                // subRole is shown under any non-empty role, including one that maps to UNKNOWN.
                levelView.setText(verify.subRole);
            } else {
                ViewBadgeHelper.setIdentityBadge(roleView, UserItem.UserIdentity.UNKNOWN);
                levelView.setVisibility(View.GONE);
            }

            BangActions.setVipLevelIcon(vipView, header.vipLevel);

            // Fills pattern_floor_num with the floor number; floor 3, for example, is passed as 3.
            floorView.setText(activity.getString(R.string.pattern_floor_num, header.floor));
        }

        @Override
        public void onClick(View view) {
            // Avatar and name both lead to the author's home page; other ids take no action.
            switch (view.getId()) {
                case R.id.avatar:
                case R.id.name:
                    presenter.onUserClick();
                    break;
            }
        }
    }
}

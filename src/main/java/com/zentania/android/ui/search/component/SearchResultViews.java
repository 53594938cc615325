/*
 * Builds the keyword search screen's thread list: the view, presenter, adapter and row holders
 * that fetch, highlight and show matching threads page by page. SearchView creates
 * SearchPresenter, which sets up the adapter and holds paging state in pageIndex and offset.
 * Calling setHasOptionsMenu runs one request for the current page with the static search word and
 * the user's subcity. The Rx callbacks on the main thread feed handleResult, which marks the word
 * in each subject, clears or appends, and adds a marker row when no more pages follow. The adapter
 * picks the holder for each row from the thread's searchType.
 */
package com.zentania.android.ui.search.component;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.model.SearchItem;
import com.weltario.bang.model.Thread;
import com.weltario.bang.model.ThreadResult;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.mycenter.PersonalPraiseActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.ViewBadgeHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.base.legacy.ImageOptionsHolder;
import com.zentania.android.base.pullrefresh.BasePTRRecyclerMVPView;
import com.zentania.android.component.EmptyViewComponent;
import com.zentania.android.interactor.SearchInteractor;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.recyclerview.BaseRecyclerPresenter;
import com.zentania.android.recyclerview.ItemHolder;
import com.zentania.android.recyclerview.RecyclerAdapterBase;
import com.zentania.android.recyclerview.RecyclerListMvpView;
import com.zentania.android.recyclerview.RecyclerPresenterContract;
import com.zentania.android.recyclerview.StyledItem;
import com.zentania.android.ui.search.SearchActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.daldaza.util.DateFormatter;

import java.util.List;

import rx.Subscriber;

/**
 * Groups the search list's contract interfaces and their implementations as static nested types,
 * so they share one set of imports.
 */
public class SearchResultViews {

    /**
     * Row item the adapter, presenter and holders all work on; every row, including the bottom
     * marker, exposes its data as a Thread.
     */
    public interface ThreadListItem extends StyledItem {
        Thread getThreadData();
    }

    /**
     * Adapter with two row kinds: normal thread rows and one bottom marker row, told apart by the
     * thread's searchType.
     */
    public static class ThreadListAdapter extends RecyclerAdapterBase {
        /**
         * Public and static, so any change to this layout affects every ThreadListAdapter created
         * afterwards.
         */
        public static int layoutResId = R.layout.list_thread_item;

        /**
         * The row type is the raw searchType value, so a value of 0 gives a thread row and any
         * other value gives the bottom row in createItemHolder.
         */
        @Override
        public int getItemViewType(int position) {
            ThreadListItem data = (ThreadListItem) getItem(position);
            return data.getThreadData().searchType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        // view type 0 is a thread row, anything else the bottom marker row
        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            // For example, a thread with searchType 1, as addFooter creates, inflates
            // text_search_bottom into a BottomViewHolder; searchType 0 inflates list_thread_item
            // into a ThreadViewHolder. Both receive the environment cast to ImageOptionsHolder.
            return viewType == 0? new ThreadViewHolder(inflater.inflate(layoutResId, parent, false), (ImageOptionsHolder) environment) :
                    new BottomViewHolder(inflater.inflate(R.layout.text_search_bottom, parent, false),
                            (ImageOptionsHolder) environment);
        }

        public ThreadListAdapter(Context context, List<ThreadListItem> items, ImageOptionsHolder environment) {
            super(context, items, environment);
        }

    }

    /**
     * View contract for the search list; showEmpty is redeclared here so the presenter can call it
     * through this interface.
     */
    public interface ISearchView extends RecyclerListMvpView<ISearchPresenter> {
        void setListVisible(boolean isVisible);

        @Override
        void showEmpty(boolean empty);
    }


    /**
     * Loads search results in pages of pageSize items and feeds them to the adapter; the page to
     * fetch comes from pageIndex, which the base class keeps.
     */
    public static class SearchPresenter extends BaseRecyclerPresenter<ISearchView, ThreadListAdapter, ImageOptionsHolder, ThreadListItem> implements ISearchPresenter {


        /**
         * Created in onInit, so a search must not start before init has run.
         */
        private SearchInteractor.SearchApiImpl interactor;

        private String keyword = "";
        /**
         * Index of the first result asked for, recomputed before each request from the page index.
         */
        private int offset;
        /**
         * Page size sent to the server and also the threshold for ending the list: a page with
         * fewer items than this counts as the last.
         */
        private int pageSize = 20;



        public SearchPresenter(ViewHost host, ISearchView view) {
            super(host, view);
        }

        @Override
        protected void onInit() {
            super.onInit();
            // The interactor is built here rather than in the constructor, so it is ready once the
            // base init has run.
            interactor = new SearchInteractor.SearchApiImpl();

        }

        /**
         * Opens the thread screen for the tapped row, by thread id; a null item or thread does
         * nothing.
         */
        @Override
        public void onItemClick(int position) {
            ThreadListItem item = (ThreadListItem) adapter.getItem(position);
            if (item != null) {

                final Thread thread = item.getThreadData();


                if (thread != null) {
                    new ThreadActivity.ThreadIntentBuilder(host.getActivity(), thread.id).start();

                }
            }
        }

        @Override
        public void initViews() {

            // The activity must be a BaseActivity, or this cast throws.
            BaseActivity context = (BaseActivity) host.getActivity();

            environment = new ImageOptionsHolder();
            environment.attach(context);

            // The adapter starts with a null item list; results are added later through loadItems.
            adapter = new ThreadListAdapter(context, null, environment);
        }

        /**
         * Moving to the next page reruns the load, since setHasOptionsMenu(true) fetches whatever
         * page pageIndex now points at.
         */
        @Override
        public void increasePage() {
            super.increasePage();
            setHasOptionsMenu(true);
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        /**
         * Always reports a full page, regardless of how many items the last request returned.
         */
        @Override
        public boolean isPageFull() {
            return true;
        }

        /**
         * This override is where a page load starts, in addition to what the base class does with
         * the flag.
         */
        @Override
        public void setHasOptionsMenu(boolean isVisibleToUser) {
            super.setHasOptionsMenu(isVisibleToUser);


            // With no search word no request is made; only the header is turned off.
            if(TextUtils.isEmpty(SearchActivity.searchWord)){
                view.setHeaderEnabled(false);
            }else {
                view.showEmpty(false);
                // For example, pageIndex 2 with pageSize 20 asks for results starting at offset
                // 40.
                offset = pageIndex * pageSize;

                // The request runs on an IO thread and its callbacks run on the main thread, so
                // they may update views directly.
                interactor.searchThreadsBySubcity(SearchActivity.searchWord, getSubcity(), offset, pageSize)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ThreadResult>() {

                            @Override
                            public void onCompleted() {

                                // Page 0 is loaded from the header, later pages from the footer,
                                // so only the matching one is turned off.
                                if(pageIndex == 0){
                                    view.setHeaderEnabled(false);
                                }else {
                                    view.setFooterEnabled(false);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                // A failed later page is not counted, so the next load asks for it again.
                                if(pageIndex == 0){
                                    view.setHeaderEnabled(false);
                                }else {
                                    view.setFooterEnabled(false);
                                    pageIndex--;
                                }
                                // The empty state is shown only when the list has nothing to show;
                                // a failure on a later page keeps the rows already loaded.
                                if(adapter == null || adapter.getItemCount() == 0) {
                                    view.showEmpty(true);
                                }
                            }

                            @Override
                            public void onNext(ThreadResult result) {
                                handleResult(result);
                            }

                        });
            }
        }


        /**
         * Turns one server page into list rows: a null result or null inner result shows the empty
         * state; an empty list ends paging or shows empty on page 0.
         */
        private void handleResult(ThreadResult result) {
            if(result == null || result.result == null){
                view.showEmpty(true);
                return;
            }
            // A null or empty list goes to the else branch below.
            if(result.result.list!=null && result.result.list.size() >0) {
                List<ThreadListItem> listItems = result.result.getRecyclerViewData();

                // mark the search word in each subject
                for(ThreadListItem threadListItem : listItems){
                    Thread thread = threadListItem.getThreadData();
                    // Wraps each match in a red font tag so that Html.fromHtml in bindItem shows
                    // it in red; for example, the word "cat" in "cat food" becomes the tagged word
                    // followed by " food". The search word is read again here, when the result
                    // arrives.
                    if(thread.subject.contains(SearchActivity.searchWord)){
                        String strTextColor = "<html><body><font color=\"#ff0000\">" + SearchActivity.searchWord + "</font></body></html>";
                        thread.subject = thread.subject.replace(SearchActivity.searchWord, strTextColor);
                    }
                }

                if(adapter != null) {
                    // Page 0 is a fresh search, so earlier results are dropped before loadItems adds
                    // the new ones; later pages append.
                    if(pageIndex == 0) {
                        adapter.clearItems();
                    }
                }
                // For page 0 the adapter has just been cleared, so the new items replace the old
                // ones; otherwise they are appended.
                loadItems(listItems);

                // A short page ends the list: for example, 12 items when 20 were asked for adds
                // the bottom marker row.
                if (listItems.size() < pageSize) {
                    addFooter();

                }
            }else {
                // An empty page 0 means nothing matched; an empty later page means the last page
                // was already loaded, so the marker is added and a long toast is shown.
                if(pageIndex == 0){
                    view.showEmpty(true);
                }else {
                    addFooter();
                    ((BaseActivity)host.getActivity()).showToast("数据加载完毕", Toast.LENGTH_LONG);
                }
            }
        }

        // appends a bottom marker item (searchType 1) unless the last item already is one
        private void addFooter(){
            // Reads the last row in the adapter, so a second call after a short page does not add
            // a second marker.
            ThreadListItem threadListItem = (ThreadListItem) adapter.getItem(adapter.getItemCount() - 1);
            if(threadListItem.getThreadData().searchType != 1) {
                Thread bottom = new Thread();
                bottom.searchType = 1;
                adapter.addItem(bottom);
            }
        }

        /**
         * The search is scoped to the current user's subcity, so a current user must be present.
         */
        private String getSubcity() {
            return BangApplication.getInstance().getCurrentUser().subcity;
        }


        @Override
        public void onStop() {

        }

        @Override
        public void refresh() {
            // Empties the list, then loads page 0 of the current word.
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            super.refresh();
        }

        @Override
        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }

    /**
     * Presenter contract used by the view, on top of the shared recycler presenter contract.
     */
    public interface ISearchPresenter extends RecyclerPresenterContract<ISearchView, ThreadListItem> {
        void onStop();

        void refresh();

        void setKeyword(String keyword);
    }

    /**
     * Pull-to-refresh recycler screen for search results; it creates its own presenter and the
     * empty-state view.
     */
    public static class SearchView extends BasePTRRecyclerMVPView<ISearchPresenter> implements ISearchView {




        private ViewStub emptyViewStub;
        private EmptyViewComponent.EmptyViewImpl emptyView;
        private PullToRefreshListView listView;
        private SearchItem searchItem;
        private PullToRefreshListView suggestListView;



        /**
         * The presenter is created before initTitleBar, and initTitleBar sets up emptyView, which
         * showEmpty needs.
         */
        public SearchView(@Nullable ViewHost host, View contentView) {
            super(host, contentView);
            presenter = new SearchPresenter(host, this);
            initTitleBar();
        }

        @Override
        public void onPayClick() {
            super.onPayClick();
        }


        @Override
        public void initTitleBar() {
            super.initTitleBar();

            // The empty view is inflated from a stub found in the window decor, not in the content
            // view.
            emptyView = new EmptyViewComponent.EmptyViewImpl(host,(ViewStub)findViewInDecor(R.id.emptyViewStub));
        }

        @Override
        public void setupRecyclerView() {
            super.setupRecyclerView();
            // Adds a horizontal divider between rows, with its color and height taken from
            // resources.
            recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(host.getActivity())
                            .color(host.getActivity().getResources().getColor(R.color.divider))
                            .sizeResId(R.dimen.divider)
                            .build()
            );

            // No custom header view; the refresh layout scrolls as one.
            mRefreshLayout.setCustomHeaderView(null, true);
        }

        @Override
        public void getTracker() {
            // Both listeners read the clicked item as a String, so these lists must hold String
            // items or the cast throws.
            suggestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                   final String name = (String)adapterView.getItemAtPosition(position);



                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                   final String name = (String)adapterView.getItemAtPosition(position);




                }
            });
        }

        @Override
        public void setListVisible(boolean isVisible) {
            // The result list and the suggestion list are always shown or hidden together.
            if(isVisible) {
                listView.setVisibility(View.VISIBLE);
                suggestListView.setVisibility(View.VISIBLE);
            }else {
                listView.setVisibility(View.GONE);
                suggestListView.setVisibility(View.GONE);
            }
        }

        @Override
        public void showEmpty(boolean empty){
            // Showing the empty state sets its image and text and removes any click listener;
            // hiding it only changes visibility.
            if(empty){
                emptyView.setEmptyContent(R.drawable.bang_bg_empty, R.string.thread_has_no);
                emptyView.setClickListener((View.OnClickListener)null);

            }
            emptyView.getEmptyView().setVisible(empty);
        }

    }

    /**
     * Binds one thread row: subject, author, reply and praise counts, time, badges, forum name and
     * avatar.
     */
    public static class ThreadViewHolder extends ItemHolder<ThreadListItem, ImageOptionsHolder> {
        public TextView title;
        public TextView user;
        public TextView posts;
        public TextView time;

        public TextView forumName;
        public TextView threadType;
        public TextView grade;
        public TextView praise;

        public ImageView avatar;
        public TextView certRole;

        private String text = "";

        public ThreadViewHolder(View rootView, ImageOptionsHolder environment) {
            super(rootView, environment);


            title = (TextView) rootView.findViewById(R.id.title);
            avatar = (ImageView) rootView.findViewById(R.id.avatar);
            user = (TextView) rootView.findViewById(R.id.user);
            certRole = (TextView) rootView.findViewById(R.id.cert_role);
            grade = (TextView) rootView.findViewById(R.id.grade);
            praise = (TextView) rootView.findViewById(R.id.praise);
            time = (TextView) rootView.findViewById(R.id.time);
            posts = (TextView) rootView.findViewById(R.id.posts);
            threadType = (TextView) rootView.findViewById(R.id.threadType);
            forumName = (TextView) rootView.findViewById(R.id.forumNameTextView);




            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap passes the adapter position to the environment's callbacks; with no
                    // environment the tap does nothing.
                    if(ThreadViewHolder.this.environment!=null){ ThreadViewHolder.this.environment.callbacks.onItemClick4(getAdapterPosition()); }

                }
            });
        }


        @Override
        public void bindItem(ThreadListItem item) {
            super.bindItem(item);
            final Thread thread = item.getThreadData();

            // The subject may carry the font tag added in handleResult, so it is parsed as HTML
            // here.
            title.setText(Html.fromHtml(thread.subject));
            posts.setText(thread.replies + "");

            Context context = itemView.getContext();
            user.setText(thread.author);

            grade.setText(thread.grade);
            // The praise count is shown only when it is above zero.
            if(thread.praisenum > 0) {
                praise.setVisibility(View.VISIBLE);
                praise.setText(String.valueOf(thread.praisenum));
            }else {
                praise.setVisibility(View.GONE);
            }

            // Shows the last post time, or the creation time when lastPost is 0.
            time.setText(DateFormatter.format(thread.lastPost == 0? thread.dateline : thread.lastPost));
            // vtype is used as an index into the UserIdentity constants in declaration order; for
            // example, 0 picks the first. A value outside that range throws.
            ViewBadgeHelper.setIdentityBadge(certRole, UserItem.UserIdentity.values()[thread.vtype]);

            // attachFlag 1 puts the attachment icon before the time, 2 the photo icon, and any
            // other value clears it.
            if(thread.attachFlag == 1){
                time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bang_icon_attch_attacment,0,0,0);
            }else if(thread.attachFlag == 2){
                time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bang_icon_attch_photo,0,0,0);
            }else {
                time.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }

            // Only one label is shown, checked in the order hot, recommended, digest; for example,
            // a thread with both rateFlag and digestFlag set shows the hot label.
            if(thread.rateFlag > 0){
                threadType.setVisibility(View.VISIBLE);
                threadType.setText("火");
                threadType.setTextColor(Color.parseColor("#ff5c57"));
                threadType.setBackgroundResource(R.drawable.shape_hot);
            }else if(thread.recmdFlag > 0){
                threadType.setVisibility(View.VISIBLE);
                threadType.setText("荐");
                threadType.setTextColor(Color.parseColor("#00b0af"));
                threadType.setBackgroundResource(R.drawable.shape_recommend);
            }else if(thread.digestFlag > 0){
                threadType.setVisibility(View.VISIBLE);
                threadType.setText("精");
                threadType.setTextColor(Color.parseColor("#2fc166"));
                threadType.setBackgroundResource(R.drawable.shape_digest);
            }else {
                threadType.setVisibility(View.GONE);
            }

            // special must be an integer string, since it is trimmed and parsed; the resulting
            // type badge is applied to the same threadType view after the labels above.
            if(!TextUtils.isEmpty(thread.special)) {
                ViewBadgeHelper.setThreadTypeBadge(threadType, Thread.ThreadType.valueOf(Integer.parseInt(thread.special.trim())));
            }

            // Inside these three activities the forum name is left as it was; elsewhere it is
            // shown with its prefix or hidden when empty.
            if(context instanceof ForumActivity || context instanceof PersonalPraiseActivity
                    || context instanceof BangActivity) {
            }else {
                if(!TextUtils.isEmpty(thread.fname)){
                    forumName.setText("来自:" + thread.fname);
                    forumName.setVisibility(View.VISIBLE);
                }else {
                    forumName.setText("");
                    forumName.setVisibility(View.GONE);
                }
            }
            // The same pixel size is used for the decode options and for the avatar URL, so the
            // requested image matches the view.
            final int avatarSize = context.getResources().getDimensionPixelOffset(R.dimen.bang_avatar_size);

            // The context must be a BaseActivity to build avatar options; memory and disk caching
            // are both turned off for these avatars.
            DisplayImageOptions options = ((BaseActivity) context)
                    .buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle,
                            R.drawable.icon_avatar_default_circle,  avatarSize, avatarSize)
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .build();
            ImageLoader.getInstance().displayImage(Thread.getAvatarUrlById(thread.authorId, avatarSize), avatar, options);
            // Tapping the avatar or the author name opens the author's personal home.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BangActions.openPersonalHome(v.getContext(), thread.authorId);

                }
            });
            user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BangActions.openPersonalHome(itemView.getContext(), thread.authorId);

                }
            });
        }


    }

    /**
     * Holder for the bottom marker row; it does not override bindItem, so the row shows its
     * inflated layout.
     */
    public static class BottomViewHolder extends ItemHolder<ThreadListItem, ImageOptionsHolder> {
        public TextView text;
        public BottomViewHolder(View rootView, ImageOptionsHolder environment) {
            super(rootView, environment);
        }
    }
}

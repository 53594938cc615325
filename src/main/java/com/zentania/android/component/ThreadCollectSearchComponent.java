/*
 * Builds a screen that searches the user's collected threads by keyword. It does this with a view,
 * a presenter, an adapter and a row holder. The view wires a search bar over a pull-to-refresh
 * list, and its go button calls presenter.search, which stores the keyword and reloads. loadData
 * turns pageIndex into an offset, queries the interactor and passes each ThreadResult to
 * handleResult, which fills the adapter. Rows report clicks through environment.callbacks. The
 * presenter overrides onItemClick4 and onItemLongClick to open a thread or to show a menu that
 * toggles reply reminders or cancels the collection. Outcomes of those actions are announced with
 * EventBus CenterHomeEvent posts.
 */
package com.zentania.android.component;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.interactor.ThreadCollectInteractor;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.Thread;
import com.weltario.bang.model.ThreadResult;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.mycenter.model.CenterHomeEvent;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.ViewBadgeHelper;
import com.zentania.android.base.legacy.ImageOptionsHolder;
import com.zentania.android.base.pullrefresh.BasePTRRecyclerMVPView;
import com.zentania.android.interactor.UserPreferencesInteractor;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.recyclerview.BaseRecyclerPresenter;
import com.zentania.android.recyclerview.ItemHolder;
import com.zentania.android.recyclerview.RecyclerAdapterBase;
import com.zentania.android.recyclerview.RecyclerListMvpView;
import com.zentania.android.recyclerview.RecyclerPresenterContract;
import com.zentania.android.recyclerview.StyledItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.daldaza.util.DateFormatter;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import org.greenrobot.eventbus.EventBus;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;


/**
 * 搜索我的收藏
 */
public class ThreadCollectSearchComponent {

    /**
     * Row contract: each list item exposes the Thread it wraps, and the holder and presenter read
     * every displayed or acted-on field from it.
     */
    public interface ThreadCollectItem extends StyledItem {
        Thread getThread();
    }

    /**
     * showError(true) shows the empty or error view over the list, and showError(false) hides it.
     */
    public interface ThreadCollectView extends RecyclerListMvpView<ThreadCollectPresenter> {
        @Override
        void showError(boolean status);
    }

    /**
     * Adds keyword search to the generic recycler presenter contract.
     */
    public interface ThreadCollectPresenter extends RecyclerPresenterContract<ThreadCollectView,
            ThreadCollectItem> {
        void search(String keyword);
    }
    

    /**
     * Holder for one list_thread_item row; its public view fields are filled by ButterKnife in the
     * constructor.
     */
    public static class ThreadCollectListHolder extends ItemHolder<ThreadCollectItem, ImageOptionsHolder> {

        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.user)
        public TextView user;
        @BindView(R.id.cert_role)
        public TextView role;
        @BindView(R.id.grade)
        public TextView grade;
        @BindView(R.id.praise)
        public TextView praise;
        @BindView(R.id.time)
        public TextView time;
        @BindView(R.id.posts)
        public TextView postNumber;
        @BindView(R.id.threadType)
        public TextView threadType;
        @BindView(R.id.forumNameTextView)
        public TextView forumName;

        public ThreadCollectListHolder(View itemView, ImageOptionsHolder environment) {
            super(itemView, environment);
            // Binding has to happen before bindItem runs, or every annotated field would still be
            // null.
            ButterKnife.bind(this, itemView);

            // Tapping a row hands its adapter position to the environment's callbacks, and nothing
            // happens when no environment was given.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ThreadCollectListHolder.this.environment != null) {
                        ThreadCollectListHolder.this.environment.callbacks
                                          .onItemClick4(getAdapterPosition());
                    }
                }
            });

            // Returning true consumes the long press, so the plain click listener is not also
            // fired for the same gesture.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ThreadCollectListHolder.this.environment.callbacks.onItemLongClick(getAdapterPosition());
                    return true;
                }
            });
        }

        @Override
        public void bindItem(ThreadCollectItem item) {
            // Each optional view below is set both ways, visible and gone, so a recycled holder
            // never keeps state from the row it showed before.
            final Thread thread = item.getThread();
            final Context context = itemView.getContext();

            title.setText(thread.subject);
            user.setText(thread.author);
            grade.setText(thread.grade);
            // A praise count of zero or less hides the view; 5, for example, shows the text "5".
            if (thread.praisenum > 0) {
                praise.setVisibility(View.VISIBLE);
                praise.setText(String.valueOf(thread.praisenum));
            } else {
                praise.setVisibility(View.GONE);
            }
            // When lastPost is 0, the thread's dateline is formatted instead.
            time.setText(DateFormatter.format(thread.lastPost == 0 ? thread.dateline : thread.lastPost));
            // vtype is used as an index into UserIdentity.values(), so it must lie within the
            // enum's ordinal range.
            ViewBadgeHelper.setIdentityBadge(role, UserItem.UserIdentity.values()[thread.vtype]);

            // attachFlag 1 and 2 pick an icon drawn left of the time. Any other value clears the
            // drawable, so a recycled row does not keep the icon.
            if (thread.attachFlag == 1) {
                time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bang_icon_attch_attacment, 0, 0, 0);
            } else if (thread.attachFlag == 2) {
                time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bang_icon_attch_photo, 0, 0, 0);
            } else {
                time.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // At most one label is shown, with rateFlag taking precedence, then recmdFlag, then
            // digestFlag. For example, a thread with recmdFlag 1 and digestFlag 1 gets the second
            // label.
            if (thread.rateFlag > 0) {
                threadType.setVisibility(View.VISIBLE);
                threadType.setText("火");
                threadType.setTextColor(Color.parseColor("#ff5c57"));
                threadType.setBackgroundResource(R.drawable.shape_hot);
            } else if (thread.recmdFlag > 0) {
                threadType.setVisibility(View.VISIBLE);
                threadType.setText("荐");
                threadType.setTextColor(Color.parseColor("#00b0af"));
                threadType.setBackgroundResource(R.drawable.shape_recommend);
            } else if (thread.digestFlag > 0) {
                threadType.setVisibility(View.VISIBLE);
                threadType.setText("精");
                threadType.setTextColor(Color.parseColor("#2fc166"));
                threadType.setBackgroundResource(R.drawable.shape_digest);
            } else {
                threadType.setVisibility(View.GONE);
            }
            // An empty or null fname hides the forum line and clears its text.
            if (!TextUtils.isEmpty(thread.fname)) {
                forumName.setText("来自 " + thread.fname);
                forumName.setVisibility(View.VISIBLE);
            } else {
                forumName.setText("");
                forumName.setVisibility(View.GONE);
            }

            //显示帖子分类
            if (!TextUtils.isEmpty(thread.special)) {
                // special is trimmed, parsed as an integer and mapped to a ThreadType. Because it
                // writes to the same threadType view, it can replace the label chosen above.
                ViewBadgeHelper.setThreadTypeBadge(threadType, Thread.ThreadType.valueOf(Integer.parseInt(thread.special.trim())));
            }


            // Appending an empty string turns the count into a CharSequence, so setText does not
            // take a numeric value as a resource id.
            postNumber.setText(thread.replies + "");

            ((BaseActivity) context).buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle,
                    R.drawable.icon_avatar_default_circle, environment.avatarSize, environment.avatarSize);
            // The avatar URL comes from the author id and the environment's avatar size, and is
            // loaded with the environment's display options.
            ImageLoader.getInstance().displayImage(Thread.getAvatarUrlById(thread.authorId,
                    environment.avatarSize), avatar, environment.avatarOptions);
            // Avatar and author name both open the author's personal home. The listeners are set
            // again on every bind, so they capture this row's thread.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BangActions.openPersonalHome(context, thread.authorId);
                }
            });
            user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BangActions.openPersonalHome(context, thread.authorId);
                }
            });
        }
    }

    /**
     * Every row uses the same layout and holder, whatever viewType is.
     */
    public static class ThreadCollectAdapter extends RecyclerAdapterBase {

        /**
         * Static field, so a change here affects every ThreadCollectAdapter inflated afterwards.
         */
        public static int layoutId = R.layout.list_thread_item;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createListHolder(parent, viewType);
        }

        public ThreadCollectAdapter(Context context, List<ThreadCollectItem> items, ImageOptionsHolder env) {
            super(context, items, env);
        }

        /**
         * The shared environment is passed to each holder, which reads avatar settings and click
         * callbacks from it.
         */
        public ItemHolder createListHolder(ViewGroup parent, int viewType) {
            return new ThreadCollectListHolder(inflater.inflate(layoutId, parent, false),
                    (ImageOptionsHolder) environment);

        }
    }

    /**
     * Keeps the search keyword and paging position, runs search requests, and handles the
     * long-press menu actions for rows.
     */
    public static class ThreadCollectSearchPresenter extends BaseRecyclerPresenter<ThreadCollectView, ThreadCollectAdapter, ImageOptionsHolder, ThreadCollectItem> implements ThreadCollectPresenter {

        private ThreadCollectInteractor.ThreadCollectInteractorImpl interactor;
        /**
         * Recomputed from pageIndex on every load; with pageSize 20, page 2 starts at offset 40.
         */
        private int offset = 0;
        private int pageSize = 20;
        private String keyword;
        /**
         * One array reused for every menu: index 0 is relabelled on each long press, and index 1
         * stays fixed.
         */
        private String[] menuItems;
        private String remindText;
        /**
         * Value sent to the server for the reminder change, 1 to turn it on and -1 to turn it off;
         * it is chosen when the menu is built.
         */
        private int remindAction;

        public ThreadCollectSearchPresenter(ViewHost host, final ThreadCollectView view) {
            super(host, view);
        }


        @Override
        protected void onInit() {
            // The interactor and menu labels are created here, so loads and long presses depend on
            // onInit having run first.
            super.onInit();
            interactor = new ThreadCollectInteractor.ThreadCollectInteractorImpl();
            menuItems = new String[2];
            remindText = "开启提醒";
            menuItems[0] = remindText;
            menuItems[1] = "取消收藏";
        }

        /**
         * Opens the tapped thread by id in ThreadActivity.
         */
        @Override
        public void onItemClick4(int position) {
            // 查看帖子内容
            final ThreadCollectItem threadItem = (ThreadCollectItem) adapter.getItem(position);
            if (threadItem == null) return;
            final Thread thread = threadItem.getThread();
            new ThreadActivity.ThreadIntentBuilder(host.getActivity(), thread.id)
                    .launch();
        }

        /**
         * A postRemind of 1 means reminders are on, so the first entry offers turning them off
         * with remindAction -1. Any other value offers turning them on with 1.
         */
        @Override
        public boolean onItemLongClick(int position) {
            final ThreadCollectItem threadItem = (ThreadCollectItem) adapter.getItem(position);
            // Like onItemClick4, a null item for a stale position is ignored.
            if (threadItem == null) return false;
            final Thread thread = threadItem.getThread();
            // Show Item Menu
            if (thread.postRemind == 1) {
                menuItems[0] = "关闭提醒";
                remindAction = -1;
            } else {
                menuItems[0] = "开启提醒";
                remindAction = 1;
            }
            // The dialog reports the index of the chosen menu entry, not the adapter position,
            // together with the thread captured above.
            DialogUtils.showListDialog(host.getActivity(), menuItems, new com.afollestad.materialdialogs.MaterialDialog.ListCallback() {
                @Override
                public void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View view, int position, CharSequence text) {
                    onMenuSelected(view, position, thread);
                }
            });

            return false;
        }

        /**
         * Menu index 0 toggles the reminder and index 1 cancels the collection; any other index
         * does nothing.
         */
        private void onMenuSelected(final View itemView, int position, final Thread thread) {
            switch (position) {
                // The flag is flipped on the local Thread before the server answers and is rolled
                // back when the request fails, while remindAction still holds the value picked
                // when the menu was built.
                case 0://开启提醒
                    final int previousRemind = thread.postRemind;
                    // A flag of 1 becomes -1, and any other value, such as 0, becomes 1.
                    if (thread.postRemind == 1) {
                        thread.postRemind = -1;
                    } else {
                        thread.postRemind = 1;
                    }
                    // The request runs on a new thread and its callbacks run on the main thread,
                    // so Toasts and the EventBus post happen on the UI thread.
                    new UserPreferencesInteractor.UserPreferencesInteractorImpl().changeThreadNotify2(thread.id, remindAction)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(new Subscriber<Result>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    thread.postRemind = previousRemind;
                                    Toast.makeText(itemView.getContext(), "提醒设置失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNext(Result result) {
                                    handleRemindResult(result);
                                }

                                private void handleRemindResult(Result result) {
                                    // States 1 and -1 both count as success. The toast follows the
                                    // flag already flipped above: an old 0 is now 1, so the
                                    // enabled message is shown. Any other state shows nothing and
                                    // leaves the flipped flag.
                                    if (result.state == 1 || result.state == -1) {
                                        if (thread.postRemind == 1) {
                                            ((BaseActivity) host.getActivity())
                                                         .trackEvent("04_个人中心", "我的收藏", "开启提醒_" + thread.id);
                                            Toast.makeText(itemView.getContext(), "消息提醒已开启", Toast.LENGTH_SHORT).show();
                                        } else {
                                            ((BaseActivity) host.getActivity())
                                                         .trackEvent("04_个人中心", "我的收藏", "关闭提醒_" + thread.id);
                                            Toast.makeText(itemView.getContext(), "消息提醒已关闭", Toast.LENGTH_SHORT).show();
                                        }
                                        // Tells listeners for CenterHomeEvent that a thread's
                                        // notification setting changed.
                                        EventBus.getDefault().post(new CenterHomeEvent(CenterHomeEvent.THREAD_NOTIFY_CHANGE));
                                    }
                                }
                            });
                    break;
                case 1: //删除
                    cancelCollect(thread.collId);
                    break;
            }
        }

        /**
         * 取消收藏帖子
         */
        public void cancelCollect(long collId) {
            // The current user is captured when the request starts and updated later on success.
            final UserItem user = BangApplication.getInstance().getCurrentUser();
            // A collId of zero or less sends no request and shows no message.
            if (collId > 0) {
                BangApplication.getInstance().getInteractors().threadApi.cancelCollect2(collId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<Result>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(host.getActivity(), R.string.tips_failed_cancel_collect_thread, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onNext(Result result) {
                                handleCancel(result);
                            }

                            private void handleCancel(Result result) {
                                handleCancelResult(result, user);

                            }
                        });
            }
        }

        /**
         * Only state 1 counts as success. It decrements the captured user's collnum, saves the
         * user through AppPreferences and posts a count-change event. A null result or any other
         * state shows the failure toast. The row itself is not removed from the list here.
         */
        private void handleCancelResult(Result result, UserItem user) {
            if (result != null && result.state == 1) {
                user.collnum--;
                AppPreferences.getInstance(host.getActivity()).setUser(user);

                EventBus.getDefault().post(new CenterHomeEvent(CenterHomeEvent.TYPE_ASYNC_CENTER_COLLECT_COUNT));
                Toast.makeText(host.getActivity(), R.string.tips_success_cancel_collect_thread, Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(host.getActivity(), R.string.tips_failed_cancel_collect_thread, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void initViews() {
            // The environment is attached to the activity before the adapter is built, so every
            // holder receives a ready ImageOptionsHolder; the adapter starts with a null item
            // list.
            BaseActivity baseActivity = (BaseActivity) host.getActivity();
            environment = new ImageOptionsHolder();
            environment.attach(baseActivity);
            adapter = new ThreadCollectAdapter(baseActivity, null, environment);
        }

        @Override
        public void increasePage() {
            // The base call advances the page first, so loadData computes the next offset.
            super.increasePage();
            loadData(true);
        }

        @Override
        public void reload() {
            super.reload();
        }

        @Override
        public boolean isPageFull() {
            // Always reports true, however many rows the last page returned.
            return true;
        }

        @Override
        public void loadData(boolean ingoreOnResume) {
            super.loadData(ingoreOnResume);
            // Both branches give pageIndex times pageSize; page 0 gives offset 0, and page 3 with
            // size 20 gives 60.
            offset = pageIndex == 0 ? 0 : pageIndex * pageSize;

            // The keyword is null until search has been called.
            interactor.getSearchThreadCollect(offset, pageSize, keyword)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ThreadResult>() {
                        @Override
                        public void onCompleted() {
                            // When a load finishes, it stops the header indicator for the first
                            // page or the footer indicator for later pages.
                            if (pageIndex == 0) {
                                view.setHeaderEnabled(false);
                            } else {
                                view.setFooterEnabled(false);
                            }
                        }

                        // A failed load ends its indicator and a failed first page shows the
                        // error view; a failed later page is not counted, so the next load asks
                        // for it again.
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            if (pageIndex == 0) {
                                view.setHeaderEnabled(false);
                                view.showError(true);
                            } else {
                                view.setFooterEnabled(false);
                                pageIndex--;
                            }
                        }

                        @Override
                        public void onNext(ThreadResult threadResult) {
                            handleNext(threadResult);

                        }

                        private void handleNext(ThreadResult threadResult) {
                            handleResult(threadResult);
                        }
                    });
        }

        private void handleResult(ThreadResult result) {
            // The error view is hidden first, and only the branches below that find nothing show
            // it again.
            view.showError(false);
            if (result != null && result.result != null) {
                // The first page replaces the old rows; an empty first page clears them under the
                // error view.
                if (result.result.list.size() > 0) {
                    // Later pages are appended with loadItems, after the old rows are cleared only
                    // for page 0.
                    List<ThreadCollectItem> items = result.result.getSearchCollectRecyclerViewData();
                    if (adapter != null && pageIndex == 0) {
                        adapter.clearItems();
                    }
                    loadItems(items);

                } else {
                    // An empty later page keeps the existing rows and only shows a toast that
                    // everything is loaded.
                    if (pageIndex == 0) {
                        if (adapter != null) {
                            adapter.clearItems();
                            adapter.notifyDataSetChanged();
                        }
                        view.showError(true);
                    } else {
                       ((BaseActivity) host.getActivity()).showToast("数据加载完毕", Toast.LENGTH_LONG);
                    }
                }
            } else {
                // A null result, or one with no result body, shows the error view without clearing
                // the rows.
                view.showError(true);
            }
        }

        @Override
        public void search(String keyword) {
            // The keyword is stored before reload so that the load reload triggers queries with
            // it.
            this.keyword = keyword;
            reload();
        }
    }

    /**
     * Hosts the search bar, the pull-to-refresh list and the empty view, and forwards searches to
     * the presenter.
     */
    public static class ThreadCollectSearchView
            extends BasePTRRecyclerMVPView<ThreadCollectPresenter>
            implements ThreadCollectView {

        private View titleBar, backButton;
        private EditText searchEdit;
        private ImageView clearButton;
        private TextView goButton, hintView;
        private EmptyViewComponent.EmptyViewImpl emptyView;

        public ThreadCollectSearchView(@Nullable ViewHost host, View contentView) {
            super(host, contentView);

            // The presenter is created before initTitleBar, so the empty view exists by the time
            // any load can call showError.
            presenter = new ThreadCollectSearchPresenter(host, this);
            initTitleBar();
        }

        @Override
        public void onPayClick() {
            super.onPayClick();
            // The search bar is wired here, after the base handling of onPayClick, not in the
            // constructor.
            initSearchBar();
        }

        /**
         * 初始化搜索栏
         */
        private void initSearchBar() {
            // The bar is looked up in the activity decor, so the layout must contain
            // search_title_bar with all child ids used below.
            titleBar = findViewInDecor(R.id.search_title_bar);
            backButton = titleBar.findViewById(R.id.linearlayout_back);
            searchEdit = (EditText) titleBar.findViewById(R.id.textview_search);
            searchEdit.setHint(R.string.hint_search_at_collect);
            clearButton = (ImageView) titleBar.findViewById(R.id.tv_clear_search);
            goButton = (TextView) titleBar.findViewById(R.id.textview_go_search);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // The keyboard is hidden before the activity finishes.
                   DensityUtil.hideSoftKeyboard(host.getActivity(), searchEdit);
                   host.getActivity().finish();
                }
            });
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear button is shown only while the field holds text.
                    if (s.length() == 0) {
                        clearButton.setVisibility(View.GONE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            });

            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEdit.setText("");
                }
            });
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The input is trimmed, so text made only of whitespace starts no search.
                    String keyword = searchEdit.getText().toString().trim();
                    if (keyword.length() > 0) {
                        ((BaseActivity) host.getActivity()).trackEvent("04_个人中心", "我的收藏", "搜索_" + keyword);
                        DensityUtil.hideSoftKeyboard(host.getActivity(), searchEdit);
                        presenter.search(keyword);
                        AnalyticsHelper.trackEventWithContext(host.getActivity(), "群组", "搜索", "");
                    }
                }
            });
        }

        @Override
        public void initTitleBar() {
            super.initTitleBar();
            // showError depends on this empty view, which is inflated from the decor's ViewStub.
            emptyView = new EmptyViewComponent.EmptyViewImpl(host, (ViewStub) findViewInDecor(R.id.emptyViewStub));
        }

        @Override
        public void setupRecyclerView() {
            super.setupRecyclerView();
            recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(host.getActivity())
                                                     .color(host.getActivity().getResources().getColor(R.color.divider))
                                                     .sizeResId(R.dimen.divider)
                                                     .build());
            // Replaces the refresh layout's header view with the arguments given here, after the
            // base list setup.
            mRefreshLayout.setCustomHeaderView(null, true);
        }

        @Override
        public void showError(boolean status) {
            // Shows the empty view when status is true and hides it when false.
            emptyView.getEmptyView().setVisible(status);
        }
    }


}

/*
 * Shows the signed-in user's collected threads as a paged pull-to-refresh list, with one row per
 * thread and a long-press menu to toggle reply reminders or remove the collection. The view builds
 * the presenter. The presenter creates the adapter and an ImageOptionsHolder environment that
 * holders use for avatar sizes and for click callbacks. Each load request asks the interactor for
 * pageSize threads starting at pageIndex * pageSize on an IO thread. handleResult then replaces
 * the rows for page 0 or appends them for later pages. Long-press state (options[0] and
 * remindFlag) is written in onItemLongClick and read later when the dialog choice arrives, so the
 * two must stay in step.
 */
package com.zentania.android.component;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.interactor.ThreadCollectInteractor;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.Thread;
import com.weltario.bang.model.ThreadResult;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.mycenter.model.CenterHomeEvent;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.GuideHelper;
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
import com.zentania.android.ui.MyCollectSearchActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.daldaza.util.DateFormatter;
import com.daldaza.widget.AppTitle;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class ThreadCollectListComponent {
    /**
     * A list entry that wraps one Thread, so the adapter and holder can read the thread's fields
     * while the recycler sees a StyledItem.
     */
    public interface ThreadCollectItem extends StyledItem {

        Thread getThread();
    }

    public static class ThreadCollectListAdapter extends RecyclerAdapterBase {
        /**
         * Static and non-final, so every adapter instance inflates whatever layout this holds at
         * holder-creation time, and reassigning it affects all lists.
         */
        public static int layoutId = R.layout.list_thread_item;

        public ThreadCollectListAdapter(Context context, List<ThreadCollectItem> list, ImageOptionsHolder environment) {
            super(context, list, environment);
        }

        /**
         * Casts the environment passed to the constructor, so that environment must be an
         * ImageOptionsHolder or holder creation fails with ClassCastException.
         */
        public ItemHolder createHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(layoutId, parent, false);
            return new ThreadCollectListHolder(v, (ImageOptionsHolder) environment);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored, so every row uses the single layoutId layout and the same
            // holder class.
            return createHolder(parent, viewType);
        }
    }

    public static class ThreadCollectListHolder extends ItemHolder<ThreadCollectItem, ImageOptionsHolder> {

        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.praise)
        public TextView praise;
        @BindView(R.id.time)
        public TextView time;
        @BindView(R.id.cert_role)
        public TextView role;
        @BindView(R.id.user)
        public TextView user;
        @BindView(R.id.posts)
        public TextView postNumber;
        @BindView(R.id.threadType)
        public TextView threadType;
        @BindView(R.id.forumNameTextView)
        public TextView forumName;
        @BindView(R.id.grade)
        public TextView grade;

        /**
         * Views are bound before listeners are attached, and both listeners report only the
         * adapter position; the presenter resolves the item itself.
         */
        public ThreadCollectListHolder(View itemView, ImageOptionsHolder environment) {
            super(itemView, environment);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ThreadCollectListHolder.this.environment != null) {
                        // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while the row
                        // is being removed or rebound; the presenter's handlers check for a null
                        // item.
                        ThreadCollectListHolder.this.environment.callbacks.onItemClick4(getAdapterPosition());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ThreadCollectListHolder.this.environment.callbacks.onItemLongClick(getAdapterPosition());
                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire.
                    return true;
                }
            });
        }

        @Override
        public void bindItem(ThreadCollectItem item) {
            // Every field below is set on each bind, including the hide and clear branches,
            // because recycled holders still carry the previous row's values.
            final Thread thread = item.getThread();
            final Context context = itemView.getContext();

            title.setText(thread.subject);
            user.setText(thread.author);
            grade.setText(thread.grade);

            if (thread.praisenum > 0) {
                praise.setVisibility(View.VISIBLE);
                praise.setText(String.valueOf(thread.praisenum));
            } else {
                praise.setVisibility(View.GONE);
            }
            // Falls back to the creation time only when lastPost is exactly 0; for example,
            // lastPost 0 and a nonzero dateline shows the dateline, while any nonzero lastPost
            // wins.
            time.setText(DateFormatter.format((thread.lastPost == 0) ? thread.dateline : thread.lastPost));

            //vtype
            ViewBadgeHelper.setIdentityBadge(role, UserItem.UserIdentity.values()[thread.vtype]);

            // attachFlag 1 puts the attachment icon before the time, 2 puts the photo icon there,
            // and any other value clears the drawable so a recycled row loses its old icon.
            if (thread.attachFlag == 1) {
                time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bang_icon_attch_attacment, 0, 0, 0);
            } else if (thread.attachFlag == 2) {
                time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bang_icon_attch_photo, 0, 0, 0);
            } else {
                time.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // Only one badge is shown, chosen in the order rateFlag, then recmdFlag, then
            // digestFlag. A thread with both rateFlag and digestFlag set shows only the first
            // badge.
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
            // A non-empty special value is trimmed and parsed as an int thread type, and that
            // badge replaces whatever the flag chain above set. Text that is not an integer makes
            // parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(thread.special)) {
                ViewBadgeHelper.setThreadTypeBadge(threadType, Thread.ThreadType.valueOf(Integer.parseInt(thread.special.trim())));
            }

            // Converted to a String because TextView.setText(int) would treat the number as a
            // string resource id.
            postNumber.setText(thread.replies + "");


            // An empty or null forum name hides the label and clears its text, so recycled rows do
            // not show a stale forum.
            if (!TextUtils.isEmpty(thread.fname)) {
                forumName.setText("来自 " + thread.fname);
                forumName.setVisibility(View.VISIBLE);
            } else {
                forumName.setText("");
                forumName.setVisibility(View.GONE);
            }

            ((BaseActivity) context).buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle,
                    R.drawable.icon_avatar_default_circle, environment.avatarSize, environment.avatarSize);
            // The avatar URL is built from the author id and the environment's avatarSize, and the
            // image loads with the environment's shared display options.
            ImageLoader.getInstance().displayImage(Thread.getAvatarUrlById(thread.authorId, environment.avatarSize),
                    avatar, environment.avatarOptions);

            // Both listeners are reattached on every bind so they capture this row's final thread;
            // otherwise a recycled row would open the previous author's home.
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
     * Adds the collection guide hook to the generic list view contract and redeclares showError,
     * which the presenter calls with true for an empty or failed first page and false on any
     * result.
     */
    public interface ThreadCollectView extends RecyclerListMvpView<ThreadCollectPresenter>{
        void showCollectGuide();

        @Override
        void showError(boolean error);
    }

    public interface ThreadCollectPresenter extends RecyclerPresenterContract<ThreadCollectView, ThreadCollectItem> {

    }

    /**
     * The presenter owns paging (offset, pageSize) and the long-press menu state. It must go
     * through onInit, which creates the interactor and the options array, before any load or long
     * press.
     */
    public static class ThreadCollectListPresenter extends BaseRecyclerPresenter<ThreadCollectView, ThreadCollectListAdapter, ImageOptionsHolder, ThreadCollectItem> implements ThreadCollectPresenter {
        private ThreadCollectInteractor.ThreadCollectInteractorImpl interactor;
        /**
         * Derived, never set directly: recomputed as pageIndex * pageSize just before each
         * request.
         */
        private int offset = 0;
        private int pageSize = 20;
        /**
         * Reminder value to send for the most recent long-pressed thread: -1 to turn reminders
         * off, 1 to turn them on.
         */
        private int remindFlag;
        private String reminderLabel;
        /**
         * Two dialog labels reused by every long press: index 0 is rewritten per thread to "turn
         * on" or "turn off", and index 1 always cancels the collection.
         */
        private String[] options;

        public ThreadCollectListPresenter(ViewHost host, ThreadCollectView view) {
            super(host, view);
        }

        @Override
        protected void onInit() {
            super.onInit();

            interactor = new ThreadCollectInteractor.ThreadCollectInteractorImpl();
            // The array is allocated here, so onItemLongClick relies on onInit having run first.
            options=new String[2];

            reminderLabel = "开启提醒";

            options[0]=reminderLabel;
            options[1]="取消收藏";

        }

        @Override
        public void onItemClick4(int position) {
            // A position with no item, such as a stale or removed row, is ignored; otherwise the
            // thread screen opens with request code -1.
            ThreadCollectItem item = (ThreadCollectItem) adapter.getItem(position);
            if(item!=null){
                Thread thread = item.getThread();
                new ThreadActivity.ThreadIntentBuilder(host.getActivity(), thread.id).launchForResult(-1);
            }
        }

        @Override
        public boolean onItemLongClick(int position) {
            ThreadCollectItem content = (ThreadCollectItem) adapter.getItem(position);
            // Like onItemClick, a null item for a stale position is ignored.
            if (content == null) {
                return false;
            }
            final Thread thread = content.getThread();

            // postRemind 1 means reminders are on, so the menu offers closing them and records -1.
            // Any other value, including 0, offers the default label and records 1.
            if (thread.postRemind == 1) {
                options[0] = "关闭提醒";
                remindFlag = -1;
            } else {
                options[0] = reminderLabel;
                remindFlag = 1;
            }

            DialogUtils.showListDialog(host.getActivity(), options, new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                    onOptionSelected(view, which, thread);
                }
            });

            // Returns false even though the dialog was shown.
            return false;
        }

        /**
         * Option 0 toggles the reminder on the thread object before the server answers, option 1
         * removes the collection, and any other index does nothing.
         */
        private void onOptionSelected(final View view, int which, final Thread thread) {

            switch (which) {
                case 0:
                    // Saved so onError can restore the thread's value after the local toggle
                    // below.
                    final int previousRemind = thread.postRemind;
                    // Toggle rule: 1 becomes -1, and every other value becomes 1; for example, 0
                    // becomes 1 and -1 becomes 1.
                    if (thread.postRemind == 1) {
                        thread.postRemind = -1;
                    } else {
                        thread.postRemind = 1;
                    }
                    // Sends remindFlag, the presenter field from the latest long press, rather
                    // than recomputing it from this thread. The request runs on a new thread and
                    // the callbacks run on the main thread.
                    new UserPreferencesInteractor.UserPreferencesInteractorImpl().changeThreadNotify2(thread.id, remindFlag)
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
                                    Toast.makeText(view.getContext(), "提醒设置失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNext(Result result) {
                                    onResult(result);
                                }

                                public void onResult(Result result) {
                                    // States 1 and -1 both count as success. The toast and
                                    // tracking label then follow the already toggled postRemind,
                                    // so 1 reports "on" and anything else reports "off". Any other
                                    // state shows nothing and keeps the toggled value.
                                    if (result.state == 1 || result.state == -1) {
                                        if (thread.postRemind == 1) {
                                            ((BaseActivity) host.getActivity()).trackEvent("04_个人中心", "我的收藏", "开启提醒_"+thread.id);
                                            Toast.makeText(view.getContext(), "消息提醒已开启", Toast.LENGTH_SHORT).show();
                                        } else {
                                            ((BaseActivity) host.getActivity()).trackEvent("04_个人中心", "我的收藏", "关闭提醒_"+ thread.id);
                                            Toast.makeText(view.getContext(), "消息提醒已关闭", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                            });
                    break;
                case 1:
                    // Uses the thread's collection id, not its thread id; cancelCollect ignores
                    // ids that are zero or negative.
                    cancelCollect(thread.collId);
                    break;
            }

        }

        @Override
        public void initViews() {
            final BaseActivity activity = ((BaseActivity) host.getActivity());
            environment = new ImageOptionsHolder();
            environment.attach(activity);
            // The adapter starts with a null list; rows arrive only through loadItems in
            // handleResult.
            adapter = new ThreadCollectListAdapter(activity, null, environment);
        }

        @Override
        public void increasePage() {
            // Advances paging in the base class, then starts the request through
            // setHasOptionsMenu, which reads pageIndex to build the offset.
            super.increasePage();
            setHasOptionsMenu(true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public boolean isPageFull() {
            // Always true.
            return true;
        }

        /**
         * Besides the base behaviour, this issues the page request. For example, pageIndex 2 with
         * pageSize 20 gives offset 40, which asks for items 40 to 59.
         */
        @Override
        public void setHasOptionsMenu(boolean hasMenu) {
            super.setHasOptionsMenu(hasMenu);
            offset = pageIndex * pageSize;
            interactor.getThreadCollect(offset, pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ThreadResult>() {

                        @Override
                        public void onCompleted() {
                            // Page 0 is driven by the pull-to-refresh header and later pages by
                            // the load-more footer, so only the matching indicator is stopped.
                            if (pageIndex == 0) {
                                view.setHeaderEnabled(false);
                            } else {
                                view.setFooterEnabled(false);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed later page is not counted, so the next load asks for it again.
                            if (pageIndex == 0) {
                                view.setHeaderEnabled(false);
                                view.showError(true);
                            } else {
                                view.setFooterEnabled(false);
                                pageIndex--;
                            }
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(ThreadResult result) {
                            handleResult(result);
                        }
                    });
        }


        /**
         * The error view is hidden first, then shown again only for a null result or an empty
         * first page.
         */
        private void handleResult(ThreadResult result) {
            view.showError(false);
            if (result != null && result.result != null) {
                if (result.result.list.size() > 0) {
                    // The guide is requested only when a page actually has rows, so it anchors to
                    // a populated list.
                    view.showCollectGuide();
                    List<ThreadCollectItem> items = result.result.getCollectRecyclerViewData();
                    // Page 0 means a refresh, so existing rows are cleared and replaced; later
                    // pages append to what is already shown.
                    if(adapter!=null && pageIndex == 0){
                        adapter.clearItems();
                    }
                    loadItems(items);
                } else {
                    // An empty first page empties the list and shows the empty view, while an
                    // empty later page keeps the rows and shows a "no more data" toast.
                    if (pageIndex == 0) {
                        if (adapter != null) {
                            adapter.clearItems();
                            adapter.notifyDataSetChanged();
                        }
                        view.showError(true);
                    } else {
                        ((BaseActivity) host.getActivity()).showToast(host.getString(R.string.toast_no_more_data), 1);
                    }
                }
            } else {
                // A null result or a null inner result is treated like an empty list and shows the
                // empty view.
                view.showError(true);
            }
        }

        public void cancelCollect(long collid) {
            // The current user is captured before the request so the callback can decrement and
            // store the same object's collection count.
            final UserItem user = BangApplication.getInstance().getCurrentUser();
            // A collection id of zero or less sends no request and gives no feedback.
            if (collid > 0) {
                BangApplication.getInstance().getInteractors().threadApi.cancelCollect2(collid)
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
                                onCancelResult(result, user);
                            }
                        });
            }
        }

        /**
         * Only state 1 counts as success. It lowers the user's collection count, stores the user
         * in preferences, and posts an event so the personal centre can refresh its count.
         */
        private void onCancelResult(Result result, UserItem user) {
            if (result != null && result.state == 1) {
                user.collnum--;
                AppPreferences.getInstance(host.getActivity()).setUser(user);
                EventBus.getDefault().post(new CenterHomeEvent(CenterHomeEvent.TYPE_ASYNC_CENTER_COLLECT_COUNT));
                Toast.makeText(host.getActivity(), R.string.tips_success_cancel_collect_thread, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(host.getActivity(), R.string.tips_failed_cancel_collect_thread, Toast.LENGTH_LONG).show();
            }
        }

    }

    public static class ThreadCollectListView extends BasePTRRecyclerMVPView<ThreadCollectPresenter> implements ThreadCollectView {
        private EmptyViewComponent.EmptyViewImpl emptyViewController;
        private AppTitle titleBar;
        public View searchButton;

        /**
         * initTitleBar is called after the presenter is assigned and creates emptyViewController,
         * which showError needs, so this order must hold before any result arrives.
         */
        public ThreadCollectListView(@Nullable ViewHost host, View rootView) {
            super(host, rootView);
            presenter = new ThreadCollectListPresenter(host, this);
            initTitleBar();
        }

        /**
         * Sets the title text and colour, makes the left title button finish the activity, and
         * makes the search button open the collection search screen.
         */
        @Override
        public void onPayClick() {
            super.onPayClick();
            titleBar = (AppTitle) findViewInDecor(R.id.appTitle);
            titleBar.setTitleTextAndIcon(getActivity().getString(R.string.center_collect), 0);
            titleBar.setTitleColor(host.getActivity().getResources().getColor(R.color.app_frame_text_color));
            titleBar.setOnLeftClickListener(new AppTitle.OnLeftClickListener() {
                @Override
                public void onLeftClick(View view) {
                    host.getActivity().finish();
                }
            });
            searchButton = findViewInDecor(R.id.forum_search);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MyCollectSearchActivity.MyCollectSearchIntentBuilder(host.getActivity()).launch();
                }
            });
        }

        @Override
        public void initTitleBar() {
            super.initTitleBar();
            // The empty view is created lazily from its ViewStub in the decor, so showError works
            // only after this runs.
            emptyViewController = new EmptyViewComponent.EmptyViewImpl(host, (ViewStub) findViewInDecor(R.id.emptyViewStub));
        }

        @Override
        public void setupRecyclerView() {
            super.setupRecyclerView();
            // Adds a horizontal divider between rows, using the divider colour and size resources.
            recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(host.getActivity())
                    .color(host.getActivity().getResources().getColor(R.color.divider))
                    .sizeResId(R.dimen.divider).build());
            mRefreshLayout.setCustomHeaderView(null, true);
        }

        @Override
        public void showError(boolean show) {
            // true shows the empty or error view and false hides it; the list itself is left
            // untouched.
            emptyViewController.getEmptyView().setVisible(show);
        }

        @Override
        public void showCollectGuide() {
            // The guide image anchors to the R.id.image view and is keyed by this class's simple
            // name, so renaming the class changes which saved guide state applies.
            GuideHelper.showGuideIfNew(host.getActivity(), R.drawable.guide_collect, findViewInDecor(R.id.image), getClass().getSimpleName());
        }
    }
}

/*
 * Shows a paged list of forum threads posted by one user, or by the signed-in user when no user id
 * is given. ThreadListView sets up the title bar, the row divider and the empty view, and it
 * creates a ThreadListPresenter. The presenter fetches each page through PublicThreadInteractor
 * and passes the ThreadResult to handleResult, which sets the title and then either adds rows or
 * shows the error view. ThreadAdapter builds a ViewHolderPublicThread for each row, which fills it
 * from a Thread and greys out threads the current user has already read. setPublishInfo must be
 * called before the first page loads.
 */
package com.zentania.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.PublishThreadActivity;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.bbs.model.ForumThreadHit;
import com.weltario.bang.model.Thread;
import com.weltario.bang.model.ThreadResult;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.mycenter.PersonalPraiseActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.ViewBadgeHelper;
import com.google.gson.reflect.TypeToken;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.base2.ListPresenter;
import com.zentania.android.base2.ListView2;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.interactor.PublicThreadInteractor;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.recyclerview.adapter.BaseRecyclerPresenter;
import com.zentania.android.recyclerview.adapter.PullRefreshRecyclerView;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.daldaza.util.DateFormatter;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;


/**
 * Only groups the nested list types and holds no state of its own.
 */
public class PublicThreadComponent {

    /**
     * Ignores viewType, so every row is a ViewHolderPublicThread.
     */
    public static class ThreadAdapter extends DataAdapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Delegates to createItemViewHolder, so RecyclerView and DataAdapter both get the same
            // kind of holder.
            return createItemViewHolder(parent, viewType);
        }

        /**
         * items may be null, as ThreadListPresenter.getPresenter passes null here.
         */
        public ThreadAdapter(Context context, List<ListItem> items, RecyclerConfig presenter) {
            super(context, items, presenter);
        }

        @Override
        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // The cast relies on the presenter given to the constructor being a RecyclerConfig,
            // which the constructor's parameter type requires.
            return new ViewHolderPublicThread(
                    ViewHolderPublicThread.inflate(inflater, parent),
                    (RecyclerConfig) presenter);
        }

    }

    /**
     * Binds one thread row, including its badges, counts, avatar and click targets.
     */
    public static class ViewHolderPublicThread
            extends ItemViewHolder<RecyclerConfig> {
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
        public TextView postNumber;  //回复数目
        @BindView(R.id.threadType)
        public TextView threadType;//火、荐、精 标签
        @BindView(R.id.forumNameTextView)
        public TextView forumName; //所属版块

        /**
         * Views are bound before bindListeners runs, so the annotated fields are already set when
         * it uses them.
         */
        public ViewHolderPublicThread(View itemView, RecyclerConfig presenter) {
            super(itemView, presenter);
            ButterKnife.bind(this, itemView);
            bindListeners();
        }

        @Override
        public void bindItem(final int position, final ListItem item) {
            // A null item skips bindThread, so the row keeps whatever a previous bind left in it.
            super.bindItem(position, item);
            if (item != null) {
                bindThread(position, item);
            }
        }

        /**
         * Holders are recycled, so every view whose state varies by thread is set or reset on each
         * bind.
         */
        private void bindThread(int position, final ListItem item) {
            final Thread thread = (Thread) item.getData();
            if (thread != null) {
                title.setText(thread.subject);
                // The default color is set on every bind so that a recycled row that showed a read
                // thread does not stay grey.
                title.setTextColor(Color.parseColor("#333333"));
                // The read history is a JSON array of ForumThreadHit entries, each pairing a uid
                // with a list of thread ids; it is parsed again on every bind.
                String readThreadsStr = AppPreferences.getInstance(itemView.getContext()).getForumThreadHit();
                if (!TextUtils.isEmpty(readThreadsStr)) {
                    // The cast needs the row's context to be a BaseActivity, otherwise a
                    // ClassCastException is thrown.
                    List<ForumThreadHit> list = ((BaseActivity) itemView.getContext()).gson.fromJson(
                            readThreadsStr, new TypeToken<List<ForumThreadHit>>() {
                            }.getType());
                    for (ForumThreadHit threadHit : list) {
                        // A thread counts as read only when the entry's uid matches the signed-in
                        // user and that entry's list holds thread.id; the first match stops the
                        // loop.
                        if (threadHit.uid.equals(
                                AppPreferences.getInstance(itemView.getContext()).getUser().uid)
                                && threadHit.list.contains(thread.id)) {
                            title.setTextColor(Color.parseColor("#999999"));
                            break;
                        }
                    }
                }
            }
            user.setText(thread.author);

            grade.setText(thread.grade);

            if (thread.praisenum > 0) {
                praise.setVisibility(View.VISIBLE);
                praise.setText(String.valueOf(thread.praisenum));
            } else {
                praise.setVisibility(View.GONE);
            }
            // A lastPost of 0 is treated as "no reply time", so the creation time is shown. For
            // example, lastPost 0 with dateline D formats D, while any nonzero lastPost is used as
            // it is.
            time.setText(DateFormatter.format(
                    thread.lastPost == 0 ? thread.dateline : thread.lastPost));

            // vtype is used as an ordinal into UserIdentity, so a value outside its range throws
            // ArrayIndexOutOfBoundsException.
            ViewBadgeHelper.setIdentityBadge(role, UserItem.UserIdentity.values()[thread.vtype]);

            // attachFlag 1 shows the attachment icon and 2 shows the photo icon. Any other value
            // clears the left drawable, so a recycled row drops an earlier icon.
            if (thread.attachFlag == 1) {
                time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bang_icon_attch_attacment, 0, 0, 0);
            } else if (thread.attachFlag == 2) {
                time.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bang_icon_attch_photo, 0, 0, 0);
            } else {
                time.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // Only one label is shown, in the order rate, then recommend, then digest. For
            // example, rateFlag 1 with digestFlag 1 shows the hot label only.
            if (thread.rateFlag > 0) {
                //热门
                threadType.setVisibility(View.VISIBLE);
                threadType.setText("火");
                threadType.setTextColor(Color.parseColor("#ff5c57"));
                threadType.setBackgroundResource(R.drawable.shape_hot);
            } else if (thread.recmdFlag > 0) {
                //推荐
                threadType.setVisibility(View.VISIBLE);
                threadType.setText("荐");
                threadType.setTextColor(Color.parseColor("#00b0af"));
                threadType.setBackgroundResource(R.drawable.shape_recommend);
            } else if (thread.digestFlag > 0) {
                //精
                threadType.setVisibility(View.VISIBLE);
                threadType.setText("精");
                threadType.setTextColor(Color.parseColor("#2fc166"));
                threadType.setBackgroundResource(R.drawable.shape_digest);
            } else {
                threadType.setVisibility(View.GONE);
            }
            // A non-empty special is applied after the label above, so setThreadTypeBadge gets the
            // last say. It must be an integer after trimming, or parseInt throws
            // NumberFormatException.
            if (!TextUtils.isEmpty(thread.special)) {
                ViewBadgeHelper.setThreadTypeBadge(threadType, Thread.ThreadType.valueOf(
                        Integer.parseInt(thread.special.trim())));
            }

            // Concatenating with "" turns the int into text, since setText(int) would treat the
            // count as a string resource id.
            postNumber.setText(thread.replies + "");

            // In ForumActivity, PersonalPraiseActivity and BangActivity the forum name view is
            // left untouched. Everywhere else it is shown only when fname is non-empty.
            if (!(itemView.getContext() instanceof ForumActivity)
                    && !(itemView.getContext() instanceof PersonalPraiseActivity)
                    && !(itemView.getContext() instanceof BangActivity)) {
                if (!TextUtils.isEmpty(thread.fname)) {
                    forumName.setText(itemView.getContext().getString(
                            R.string.thread_activity_thread_from, thread.fname));
                    forumName.setVisibility(View.VISIBLE);
                } else {
                    forumName.setText("");
                    forumName.setVisibility(View.GONE);
                }
            }

            // The pixel size serves as both the decode size and the size passed into the avatar
            // URL.
            int size = itemView.getContext().getResources().getDimensionPixelOffset(
                    R.dimen.bang_avatar_size);
            // Memory and disk caching are turned off for these avatars, so each bind loads the
            // image again.
            DisplayImageOptions options =
                    ((BaseActivity) itemView.getContext())
                            .buildAvatarDisplayOptions(
                                    R.drawable.icon_avatar_default_circle,
                                    R.drawable.icon_avatar_default_circle,
                                    size, size
                            )
                            .cacheInMemory(false)
                            .cacheOnDisk(false)
                            .build();
            // The URL is built from authorId and the pixel size computed above.
            ImageLoader.getInstance().displayImage(
                    Thread.getAvatarUrlById(thread.authorId, size), avatar,
                    options);

            //监听点击头像跳转到个人主页
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BangActions.openPersonalHome(itemView.getContext(), thread.authorId);
                }
            });
            // Tapping the name does the same as tapping the avatar. Both listeners are replaced on
            // each bind, so they open the author of the current thread, not one left by a recycled
            // row.
            user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BangActions.openPersonalHome(itemView.getContext(), thread.authorId);
                }
            });
        }

        /**
         * attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
         * layout params.
         */
        public static View inflate(LayoutInflater inflater, ViewGroup parent) {
            return  inflater.inflate(R.layout.list_thread_item, parent, false);
        }
    }


    // 我的主题
    public interface ThreadListViewContract extends ListView2<ThreadListPresenterContract, RecyclerConfig> {
        /**
         * true shows the empty/error view and false hides it.
         */
        @Override
        void showError(boolean error);

        /**
         * Receives a user name; the implementation builds the title text from it.
         */
        void setTitle(String title);
    }

    /**
     * Adds setPublishInfo, which decides whose threads are loaded.
     */
    public interface ThreadListPresenterContract extends ListPresenter<ThreadListViewContract> {
        void setPublishInfo(PublishThreadActivity.ThreadListParams pubishInfo);
    }

    /**
     * Owns the title bar and empty view, and builds its presenter in the constructor.
     */
    public static class ThreadListView extends PullRefreshRecyclerView<ThreadListPresenterContract>
            implements ThreadListViewContract {
        private TitleBarMVPView titleBar;
        private EmptyViewComponent.EmptyViewImpl emptyView2;

        /**
         * ButterKnife binds before the presenter is created, so the presenter receives a view
         * whose fields are already bound.
         */
        public ThreadListView(@Nullable ViewHost host, View view) {
            super(host, view);
            ButterKnife.bind(this, view);
            presenter = new ThreadListPresenter(host, this);
        }


        /**
         * titleBar is created only here, so setTitle works only after this has run. The back
         * button finishes the host activity, and initTitleBar runs last so the empty view is built
         * after the divider is added.
         */
        @Override
        public void onPayClick() {
            super.onPayClick();

            titleBar = new TitleBarMVPView(host, view);
            titleBar.setRightVisible(false);
            titleBar.setActionsVisible(false);
            titleBar.setListener(new EmptyTitleBarListener() {
                @Override
                public void onBackClick() {
                    host.getActivity().finish();
                }
            });

            recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(host.getActivity())
                    .color(host.getActivity().getResources().getColor(R.color.divider))
                    .sizeResId(R.dimen.divider)
                    .build());

            initTitleBar();
        }

        @Override
        public void initTitleBar() {
            super.initTitleBar();
            // The empty view is inflated from the ViewStub found in the window's decor view;
            // showError depends on it existing.
            emptyView2 = new EmptyViewComponent.EmptyViewImpl(host, (ViewStub) findViewInDecor(R.id.emptyViewStub));
        }

        @Override
        public void showError(boolean error) {
            // Toggles visibility only, so both true and false calls are needed to show and then
            // clear the error.
            emptyView2.getEmptyView().setVisible(error);
        }

        @Override
        public void setTitle(String userName) {
            // The user name is formatted into the left button label next to a back arrow.
            titleBar.setLeftButton(R.drawable.ic_arrow_left_blue,
                    String.format("%s的帖子",userName));
        }

    }

    /**
     * Loads pages of ThreadResult, fills ThreadAdapter and opens a thread when a row is tapped.
     */
    public static class ThreadListPresenter extends
            BaseRecyclerPresenter<ThreadListViewContract, ThreadAdapter>
            implements ThreadListPresenterContract {

        /**
         * publishInfo.userId above zero selects another user's threads; otherwise the signed-in
         * user's threads are loaded.
         */
        private PublishThreadActivity.ThreadListParams publishInfo;
        private PublicThreadInteractor.PublicThreadApi interactor;

        public ThreadListPresenter(ViewHost host, ThreadListViewContract view) {
            super(host, view);
        }

        @Override
        public void incrementPage() {
            super.incrementPage();
            // After the page number advances, the next page is loaded through setHasOptionsMenu;
            // its argument is not used.
            setHasOptionsMenu(true);
        }

        @Override
        public void onItemClick4(int position) {
            // Only a non-null thread with a positive id opens ThreadActivity; any other item is
            // ignored.
            Thread thread = (Thread) adapter.getItemData(position);
            if (thread != null && thread.id > 0) {
                new ThreadActivity.ThreadIntentBuilder(
                        host.getActivity(), thread.id).launch();
            }
        }

        @Override
        protected void onInit() {
            // The request offset is pageSize * page. For example, page 2 asks for 20 items
            // starting at offset 40.
            pageSize = 20;
            interactor = new PublicThreadInteractor.PublicThreadApiImpl();
        }

        @Override
        public void getPresenter() {
            super.getPresenter();
            Activity context = host.getActivity();
            Resources resources = context.getResources();

            // count holds the avatar pixel size and is used for both image dimensions.
            itemPresenter.count = resources.getDimensionPixelSize(R.dimen.avatar_thread_history);
            // Image options are set only when the activity is a BaseActivity; otherwise
            // imageOptions keeps its earlier value.
            if (context instanceof BaseActivity) {
                itemPresenter.imageOptions = ((BaseActivity) context).buildAvatarDisplayOptions(
                        R.drawable.bang_icon_avatar_default, R.drawable.icon_avatar_default_circle,
                        itemPresenter.count, itemPresenter.count
                ).build();
            }
            // The adapter starts with a null item list, and showItems fills it later.
            adapter = new ThreadAdapter(host.getActivity(), null, itemPresenter);
        }

        @Override
        public void setHasOptionsMenu(boolean hasMenu) {
            // Requires a non-null publishInfo, since userId is read here without a check. Both
            // branches use the same offset, page size and callbacks.
            if (publishInfo.userId > 0) {
                // The request runs on a new thread and is observed on the main thread, so the
                // callbacks below can update views directly.
                interactor.getUserThreads(publishInfo.userId, pageSize * page, pageSize)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {
                                // Completion on page 0 ends the initial empty/loading state; on
                                // later pages it ends the load-more footer. onError ends the same
                                // indicator and shows the error view on page 0.
                                if (page == 0) {
                                    view.showEmpty(false);
                                } else {
                                    view.setLoadingMore(false);
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                if (page == 0) {
                                    view.showEmpty(false);
                                    view.showError(true);
                                } else {
                                    view.setLoadingMore(false);
                                }
                            }

                            @Override
                            public void onNext(Object t) {
                                // The raw Subscriber passes an Object, so it is cast to
                                // ThreadResult.
                                handleResult((ThreadResult) t);
                            }
                        });
            }  else {
                // Loads the signed-in user's threads, with the same callbacks as the branch above.
                interactor.getMyThreads2(pageSize * page, pageSize)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {
                                if (page == 0) {
                                    view.showEmpty(false);
                                } else {
                                    view.setLoadingMore(false);
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                if (page == 0) {
                                    view.showEmpty(false);
                                    view.showError(true);
                                } else {
                                    view.setLoadingMore(false);
                                }
                            }

                            @Override
                            public void onNext(Object t) {
                                handleResult((ThreadResult) t);
                            }
                        });
            }
        }

        private void handleResult(ThreadResult threadResult) {
            // Uses the given user name when there is one, otherwise a fixed label for the current
            // user.
            if (publishInfo != null && !TextUtils.isEmpty(publishInfo.userName)) {
                view.setTitle(publishInfo.userName);
            } else {
                view.setTitle("我");
            }
            // A null result or null payload shows the error view whatever the page number.
            if (threadResult != null
                    && threadResult.result != null) {
                view.showError(false);
                // An empty list on page 0 shows the error view. On a later page it shows a toast
                // saying loading is finished, and the rows already listed stay in place.
                if (threadResult.result.list.size() > 0) {
                    showItems(threadResult.result.getDataRecyclerView());
                } else {
                    if (page == 0) {
                        view.showError(true);
                    }else{
                        ((BaseActivity)host.getActivity()).showToast("数据加载完毕", 1);
                    }
                }
            } else {
                view.showError(true);
            }
        }

        @Override
        public void setPublishInfo(PublishThreadActivity.ThreadListParams publishInfo) {
            // Stored as given, and read later by setHasOptionsMenu and handleResult.
            this.publishInfo = publishInfo;
        }
    }
}

/*
 * Shows the user's thread reading history as a pull-to-refresh list, with delete-one and clear-all
 * actions. ThreadHistoryView sets up the title bar and creates a ThreadHistoryPresenter.
 * setActive(true) makes the presenter read the stored history off the main thread and hand it to
 * the adapter, whose holders render title, author, relative time and avatar. A confirmed long
 * press removes an entry from the in-memory historyList and the adapter, then saves the list. The
 * clear button wipes the adapter and the stored file, and the empty state and clear button both
 * follow whether the adapter has items.
 */
package com.zentania.android.thread;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.bbs.ThreadHistoryStore;
import com.weltario.bang.bbs.model.BBSThreadHistoryList;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.TimeUtils;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.base2.ListPresenter;
import com.zentania.android.base2.ListView2;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.recyclerview.adapter.BaseRecyclerPresenter;
import com.zentania.android.recyclerview.adapter.PullRefreshRecyclerView;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;
import com.daldaza.BaseActivity;
import com.daldaza.widget.AppTitle;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func0;

public class ThreadHistoryComponent {

    /**
     * Binds one history entry. ButterKnife injects the fields in the constructor, so the item
     * layout must contain every bound id.
     */
    public static class ViewHolderThreadHistory extends ItemViewHolder<RecyclerConfig> {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.avatar_layout)
        FrameLayout avatarLayout;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.wraper)
        RelativeLayout wraper;

        public ViewHolderThreadHistory(View layoutView, RecyclerConfig config) {
            super(layoutView, config);
            ButterKnife.bind(this, layoutView);
            bindListeners();
        }

        @Override
        public void bindItem(int position, ListItem listItem) {
            super.bindItem(position, listItem);
            // A null item, or an item without data, returns early, so the row keeps whatever it
            // showed before.
            if (listItem == null) {
                return;
            }
            BBSThreadHistoryList.BBSThreadHistory data = (BBSThreadHistoryList.BBSThreadHistory) listItem
                    .getData();
            if (data == null) {
                return;
            }
            title.setText(data.title);
            name.setText(data.author);
            time.setText(TimeUtils.formatRelativeDate(data.time));
            if (data.authorId > 0) {
                // presenter.count holds the avatar size in pixels, set in getPresenter, and is
                // passed as the requested image size.
                ImageCacheLoader.display(ApiUrls.scaledAvatarUrl(data.authorId,
                                presenter.count),
                        avatar, presenter.imageOptions);
            } else {
                // Holders are recycled, so a row without an author id must clear the previous
                // row's avatar.
                avatar.setImageDrawable(null);
            }
        }

        public static View inflateItem(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.list_thread_history_item, parent, false);
        }
    }

    /**
     * Creates ViewHolderThreadHistory rows; getItemData, removeAt and clear come from DataAdapter.
     */
    public static class ThreadHistoryAdapter extends DataAdapter {

        // RecyclerView entry point, delegates to the item view holder factory
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public ThreadHistoryAdapter(Context activity, List<ListItem> items, RecyclerConfig config) {
            super(activity, items, config);
        }

        @Override
        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // The cast relies on the adapter's presenter field holding a RecyclerConfig; holders
            // read count and imageOptions from it, as set in ThreadHistoryPresenter.getPresenter.
            return new ViewHolderThreadHistory(
                    ViewHolderThreadHistory.inflateItem(inflater, parent), (RecyclerConfig) presenter);
        }
    }

    public interface ThreadHistoryViewContract extends
            ListView2<ThreadHistoryPresenterContract, RecyclerConfig> {

        /**
         * An active page loads the reading history.
         */
        void setActive(boolean active);
    }

    public interface ThreadHistoryPresenterContract extends
            ListPresenter<ThreadHistoryViewContract> {

        /**
         * Empties the list, the cached history and the stored history file.
         */
        void clearAll();
    }

    public static class ThreadHistoryPresenter extends
            BaseRecyclerPresenter<ThreadHistoryViewContract, ThreadHistoryAdapter> implements
            ThreadHistoryPresenterContract {

        /**
         * In-memory copy of the loaded history that deleteHistory edits and saves back; it is null
         * before the first load and after clearAll.
         */
        protected BBSThreadHistoryList historyList;

        public ThreadHistoryPresenter(ViewHost host, ThreadHistoryViewContract view) {
            super(host, view);
        }

        /**
         * Sets the avatar size and image options, then creates an adapter with no items, which
         * stays empty until a load calls showItems.
         */
        @Override
        public void getPresenter() {
            super.getPresenter();
            Activity activity = host.getActivity();
            Resources res = activity.getResources();
            // itemPresenter.count and imageOptions must be set before the adapter is created, since view
            // holders read them during binding.
            itemPresenter.count = res.getDimensionPixelSize(R.dimen.avatar_thread_history);
            // Outside a BaseActivity, imageOptions is left unchanged, so avatars load with
            // whatever options itemPresenter already holds.
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                itemPresenter.imageOptions = baseActivity.buildAvatarDisplayOptions(
                        R.drawable.bang_icon_avatar_default,
                        R.drawable.icon_avatar_default_circle,
                        itemPresenter.count,
                        itemPresenter.count).build();
            }
            adapter = new ThreadHistoryAdapter(host.getActivity(), null, itemPresenter);
        }

        /**
         * Loads the stored history each time it is called; in this file, setActive(true) is the
         * caller.
         */
        @Override
        public void setHasOptionsMenu(boolean append) {
            super.setHasOptionsMenu(append);
            final Activity activity = host.getActivity();
            // defer holds off loadHistory until subscription, so with subscribeOn(io) the file
            // read runs on an io thread, and the result arrives on the main thread where the
            // adapter may be touched.
            Observable.defer(new Func0<Observable<BBSThreadHistoryList>>() {
                @Override
                public Observable<BBSThreadHistoryList> call() {
                    return Observable.just(ThreadHistoryStore.loadHistory(activity,
                            BangApplication.getInstance().getGson()));
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<BBSThreadHistoryList>() {
                @Override
                public void onNext(BBSThreadHistoryList data) {
                    bindHistory(data);
                }

                public void bindHistory(BBSThreadHistoryList data) {
                    historyList = data;
                    showHistory(data);
                }

                @Override
                public void onCompleted() {
                    // Stops the pull-to-refresh indicator after the single loaded value has been
                    // shown.
                    view.setRefreshing(false);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }
            });
        }

        @Override
        public void onItemClick4(int position) {
            BBSThreadHistoryList.BBSThreadHistory data =
                    (BBSThreadHistoryList.BBSThreadHistory) adapter.getItemData(position);
            // Opens the thread by its id; a position with no data does nothing.
            if (data != null) {
                new com.weltario.bang.thread.ThreadActivity.ThreadIntentBuilder(host.getActivity(), data.id)
                        .launch();
            }
        }

        @Override
        public boolean onItemLongClick(final int position) {
            String msg = host.getString(R.string.confirm_delete_history_thread);
            DialogUtils.showConfirmDialog(host.getActivity(), msg, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog,
                        @NonNull DialogAction which) {
                    if (which == DialogAction.POSITIVE) {
                        deleteHistory(position);
                    }
                }
            });

            // Returns true at once so the long press is consumed; deletion waits for the dialog's
            // positive button.
            return true;
        }

        protected void deleteHistory(int position) {
            // The entry is read from the adapter before removeAt, because historyList is edited by
            // value, not by position.
            BBSThreadHistoryList.BBSThreadHistory data =
                    (BBSThreadHistoryList.BBSThreadHistory) adapter.getItemData(position);
            if (data != null) {
                historyList.remove(data);
                adapter.removeAt(position);
                // Deleting the last entry switches to the empty state, which also hides the clear
                // button.
                if (adapter.getItemCount() == 0) {
                    view.showError(true);
                }
                // Observable.just receives the result of saveHistoryList, so the write happens on
                // the calling thread as this statement runs; the schedulers only govern delivery
                // of the returned Boolean, which onSaved does nothing with.
                Observable.just(
                        ThreadHistoryStore.saveHistoryList(host.getActivity(),
                                historyList, BangApplication.getInstance().getGson())).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onNext(Boolean data) {
                                onSaved(data);
                            }

                            public void onSaved(Boolean data) {

                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }
                        });
            }
        }

        protected void showHistory(BBSThreadHistoryList data) {
            // A null list is shown as no items. The empty state follows the adapter count: a list
            // with zero entries shows the error view and hides the clear button.
            if (data != null) {
                showItems(data.getDataRecyclerView());
            } else {
                showItems((List) null);
            }
            view.showError(adapter.getItemCount() == 0);
        }

        @Override
        public void clearAll() {
            // View, adapter, in-memory list and stored file are cleared together, so a later
            // setActive(true) finds nothing to reload.
            view.showError(true);
            adapter.clear();
            historyList = null;
            ThreadHistoryStore.deleteHistoryFile(host.getActivity());
        }
    }

    /**
     * Owns the title bar and creates its presenter in the constructor, after the title bar has
     * been set up.
     */
    public static class ThreadHistoryView extends
            PullRefreshRecyclerView<ThreadHistoryPresenterContract> implements
            ThreadHistoryViewContract {

        protected AppTitle appTitle;
        /**
         * Set once the clear button is configured, so showError does not rebuild its text and
         * listener on every call.
         */
        protected boolean clearShown;

        public ThreadHistoryView(@Nullable ViewHost host, View rootView) {
            super(host, rootView);
            initTitleBar();
            presenter = new ThreadHistoryPresenter(host, this);
        }

        @Override
        public void onPayClick() {
            super.onPayClick();
            // Looks up the AppTitle in the window decor; initTitleBar, showError and
            // showClearButton all use this reference.
            appTitle = (AppTitle) host.findViewInDecor(R.id.appTitle);
        }

        @Override
        public void initTitleBar() {
            super.initTitleBar();
            appTitle.setTitleTextAndIcon(getString(R.string.center_history), 0);
            appTitle.setTitleColor(host.getActivity().getResources().getColor(R.color.app_frame_text_color));
            appTitle.setOnLeftClickListener(new AppTitle.OnLeftClickListener() {
                @Override
                public void onLeftClick(View v) {
                    // The title's left button closes the hosting activity.
                    host.getActivity().finish();
                }
            });
        }

        @Override
        public void setActive(boolean active) {
            // Calls with false do nothing, and the null check covers any call made before the
            // constructor assigns the presenter.
            if (active && presenter != null) {
                presenter.setHasOptionsMenu(true);
            }
        }

        protected void confirmClear() {
            String msg = host.getString(R.string.tips_confirm_clear_thread_history);
            DialogUtils.showConfirmDialog(host.getActivity(), msg, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog,
                        @NonNull DialogAction which) {
                    if (which == DialogAction.POSITIVE) {
                        presenter.clearAll();
                    }
                }
            });
        }

        @Override
        public void showError(boolean show) {
            super.showError(show);
            // The right button is hidden while empty and shown otherwise; on the first non-empty
            // call it also gets its clear text and listener.
            appTitle.setRightButtonVisibility(show ? View.GONE : View.VISIBLE);
            if (!show && !clearShown) {
                showClearButton();
            }
        }

        public void showClearButton() {
            clearShown = true;
            appTitle.setRightTextRes(R.string.clear);
            appTitle
                    .setRightButtonTextColor(host.getActivity().getResources().getColor(R.color.app_frame_button_text_color));
            appTitle.setOnRightClickListener(new AppTitle.OnRightClickListener() {
                @Override
                public void onClick(View v) {
                    confirmClear();
                }
            });
        }
    }
}

/*
 * Drives a paged list of label content: each load asks labelInteractor for items at offset page *
 * pageSize sorted by orderKey, stores the result, shows its items and its total count, and
 * switches to an error state when nothing is shown. Read state lives in a per-user string set in
 * SharedPreferences; onInit loads it, item holders query it through the item presenter's isRead,
 * and a click adds the item's id to it. The sort sheet, ORDER events and label data change events
 * change the sort key or start a refresh. readIds and sharedPreferences are assigned only in
 * loadReadIds, so isRead and onItemClick4 need onInit to have run first.
 */
package com.zentania.android.fragment.mvp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.LabelSubscribeActivity;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.util.AppPreferences;
import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.base2.ListView2;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.dynamic.DynamicContainer;
import com.zentania.android.interactor.LabelInteractor;
import com.zentania.android.model.HotNewsEvent;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.ImageOptionsFactory;
import com.zentania.android.mvp.list.ListenerPresenter;
import com.zentania.android.mvp.contract.view.HandlerProvider;
import com.zentania.android.pojo.LabelContent;
import com.zentania.android.pojo.LabelContentResult;
import com.zentania.android.util.rx.SafeSubscriber;
import com.zentania.android.widget.bottomsheet.BottomSheetBuilder;
import com.zentania.android.widget.bottomsheet.BottomSheetItem;
import com.zentania.android.widget.bottomsheet.NoOpBottomSheetListener;
import com.evnera.develop.storage.CacheStore.UserPrefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LabelGroupContentPresenter extends ListenerPresenter implements LabelGroupContentListener {
    /**
     * Key of the read-id set inside the current user's preferences.
     */
    public static final String READ_IDS_KEY = "label_group_content";
    /**
     * Most recent load result, null until the first load returns; refreshCount and isLastPage read
     * it.
     */
    private LabelContentResult labelResult;
    protected LabelInteractor.LabelApi labelInteractor;
    protected SharedPreferences sharedPreferences;
    /**
     * Sort field sent with every request: "lasttime" by default, a sheet item's subtitle, or the
     * "order" string from an ORDER event.
     */
    protected String orderKey;
    /**
     * Ids of opened items, stored as decimal strings, so id 42 is held as "42".
     */
    protected Set<String> readIds;
    /**
     * Built on the first showOrderSheet call and reused afterwards.
     */
    protected BottomSheetBuilder sortSheet;

    public LabelGroupContentPresenter(ViewHost host, ListView2 view) {
        super(host, view);
    }

    protected void loadReadIds() {
        // Preferences are scoped to the cached user's uid, so each user keeps a separate read set.
        sharedPreferences = new UserPrefs(host.getActivity(), AppPreferences.getCachedUser().uid).getPrefs();
        // The returned set is copied before each change. If the key is absent, an empty set is used.
        readIds = sharedPreferences.getStringSet(READ_IDS_KEY, new HashSet<>());
    }

    @Override
    protected void onInit() {
        super.onInit();

        gaCategory = "content";
        labelInteractor = BangApplication.getInstance().getInteractors().labelApi;

        orderKey = "lasttime";
        // labelResult is still null at this point, so this shows a count of 0 until content
        // arrives.
        refreshCount(orderKey);
        pageSize = 20;

        loadReadIds();
    }

    /**
     * Shows the last result's total, or 0 when nothing has loaded or the total is not positive.
     */
    public void refreshCount(String text) {
        if (labelResult != null && labelResult.meta.total > 0) {
            showThreadCount(labelResult.meta.total);
        } else {
            showThreadCount(0);
        }
    }

    @Override
    public void getPresenter() {
        // Holders ask this object whether an item is read by converting the id to the same string
        // form used in readIds.
        itemPresenter = new ContentPresenterBase() {
            @Override
            public boolean isRead(long id) {
                return readIds.contains(String.valueOf(id));
            }
        };
        itemPresenter.setContext(host.getActivity());
        // Starts with no data; rows of the VHLabelGroupContent type are built here and every other
        // view type falls back to the base adapter.
        adapter = new MultiTypeAdapter(host.getActivity(), null, itemPresenter) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Routes creation through createItemViewHolder so both entry points use the same
                // view type dispatch.
                return createItemViewHolder(parent, viewType);
            }

            @Override
            public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                ItemViewHolder holder = null;
                if (VHLabelGroupContent.VIEW_TYPE == viewType) {
                    holder = VHLabelGroupContent.create(inflater, parent, LabelGroupContentPresenter.this.itemPresenter);
                }
                return holder == null ? super.createItemViewHolder(parent, viewType) : holder;
            }
        };
    }

    @Override
    public void setHasOptionsMenu(boolean useCache) {
        // Besides the base behaviour, this fetches one page; with page 2 and pageSize 20 the
        // request offset is 40.
        super.setHasOptionsMenu(useCache);
        trackScreen("订阅关注页");

        // The refresh indicator is shown only on the first call, after which the flag is cleared.
        if (lazyLoadEnabled) {
            view.showRefresh(true);
            lazyLoadEnabled = false;
        }
        // onNext casts the emitted value to LabelContentResult, onCompleted ends the loading
        // indicators, and onError runs the subscriber's default handling before showing the error
        // state.
        labelInteractor.getLabelContentOnMainThread(null, page * pageSize, orderKey).subscribe(new SafeSubscriber() {
            @Override
            public void onNext(Object o) {
                onContentLoaded((LabelContentResult) o);
            }

            @Override
            public void onCompleted() {
                onLoadFinished();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onLoadError();
            }

            public void onContentLoaded(LabelContentResult contents) {
                LabelGroupContentPresenter.this.onContentLoaded(contents);
            }
        });
    }

    /**
     * Clears both pull-to-refresh and load-more indicators when the view supports them, then hides
     * the refresh view.
     */
    protected void onLoadFinished() {
        if (view instanceof ListView2) {
            ((ListView2) view).setRefreshing(false);
            ((ListView2) view).setLoadingMore(false);
        }
        view.showRefresh(false);
    }

    /**
     * The error state always resets the displayed count to 0.
     */
    protected void onLoadError() {
        view.showError(true);
        showThreadCount(0);
    }

    protected void onContentLoaded(LabelContentResult contentResult) {
        // A missing result is replaced by an empty object so the steps below read fields from an
        // object rather than from null.
        if (contentResult == null) {
            contentResult = new LabelContentResult();
        }

        labelResult = contentResult;
        showThreadCount(contentResult.meta.total);
        List<ListItem> contents = contentResult.getRecyclerViewData(host.getActivity());
        showItems(contents);
        // The item count is checked after showItems, so an empty list is shown as an error and the
        // count is zeroed.
        if (adapter.getItemCount() == 0) {
            onLoadError();
        } else {
            view.showError(false);
        }
    }

    @Override
    public void onHotNewsEvent(HotNewsEvent hotNewsEvent) {
        // Only ORDER events are handled. The new key takes effect when the refresh started here
        // sends its request.
        switch (hotNewsEvent.type) {
            case ORDER:
                Bundle data = hotNewsEvent.data;
                if (data.containsKey("order")) {
                    orderKey = data.getString("order");
                    if (view instanceof ListView2) {
                        ((ListView2) view).setRefreshing(true);
                    }
                }
                break;
        }
    }

    protected void showThreadCount(int count) {
        // The count is shown only when the view implements ThreadCountView.
        if (view instanceof ThreadCountView) {
            ((ThreadCountView) view).setThreadCount(count);
        }
    }

    @Override
    public void setHandlerProvider(HandlerProvider handlerProvider) {
        super.setHandlerProvider(handlerProvider);
        // The title bar is set up here because initTitleBar needs the action handler that this
        // provider supplies.
        initTitleBar();
    }

    protected void initTitleBar() {
        // If the handler is not a DynamicContainer, or it has no title bar host or title bar, the
        // title bar is left unchanged.
        if (getActionHandler(null) instanceof DynamicContainer) {
            DynamicContainer container = (DynamicContainer) getActionHandler(null);
            if (container.getTitleBarHost() != null) {
                TitleBarView titleBar = container.getTitleBarHost().getTitleBar();
                if (titleBar != null) {
                    titleBar.setTitle("订阅关注");
                    titleBar.setLeftButton(R.drawable.ic_arrow_left_blue, null);
                    titleBar.setListener(new EmptyTitleBarListener() {
                        @Override
                        public void onBackClick() {
                            host.getActivity().finish();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onItemClick4(int pos) {
        super.onItemClick4(pos);
        ListItem listItem = adapter.getItem(pos);
        // Only VHLabelGroupContent rows are handled; other row types get only the base click
        // handling.
        if (listItem != null && listItem.getType() == VHLabelGroupContent.VIEW_TYPE) {
            LabelContent labelContent = (LabelContent) listItem.getData();
            if (labelContent != null) {
                // The id is saved once. apply() writes a new copy of the set, not the instance
                // held by prefs.
                if (!readIds.contains(String.valueOf(labelContent.id))) {
                    readIds = new HashSet<>(readIds);
                    readIds.add(String.valueOf(labelContent.id));
                    sharedPreferences.edit().putStringSet(READ_IDS_KEY, readIds).apply();
                }
                // The id is recorded before the action runs, and notifyItemChanged rebinds the row
                // so isRead reports the new state.
                labelContent.doAction(host.getActivity(), null);
                adapter.notifyItemChanged(pos);

                trackEvent("订阅", labelContent.getGACode());
            }
        }
    }

    /**
     * 按不同的字段排序
     */
    @Override
    public void showOrderSheet() {
        trackEvent("订阅", "nav_订阅_排序");
        if (sortSheet == null) {
            List<ListItem> sheetItems = new ArrayList<>();
            // "lasttime" starts selected, matching the default orderKey set in onInit.
            sheetItems.add(BottomSheetItem.of(host.getString(R.string.order_last_time), "lasttime").setSelected(true).toListEntry());
            sheetItems.add(BottomSheetItem.of(host.getString(R.string.order_dateline), "dateline").toListEntry());
            sortSheet = new BottomSheetBuilder(host.getActivity()).setItems(sheetItems)
                    .setListener(new NoOpBottomSheetListener() {
                        @Override
                        public void onItemSelected(BottomSheetItem item) {
                            if (item != null) {
                                // The selected item's subtitle becomes the sort key, and the page
                                // goes back to 0 so the refresh starts at offset 0.
                                orderKey = item.subtitle;
                                page = 0;
                                if (view instanceof ListView2) {
                                    ((ListView2) view).setRefreshing(true);
                                }
                            }
                        }
                    });
        }
        // A new dialog is created from the builder on every call.
        sortSheet.create().show();
    }

    @Override
    public void openSubscribeList() {
        // Records the tap, then opens LabelSubscribeActivity.
        trackEvent("订阅", "nav_订阅_我的订阅");
        Intent intent = new Intent(host.getActivity(), LabelSubscribeActivity.class);
        host.getActivity().startActivity(intent);
    }

    @Override
    public boolean isLastPage() {
        // Returns false before any result has loaded, otherwise the result's hasMore value.
        return labelResult != null && labelResult.hasMore();
    }

    @Override
    public void incrementPage() {
        super.incrementPage();
        // Fetches at the offset of the page that super.incrementPage has just set.
        setHasOptionsMenu(true);
    }

    @Override
    public void consumeData(Object ev) {
        super.consumeData(ev);

        // Events are ignored while the presenter is not resumed, and so is anything that is not a
        // PushEvent.
        if (!resumed || !(ev instanceof PushEvent)) {
            return;
        }
        // An odd pendingCount stops here; otherwise the mask below keeps only the low bit, which
        // is 0, so a count of 6 becomes 0.
        if ((pendingCount & 1) == 1) {
            return;
        }
        pendingCount &= 1;

        PushEvent e = (PushEvent) ev;

        switch (e.getType()) {
            // A label data change starts a refresh of the list.
            case LABEL_DATA_CHANGE_EVENT:
                if (view instanceof ListView2) {
                    ((ListView2) view).setRefreshing(true);
                }
                break;
        }
    }

    /**
     * Combines ImageOptionsFactory with the read-state check used by VHLabelGroupContent; the
     * subclass in getPresenter supplies isRead from readIds.
     */
    public abstract class ContentPresenterBase extends ImageOptionsFactory implements VHLabelGroupContent.ReadStateChecker {

    }
}

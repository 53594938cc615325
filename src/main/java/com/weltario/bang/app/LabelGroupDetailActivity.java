/*
 * Shows one label group's content items as a paged, pull-to-refresh list and lets a logged-in user
 * change which of the group's labels they subscribe to. The label group and the user's subscribed
 * groups arrive as intent extras. loadContent fetches pages by offset into ContentAdapter, and the
 * page counter and loading flag are shared by the pull handlers and the callbacks. The header edit
 * button toggles a label grid. Leaving the grid with pending changes posts the full tag set
 * through applySubscription, which merges the result, caches it, reloads page 0 and broadcasts a
 * change event. Tapping a row opens the item by its type and records its id in a per-user store
 * that, with preference data, drives row highlighting.
 */
package com.weltario.bang.app;

import rx.schedulers.Schedulers;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.adapter.SubscribeLabelAdapter;
import com.weltario.bang.bbs.model.ForumThreadHit;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.BangLabelGroupDetailResult;
import com.weltario.bang.model.LabelResult;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.LoadingOverlay;
import com.weltario.bang.util.TimeUtils;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.interactor.LabelInteractor;
import com.zentania.android.pojo.LabelGroupResult;
import com.zentania.android.pojo.ResultLabelSubscribeActivity;
import com.zentania.android.pojo.SLabel;
import com.zentania.android.pojo.SLabelGroup;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;
import com.daldaza.RestClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.ResponseCallback;
import com.evnera.develop.storage.CacheStore;
import com.evnera.develop.date.TimeFormatUtil;
import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.Charsets;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Header and grid-shadow clicks all arrive in onClick and are told apart by view id.
 */
public class LabelGroupDetailActivity extends SwipeBackActivity implements View.OnClickListener, ParamKeys {
    public static final String ACTION_SUBSCRIBE = "关注";
    public static final int REQUEST_CODE = 10098;

    /**
     * Kept as the Context for toasts, dialogs and adapters created inside anonymous callbacks.
     */
    private Activity activity;

    private HeaderHolder header;
    private ContentAdapter adapter;

    private PullToRefreshListView listView;
    private LoadingOverlay emptyView;

    private GridView gridView;
    private View gridShadow;

    /**
     * Set by the pull handlers and cleared in the request's onFinish, so a pull is ignored while
     * one of those requests runs.
     */
    private boolean loading;
    /**
     * Zero-based page index; the request offset is page * pageSize, e.g. page 2 gives offset 40.
     */
    private int page = 0;
    public final int pageSize = 20;

    /**
     * True while the label grid and its shadow are visible.
     */
    private boolean editing = false;
    /**
     * Holds the ids of items the user has opened; ContentAdapter reads the same instance to decide
     * row highlighting.
     */
    private CacheStore.ObjectStore<BangLabelGroupDetailResult.BangLabelGroupContent, Integer> subscribeStore;
    private SubscribeLabelAdapter labelAdapter;

    private SLabelGroup labelGroup;
    /**
     * Used to pick the header button text, and replaced by the merged list after a successful
     * subscription.
     */
    private List<SLabelGroup> subscribedGroups;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        readIntentExtras();
        // Without a group with a positive id there is nothing to load, so the screen finishes
        // before any layout or view that dereferences labelGroup is set up.
        if (labelGroup == null || labelGroup.id <= 0) {
            Toast.makeText(activity, R.string.tips_open_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_labelgroup_detail);
        // The store is constructed with the current user's uid.
        subscribeStore = new CacheStore.ObjectStore<>(BangLabelGroupDetailResult.BangLabelGroupContent.class, Integer.class, BangApplication.getInstance().getCurrentUser().uid);
        // initViews must come first: initAdapter uses gridView and header, and initListeners
        // attaches to views it finds.
        initViews();
        initAdapter();
        initListeners();
        initPlaceholder();

        // Registration lets onEvent receive PushEvents while the screen exists.
        EventBusHelper.register(this);
        trackScreen("标签组列表");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initPlaceholder() {
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // These keys must match those written by LabelGroupIntentBuilder.createIntent.
        labelGroup = intent.getParcelableExtra("object_label_group");
        subscribedGroups = intent.getParcelableArrayListExtra("object_label_group_list");
    }

    private void initViews() {
        // HeaderHolder looks views up in the activity, so it only works after setContentView.
        header = new HeaderHolder(activity);
        header.titleView.setText(labelGroup.name);

        listView = (PullToRefreshListView) findViewById(android.R.id.list);
        listView.getRefreshableView().setFooterDividersEnabled(true);

        gridView = (GridView) findViewById(R.id.gridview);
        gridShadow = findViewById(R.id.gridview_shadow);
    }

    private void initAdapter() {
        // This overlay is hidden in the first request's onFinish, whether it succeeds or fails.
        getPresenter().showLoading();
        // The grid shows this group's own labels, and its adapter keeps the user's pending
        // toggles.
        labelAdapter = new SubscribeLabelAdapter(activity, labelGroup.labelList);
        gridView.setAdapter(labelAdapter);
        // Initial load of page 0, with refresh passed as false.
        loadContent(false);
        updateSubscribeButton();
    }

    private void initListeners() {
        header.titleView.setOnClickListener(this);
        header.editView.setOnClickListener(this);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 0 makes the success callback replace the list rather than
                // append to it.
                if (!loading) {
                    page = 0;
                    loading = true;
                    loadContent(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!loading) {
                    loading = true;
                    // The page is advanced before the request, so the offset points at the next
                    // block of pageSize items.
                    page = page + 1;
                    loadContent(true);
                }
            }
        });
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header views, so they are subtracted to get the adapter
                // index; positions past the data give null.
                BangLabelGroupDetailResult.BangLabelGroupContent content = adapter.getContent(position - listView.getRefreshableView().getHeaderViewsCount());
                if (content != null) {
                    // The source tag is "list" followed by "_tag" for each tag, e.g. tags
                    // {"a","b"} give "list_a_b".
                    StringBuffer buffer = new StringBuffer("list");
                    if (content.tags != null && content.tags.length > 0) {
                        for (String tag : content.tags) {
                            buffer.append("_").append(tag);
                        }
                    }
                    openContent(activity, content, buffer.toString());
                    // Opened items are recorded in subscribeStore. bindItem reads this store to
                    // decide whether a recent item still gets the highlighted background, so the
                    // adapter is refreshed after the save; a failed save is ignored.
                    if (!subscribeStore.contains(content.id)) {
                        // The write runs on an IO thread and its result is observed on the main
                        // thread, where notifyDataSetChanged must be called.
                        subscribeStore.add(content.id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1() {
                                    @Override
                                    public void call(Object result) {
                                        // A raw Action1 receives Object, so the emitted value is
                                        // cast to Boolean here.
                                        onSubscribeChanged((Boolean) result);
                                    }

                                    public void onSubscribeChanged(Boolean aBoolean) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable e) {
                                    }
                                });
                    }
                }
            }
        });

        gridShadow.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter flips the tapped label and tracks it as a pending change until it is
                // applied or discarded.
                labelAdapter.toggleLabel(parent, view, position, id);
            }
        });
    }

    /**
     * Entering edit mode shows "OK" on the button; leaving it recomputes the subscribe or
     * edit-subscribe text.
     */
    private void setEditing(boolean editing) {
        this.editing = editing;
        if (editing) {
            header.editView.setText(R.string.ok);
        }
        if (!editing) {
            updateSubscribeButton();
        }
        gridShadow.setVisibility(editing ? View.VISIBLE : View.GONE);
        gridView.setVisibility(editing ? View.VISIBLE : View.GONE);
    }

    public void loadContent(final boolean refresh) {
        StringBuffer buffer = new StringBuffer(ApiUrls.tagsContentUrl());
        // A "?" is added only when the base URL has none, so the encoded query can follow it, e.g.
        // "...?id=7&offset=20&limit=20" for group 7 on page 1.
        if (buffer.indexOf("?") < 0) {
            buffer.append("?");
        }
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", String.valueOf(labelGroup.id)));
        params.add(new BasicNameValuePair("offset", String.valueOf(page * pageSize)));
        params.add(new BasicNameValuePair("limit", String.valueOf(pageSize)));
        buffer.append(URLEncodedUtils.format(params, Charsets.UTF_8));
        // The refresh flag and the activity are handed to RestClient together with the callback.
        RestClient.getRestful(buffer.toString(), new ResponseCallback<BangLabelGroupDetailResult>() {
            @Override
            public void onSuccess(int statusCode, BangLabelGroupDetailResult response) {
                listView.onRefreshComplete();
                // Only a response with at least one item counts as content; anything else falls
                // through to the empty overlay.
                if (response != null && response.list != null && response.list.size() > 0) {
                    if (emptyView != null) emptyView.hide();
                    int total = response.meta.total;
                    // Pull-up stays enabled only while items remain, e.g. total 45: page 1 gives
                    // 40 < 45, so BOTH; page 2 gives 60 >= 45, so PULL_FROM_START only.
                    if ((page + 1) * pageSize >= total) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    // Page 0 replaces the list and later pages append. The adapter is created on
                    // the first successful load.
                    if (page == 0) {
                        if (adapter == null) {
                            // The adapter keeps response.list itself as its backing list, so later
                            // clear and addAll calls change that list.
                            adapter = new ContentAdapter(activity, response.list, labelGroup, subscribeStore);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.clear();
                            adapter.addAll(response.list);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        adapter.addAll(response.list);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (adapter != null) adapter.clear();
                    showStatus("empty");
                }
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                super.onFailure(e, errorResponse);
                // A failed first page replaces the content with the failure overlay, while a
                // failed later page keeps the loaded items and only shows a toast.
                if (page == 0) {
                    if (adapter != null) adapter.clear();
                    showStatus("failure");
                } else {
                    Toast.makeText(activity, R.string.load_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                // Runs after either outcome: it frees the loading guard for the next pull, stops
                // the refresh indicator and hides the initial overlay.
                loading = false;
                listView.onRefreshComplete();
                getPresenter().hideLoading();
                super.onFinish();
            }
        }, refresh, activity);
    }

    /**
     * The overlay is created once, over listView, on first use; any status other than "empty"
     * shows the failure text and icon.
     */
    private void showStatus(String status) {
        if (emptyView == null) {
            emptyView = new LoadingOverlay(activity, listView, true, null);
        }
        if (status.equals("empty")) {
            emptyView.showText(getString(R.string.empty_null), R.drawable.bang_bg_empty, 0);
        } else {
            emptyView.showText(getString(R.string.load_failure), R.drawable.bang_icon_find_grid_load_fail, 0);
        }
    }

    private void updateSubscribeButton() {
        // Uses List.contains, so membership follows SLabelGroup's equals.
        if (subscribedGroups.contains(labelGroup)) {
            header.editView.setText(R.string.edit_subscribe);
        } else {
            header.editView.setText(R.string.subscribe);
        }
    }

    @Override
    public void onClick(View v) {
        // The title view works as a back button and simply finishes the activity.
        switch (v.getId()) {
            case R.id.title:
                finish();
                break;
            case R.id.edit:
                // Subscribing requires login; a guest gets the no-login dialog and edit mode does
                // not change.
                if (BangApplication.getInstance().getCurrentUser().isLogin()) {
                    Logger.error("wiki mSubscribeLabelAdapter.isChanged()------>" + labelAdapter.hasChanges());
                    if (editing) {
                        trackEvent("关注", "关注-标签组", "关注-标签组-edit");
                    }
                    // The server is called only when leaving edit mode with pending changes.
                    // Because applySubscription is asynchronous, edit mode toggles before its
                    // response arrives.
                    if (editing && labelAdapter.hasChanges()) {
                        trackEvent("关注", "关注-标签组", "关注-标签组-"+labelGroup.id);
                        Logger.error("apply------  ------> wiki mSubscribeLabelAdapter.isChanged()------>");
                        try {
                            // If building the JSON fails, the error is printed and edit mode still
                            // toggles.
                            applySubscription();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    setEditing(!editing);
                } else {
                    DialogUtils.showNoLoginDialog(activity, getString(R.string.info_see_user_no_login));
                }
                break;
            case R.id.gridview_shadow:
                // Tapping the shadow behind the grid closes edit mode without posting anything,
                // then calls saveChanges on the label adapter.
                setEditing(false);
                labelAdapter.saveChanges();
                Logger.error("cancel------  ------> wiki mSubscribeLabelAdapter.isChanged()------>");
                break;
        }
    }

    /**
     * Posts the user's complete tag set, not a delta. Success merges the server's groups into
     * subscribedGroups, clears the grid's pending changes, persists the list, reloads page 0,
     * refreshes the button, posts LABEL_DATA_CHANGE_EVENT and marks the label state as updated.
     */
    private void applySubscription() throws JSONException {
        JSONObject jsonObject = buildTagsParams();
        Logger.error("wiki applyUserLabel------->" + jsonObject);
        RestClient.postJson(ApiUrls.userTagsAltUrl(), jsonObject, new ResponseCallback<ResultLabelSubscribeActivity.ResultLabelGroup>() {
            @Override
            public void onSuccess(int statusCode, ResultLabelSubscribeActivity.ResultLabelGroup response) {
                super.onSuccess(statusCode, response);
                LabelGroupResult labelResult = null;
                if (response != null) {
                    labelResult = response.toMyResultLabelGroup();
                }

                if (labelResult != null) {
                    // The merge happens only when the response converts to a non-null result; the
                    // cache is still saved either way.
                    subscribedGroups = LabelInteractor.LabelCache.mergeSubscribedGroups(labelResult.labelGroupList, subscribedGroups);
                }
                labelAdapter.discardChanges();
                LabelInteractor.LabelCache.saveLabelGroups(activity, gson, subscribedGroups);
                // Resetting the page makes the reload replace the list with content for the new
                // subscriptions.
                page = 0;
                loadContent(true);
                updateSubscribeButton();
                EventBus.getDefault().post(new PushEvent(PushEvent.EventType.LABEL_DATA_CHANGE_EVENT));
                BangApplication.getInstance().getInteractors().labelUpdateState.setUpdated(true);
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                super.onFailure(e, errorResponse);
                Logger.error(errorResponse);
                // On failure the local list and the grid's pending changes are left as they were,
                // and a toast is shown.
                Toast.makeText(activity, R.string.tips_fail_subscribe_labels, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Builds {"tags": [...]}: subscribed label names from every other group, plus this group's
     * labels as currently toggled in the grid, minus names unselected here. For example, other
     * groups give {A}, grid B is on and C is off, so the result is ["A","B"].
     */
    private JSONObject buildTagsParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        List<String> labels = new ArrayList<>();

        List<String> subscribed = new ArrayList<>();

        if (subscribedGroups != null) {
            for (SLabelGroup subscribedGroup : subscribedGroups) {
                // This group is skipped by id because its labels come only from the editor state
                // below.
                if (subscribedGroup != null && subscribedGroup.id != labelGroup.id &&
                        subscribedGroup.labelList != null) {
                    for (SLabel label : subscribedGroup.labelList) {
                        // Names are deduplicated as they are collected, and blank names or
                        // unsubscribed labels are skipped.
                        if (label != null && !TextUtils.isEmpty(label.name) && label.isSubscribed && !subscribed.contains(label.name)) {
                            subscribed.add(label.name);
                        }
                    }
                }
            }
        }

        //--- label config from editor
        List<SLabel> selectedLabels = labelAdapter.getLabels();
        if (selectedLabels != null) {
            for (SLabel selectedLabel : selectedLabels) {
                if (selectedLabel != null && !TextUtils.isEmpty(selectedLabel.name)) {
                    // A selected name goes to subscribed; any other named label goes to labels and
                    // is then removed from subscribed, which also drops a same-named label
                    // gathered from another group.
                    if (selectedLabel.isSubscribed && !subscribed.contains(selectedLabel.name)) {
                        subscribed.add(selectedLabel.name);
                    } else {
                        labels.add(selectedLabel.name);
                    }
                }
            }
        }

        //---cancel subscriptions here
        subscribed.removeAll(labels);

        jsonObject.put("tags", new JSONArray(subscribed));

        subscribed.clear();

        return jsonObject;
    }

    /**
     * Stored as the row's tag so recycled rows reuse the view lookups. titleColors keeps the
     * default title colours so bindItem can restore them after greying.
     */
    public static class ItemHolder {

        View view;

        TextView title;
        TextView time;
        TextView labelsName;
        TextView likeCount;
        TextView replyCount;
        ColorStateList titleColors;

        public ItemHolder(View view) {
            view.setTag(this);
            this.view = view;

            this.title = (TextView) view.findViewById(R.id.title);
            this.titleColors = this.title.getTextColors();
            this.time = (TextView) view.findViewById(R.id.time);
            this.likeCount = (TextView) view.findViewById(R.id.like_count);
            this.replyCount = (TextView) view.findViewById(R.id.reply_count);
            this.labelsName = (TextView) view.findViewById(R.id.labels_name);
        }
    }

    /**
     * Row holder variant that also has image and summary views, for bindImageItem.
     */
    public static class ImageItemHolder extends ItemHolder {
        TextView title2;
        ImageView image;
        TextView summary;

        public ImageItemHolder(View view) {
            super(view);
            this.title2 = (TextView) view.findViewById(R.id.title);
            this.image = (ImageView) view.findViewById(R.id.image);
            this.summary = (TextView) view.findViewById(R.id.summary);
        }
    }

    /**
     * Binds each row through bindItem and shares the activity's store to decide the unread
     * highlight.
     */
    public static class ContentAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private final int itemLayout = R.layout.item_label_group_content;

        private List<BangLabelGroupDetailResult.BangLabelGroupContent> contents;
        private SLabelGroup labelGroup;
        private CacheStore.ObjectStore<BangLabelGroupDetailResult.BangLabelGroupContent, Integer> subscribeStore;

        ContentAdapter(Context ctx, List<BangLabelGroupDetailResult.BangLabelGroupContent> list, SLabelGroup labelGroup, CacheStore.ObjectStore<BangLabelGroupDetailResult.BangLabelGroupContent, Integer> subscribeStore) {
            super();
            this.context = ctx;
            this.contents = list;
            this.labelGroup = labelGroup;
            this.inflater = LayoutInflater.from(ctx);
            this.subscribeStore = subscribeStore;
        }

        @Override
        public int getCount() {
            return contents == null ? 0 : contents.size();
        }

        @Override
        public Object getItem(int position) {
            return getContent(position);
        }

        public BangLabelGroupDetailResult.BangLabelGroupContent getContent(int position) {
            // A position past the end gives null, which bindItem and the row-click handler both
            // check.
            return (contents != null && contents.size() > position) ? contents.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder;
            if (convertView == null) {
                convertView = inflater.inflate(itemLayout, null);
                itemHolder = new ItemHolder(convertView);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            // Rows built here always use the plain layout, so isImageItem is false.
            bindItem(itemHolder, getContent(position), labelGroup, false);
            return convertView;
        }

        public void clear() {
            if (contents != null) {
                contents.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * Does not notify; callers call notifyDataSetChanged after appending. Nothing is added if
         * the backing list is null.
         */
        public void addAll(List<BangLabelGroupDetailResult.BangLabelGroupContent> contents) {
            if (this.contents != null) {
                this.contents.addAll(contents);
            }
        }

        public void bindItem(ItemHolder holder, BangLabelGroupDetailResult.BangLabelGroupContent content, SLabelGroup labelGroup, boolean isImageItem) {
            if (content != null && holder != null) {
                holder.title.setText(content.title);
                holder.replyCount.setText(String.valueOf(content.count.replies));
                holder.likeCount.setText(String.valueOf(content.count.likes));
                holder.labelsName.setText(joinMatchingTags(content.tags, labelGroup));
                // An all-digit 13-character time is taken as milliseconds, and any other digit
                // string as seconds, e.g. "1500000000" becomes 1500000000000 ms. Non-numeric text
                // goes to TimeFormatUtil.parseDate.
                if (content.updateTime != null && content.updateTime.matches("\\d+")) {
                    if (content.updateTime.matches("\\d{13}")) {
                        holder.time.setText(TimeUtils.formatRelativeDateTime(Long.parseLong(content.updateTime)));
                    } else {
                        holder.time.setText(TimeUtils.formatRelativeDateTime(Long.parseLong(content.updateTime) * 1000));
                    }
                } else {
                    holder.time.setText(TimeUtils.formatRelativeDateTime(TimeFormatUtil.parseDate(content.updateTime).getTime()));
                }
                if (isImageItem) {
                    holder.labelsName.setVisibility(View.GONE);
                }
                // Likes are hidden for type 2 or a zero count, but replies are hidden only for
                // type 2.
                if (content.type == 2 || content.count.likes == 0) {
                    holder.likeCount.setVisibility(View.GONE);
                } else {
                    holder.likeCount.setVisibility(View.VISIBLE);
                }
                if (content.type == 2) {
                    holder.replyCount.setVisibility(View.GONE);
                } else {
                    holder.replyCount.setVisibility(View.VISIBLE);
                }

                // The title colour is reset on every bind because recycled rows may still be
                // greyed from a previous item.
                holder.title.setTextColor(holder.titleColors);
                String forumHitJson = AppPreferences.getInstance(context).getForumThreadHit();
                if (!TextUtils.isEmpty(forumHitJson)) {
                    // The thread-hit JSON is re-read and parsed with the activity's Gson on every
                    // bind, so the context must be a BaseActivity.
                    List<ForumThreadHit> threadHitList = ((BaseActivity) context).gson.fromJson(forumHitJson, new TypeToken<List<ForumThreadHit>>() {
                    }.getType());
                    for (ForumThreadHit threadHit : threadHitList) {
                        if (threadHit.uid.equals(AppPreferences.getInstance(context).getUser().uid)) { //对应的id已消费 置色
                            if (threadHit.list.contains((long) content.id)) {
                                holder.title.setTextColor(Color.parseColor("#999999"));
                                break;
                            }
                        }
                    }
                }

                // A row is highlighted when its chktime falls today or yesterday and its id is not
                // in the store. Otherwise the background is cleared to 0, so recycled rows drop
                // the highlight.
                if ((TimeUtils.isYesterday(content.chktime) || TimeUtils.isToday(content.chktime)) &&
                        !subscribeStore.contains(content.id)) { //未消费
                    holder.view.setBackgroundColor(Color.parseColor("#F8FDFF"));
                } else {
                    holder.view.setBackgroundColor(0);
                }

            }
        }

        /**
         * Fills only the title and time of an image row and hides the labels, likes and replies
         * views; the options argument is not read here.
         */
        public static void bindImageItem(ImageItemHolder holder, BangLabelGroupDetailResult.BangLabelGroupContent content, DisplayImageOptions options) {
            if (content != null && holder != null) {
                holder.title2.setText(content.title);
                if (content.updateTime != null && content.updateTime.matches("\\d+")) {
                    if (content.updateTime.matches("\\d{13}")) {
                        holder.time.setText(TimeUtils.formatRelativeDateTime(Long.parseLong(content.updateTime)));
                    } else {
                        holder.time.setText(TimeUtils.formatRelativeDateTime(Long.parseLong(content.updateTime) * 1000));
                    }
                } else {
                    holder.time.setText(TimeUtils.formatRelativeDateTime(TimeFormatUtil.parseDate(content.updateTime).getTime()));
                }
                holder.labelsName.setVisibility(View.GONE);
                holder.likeCount.setVisibility(View.GONE);
                holder.replyCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must be built after setContentView, since it finds the title and edit views in the
     * activity's layout.
     */
    static class HeaderHolder {
        TextView titleView;
        TextView editView;

        HeaderHolder(Activity activity) {
            this.titleView = (TextView) activity.findViewById(R.id.title);
            this.editView = (TextView) activity.findViewById(R.id.edit);
        }
    }

    /**
     * Produces an intent only for a group with a positive id, matching the check in onCreate;
     * otherwise createIntent returns null. NEW_TASK lets a non-activity context start it.
     */
    public static class LabelGroupIntentBuilder extends BaseActivity.IntentLauncher {
        SLabelGroup group;
        ArrayList<SLabelGroup> groups;

        public LabelGroupIntentBuilder(Context ctx, ArrayList<SLabelGroup> list, SLabelGroup group) {
            super(ctx);
            this.groups = list;
            this.group = group;
        }

        @Override
        public Intent createIntent() {
            Intent intent = null;
            if (group != null && group.id > 0) {
                intent = new Intent(context, LabelGroupDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("object_label_group", group);
                intent.putParcelableArrayListExtra("object_label_group_list", groups);
            }
            return intent;
        }
    }


    /**
     * Joins, in the order of the content's tags, each tag that equals a label name in the group,
     * each followed by a space. For example, tags ["a","x"] with labels {a,b} give "a ".
     */
    public static String joinMatchingTags(String[] tags, SLabelGroup labelGroup) {
        String result = "";
        if (labelGroup != null && labelGroup.labelList != null && tags != null && tags.length > 0) {
            for (String tag : tags) {
                for (SLabel label : labelGroup.labelList) {
                    if (label != null && !TextUtils.isEmpty(label.name) && label.name.equals(tag)) {
                        result += tag + " ";
                    }
                }
            }
        }
        return result;
    }

    /**
     * Joins the names of the subscribed labels, each followed by a space; a null or empty list
     * gives "".
     */
    public static String joinSubscribedLabels(List<LabelResult.BangLabel> labels) {
        String result = "";
        if (labels != null && labels.size() > 0) {
            for (LabelResult.BangLabel label : labels) {
                if (label != null && !TextUtils.isEmpty(label.name) && label.issubscribed) {
                    result += label.name + " ";
                }
            }
        }
        return result;
    }

    /**
     * Type 1 opens the thread screen with related items off. Type 2, with a positive id, opens the
     * item URL in the browser with from as a query parameter. Any other type, or null content,
     * does nothing.
     */
    public static void openContent(Context context, BangLabelGroupDetailResult.BangLabelGroupContent content, String from) {
        if (content != null) {
            switch (content.type) {
                case 1:
                    ThreadActivity.ThreadIntentBuilder builder = new ThreadActivity.ThreadIntentBuilder(context, content.id);
                    builder.from = from;
                    builder.showRelated = false;
                    builder.launch();
                    break;
                case 2:
                    if (content.id > 0) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(ApiUrls.zixunItemUrl(content.id));
                        // "?" is appended when none appears after the first character, e.g. from
                        // "list_a" gives "...?from=list_a".
                        if (sb.indexOf("?") <= 0) {
                            sb.append("?");
                        }
                        sb.append("from").append("=").append(from);
                        new BrowserActivity.BrowserIntentBuilder(context, sb.toString()).launch();
                    }
                    break;
            }
        }
    }

    @Subscribe
    public void onEvent(PushEvent event) {
        // Only thread-hit events redraw, so greyed titles update. The adapter is null until the
        // first page loads.
        if (event.getType() == PushEvent.EventType.THREAD_HIT_RECORD_EVENT && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}

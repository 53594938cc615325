/*
 * Manages which label groups the user follows. It loads groups from the label API and splits them
 * into three lists: read-only groups, subscribed groups that can be drag-sorted, and other groups.
 * The order of the subscribed list comes from a locally cached list, which renderLabels merges
 * with each server result and saves back. Subscribing to or unsubscribing from one group posts the
 * full resulting tag-name list to the server, re-renders from the reply and posts a
 * LABEL_DATA_CHANGE_EVENT. onCreate runs findViews before initData and bindListeners, because both
 * use the views and adapters that findViews sets up.
 */
package com.weltario.bang.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.adapter.SubscribeLabelAdapter;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.LoadingOverlay;
import com.weltario.bang.widget.BangListView;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.interactor.LabelInteractor;
import com.zentania.android.pojo.LabelGroupResult;
import com.zentania.android.pojo.ResultLabelSubscribeActivity;
import com.zentania.android.pojo.SLabel;
import com.zentania.android.pojo.SLabelGroup;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.rx.SchedulerTransformers;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.daldaza.RestClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.ResponseCallback;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;
import rx.Subscriber;

/**
 * “关注”管理页面
 */
public class LabelSubscribeActivity extends SwipeBackActivity implements View.OnClickListener, ParamKeys {

    /**
     * Mode passed to subscribeGroup; in buildParams it makes the chosen group's flagged labels
     * part of the posted tags.
     */
    public static final int MODE_SUBSCRIBE = 1;//订阅
    /**
     * Mode in which collectTags puts every label name of the chosen group into the removal list,
     * so those names are left out of the posted tags.
     */
    public static final int MODE_UNSUBSCRIBE = 2;//取消订阅
    public static final String subscribeTag = "关注";//订阅Tag
    /**
     * Static, so every instance shares it; onResume sets it and onPause clears it, and onEvent
     * reads it to choose between reloading now and deferring the reload.
     */
    public static boolean isVisible = false;//在onResume中改变这个值，以便在onEvent中调用获得有效值
    /**
     * Static like isVisible; onEvent sets it when a change arrives while the page is hidden, and
     * onResume clears it and reloads once.
     */
    private static boolean pendingReload = false;//标签状态改变
    private Activity activity;
    private View headerLayout;
    /**
     * Built in findViews and added as a header of subscribedListView, so read-only groups scroll
     * above the sortable ones; its adapter's editMode is never turned on, so these rows never show
     * the remove icon.
     */
    private BangListView headerListView;//已订阅区域：只读Adapter项
    private DragSortListView subscribedListView;//已订阅区域：可拖拽排序项
    private TextView editButton;
    private View bodyView;
    private BangListView otherListView;
    private View otherTagHeader;
    private View otherTagCutline;

    private LayoutInflater inflater;
    private SubscribedLabelGroupAdapter readOnlyAdapter;//只读标签
    private SubscribedLabelGroupAdapter subscribedAdapter;//可订阅可排序标签
    private OtherLabelGroupAdapter otherAdapter;//未订阅标签
    private boolean editing = false;//标签可编辑状态
    /**
     * 已订阅标签缓存
     */
    private List<SLabelGroup> subscribedGroups;
    /**
     * Copy of subscribedGroups after LabelCache filtering against the latest result;
     * subscribedAdapter shows this list, while subscribedGroups is the one that gets saved.
     */
    private List<SLabelGroup> mergedGroups;
    /**
     * The drop listener sets this to subscribedAdapter.getGroups(), which returns the adapter's
     * own list rather than a copy, so it follows later changes to that adapter; setEditMode saves
     * it when edit mode ends.
     */
    private List<SLabelGroup> editedGroups;//用户在编辑模式下拖拽了的标签组
    /**
     * Once true it is not reset in this class, so every later renderLabels also writes
     * subscribedGroups to the cache.
     */
    private boolean needsSave = false;//订阅标签有更新
    private LabelInteractor.LabelApi labelService;
    /**
     * Kept as a field because the dialog callbacks are created before the adapter and read it only
     * when clicked; each new dialog replaces it.
     */
    private SubscribeLabelAdapter dialogGridAdapter;//订阅子标签弹窗Adapter
    private DragSortController dragSortController;
    /**
     * Created by showState on first use and reused after that.
     */
    private LoadingOverlay emptyStateHelper;

    /**
     * createDragController reads both fields once, when the controller is built; afterwards
     * setEditMode rewrites dragEnabled and pushes it to the controller.
     */
    public boolean dragEnabled = false;//是否允许拖拽标签
    public int dragStartMode = 0;//拖拽触发条件

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_label_subscribe);

        initTitle();
        findViews();
        initData();
        bindListeners();
        trackScreen("编辑订阅");
        initPlaceholder();
    }

    private void initPlaceholder() {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the default bus; bindListeners registers this activity through
        // EventBusHelper.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(PushEvent event) {
        // subscribeGroup and setEditMode post LABEL_DATA_CHANGE_EVENT themselves, so any of those
        // posts delivered here while the page is visible starts another full load.
        switch (event.getType()) {
            case LABEL_DATA_CHANGE_EVENT: {
                if (isVisible) {
                    getPresenter().showLoading();
                    loadLabels(true);
                    pendingReload = false;
                } else {
                    // Deferred reload: onResume sees the flag and calls loadLabels once the page
                    // is shown again.
                    pendingReload = true;
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Posts the complete tag list that results from changing one group. A JSONException from
     * buildParams is thrown before any request is sent.
     */
    private void subscribeGroup(final SLabelGroup group, final int mode) throws JSONException {

        JSONObject params = buildParams(group, mode);
        Logger.error("params--->" + params);
        RestClient.postJson(ApiUrls.userTagsAltUrl(), params, new ResponseCallback<ResultLabelSubscribeActivity.ResultLabelGroup>() {
            @Override
            public void onSuccess(int statusCode, ResultLabelSubscribeActivity.ResultLabelGroup response) {
                super.onSuccess(statusCode, response);
                LabelGroupResult result = null;
                if (response != null) {
                    result = response.toMyResultLabelGroup();
                }

                if (result != null && result.labelGroupList != null) {
                    // The read-only groups now shown are put at the front of the returned list; a
                    // null response or list skips this, and renderLabels then shows the empty
                    // state.
                    result.labelGroupList.addAll(0, readOnlyAdapter.getGroups());
                }
                EventBus.getDefault().post(new PushEvent(PushEvent.EventType.LABEL_DATA_CHANGE_EVENT));
                BangApplication.getInstance().getInteractors().labelUpdateState.setUpdated(true);
                // Makes renderLabels write subscribedGroups to the local cache.
                needsSave = true;
                renderLabels(result);
                // Clears the flag that initData reads through isClassFlagged when this page is
                // next created.
                BangApplication.getInstance().getActivityRecords().setClassFlag(LabelSubscribeActivity.this.getClass(), false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(Throwable error, String message) {
                // The lists stay as they were; only a toast reports the failure.
                Toast.makeText(activity, R.string.tips_fail_subscribe_labels, Toast.LENGTH_SHORT).show();
                super.onFailure(error, message);
            }
        });
    }

    private void bindListeners() {
        EventBusHelper.register(this);

        editButton.setOnClickListener(this);
        bodyView.setOnClickListener(this);
        subscribedListView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // Removes the group first and then inserts it at to, so to indexes the list after
                // the removal; for example, moving from 0 to 2 in [A,B,C] gives [B,C,A].
                SLabelGroup temp = subscribedAdapter.getGroup(from);
                subscribedAdapter.removeGroup(from);
                subscribedAdapter.insertGroup(temp, to);
                subscribedAdapter.notifyDataSetChanged();
                // Only keeps a reference to the reordered list; nothing is saved until setEditMode
                // ends edit mode.
                editedGroups = subscribedAdapter.getGroups();
            }
        });
        otherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (subscribedAdapter.editMode) {
                    setEditMode(false);
                } else {
                    SLabelGroup group = otherAdapter.getGroup(position);
                    if (group != null) {
                        // The detail screen gets a new ArrayList of the subscribed groups, so
                        // changes to that list there do not reorder this adapter, though the group
                        // objects are shared.
                        LabelGroupDetailActivity.LabelGroupIntentBuilder intentBuilder = new LabelGroupDetailActivity.LabelGroupIntentBuilder(activity, new ArrayList<SLabelGroup>(subscribedAdapter.getGroups()), group);
                        intentBuilder.launch();
                    }
                }
            }
        });
        subscribedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows open the detail screen only outside edit mode, so a tap during drag sorting
                // does nothing.
                if (!subscribedAdapter.editMode) {

                    // ListView positions include the header view added in findViews, so with one
                    // header, position 1 maps to group 0.
                    SLabelGroup group = subscribedAdapter.getGroup(position - subscribedListView.getHeaderViewsCount());
                    if (group != null) {
                        // Stores the open time under the group id as a string before the detail
                        // screen starts.
                        AppPreferences.getInstance(activity).setLabelGroupRead(String.valueOf(group.id), System.currentTimeMillis());
                        LabelGroupDetailActivity.LabelGroupIntentBuilder intentBuilder = new LabelGroupDetailActivity.LabelGroupIntentBuilder(activity, new ArrayList<SLabelGroup>(subscribedAdapter.getGroups()), group);
                        intentBuilder.launch();
                        // Tells subscribers that this group id was opened.
                        EventBus.getDefault().post(new PushEvent(PushEvent.EventType.LABEL_GROUP_MARK_CHANGE_EVENT, group.id));
                    }
                }
            }
        });
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleAndIcon(R.string.title_labelgroup_subscribe, 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
    }

    private void findViews() {
        headerLayout = findViewById(R.id.subscribe_headerlayout);
        editButton = ((TextView) findViewById(R.id.edit));
        bodyView = findViewById(R.id.body);

        headerListView = new BangListView(activity);
        headerListView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Both the read-only and the sortable sections use SubscribedLabelGroupAdapter; this one
        // starts empty and is filled by renderLabels.
        readOnlyAdapter = new SubscribedLabelGroupAdapter(null);
        headerListView.setAdapter(readOnlyAdapter);

        subscribedListView = ((DragSortListView) findViewById(R.id.subscribe_listview));//底部可拖拽列表
        // addHeaderView runs here, before initData calls setAdapter; older Android versions
        // require this order for ListView headers.
        subscribedListView.addHeaderView(headerListView);
        // Built while dragEnabled is false and dragStartMode is 0, so sorting stays off until
        // setEditMode turns it on.
        dragSortController = createDragController(subscribedListView);
        subscribedListView.setFloatViewManager(dragSortController);
        subscribedListView.setOnTouchListener(dragSortController);
        subscribedListView.setDragEnabled(editing);//设置列表控制按钮

        otherTagHeader = findViewById(R.id.other_tag_headview);
        otherTagCutline = findViewById(R.id.other_tag_headview_cutline);

        otherListView = (BangListView) findViewById(R.id.other_tag_listview);

    }

    private void initData() {
        labelService = BangApplication.getInstance().getInteractors().labelApi;
        inflater = LayoutInflater.from(activity);
        subscribedAdapter = new SubscribedLabelGroupAdapter(null);
        subscribedListView.setAdapter(subscribedAdapter);
        otherAdapter = new OtherLabelGroupAdapter(null);
        otherListView.setAdapter(otherAdapter);

        // Loading stays visible until loadLabels completes or fails.
        getPresenter().showLoading();
        // The cached subscribed groups give the order the user saved; if the cache returns null,
        // renderLabels starts an empty list and marks it for saving.
        subscribedGroups = LabelInteractor.LabelCache.loadLabelGroups(activity, gson);
        loadLabels(!BangApplication.getInstance().getActivityRecords().isClassFlagged(this.getClass()));
    }

    /**
     * Builds {"tags": [...]} holding every label name that should stay subscribed after the
     * change. Names from the chosen group (subscribe mode only) come first, then names from the
     * read-only and subscribed groups, each added once; names of a group being removed are
     * subtracted last. Example: A{a1 on, a2 off}, B{b1 on}. Unsubscribing B gives kept [a1],
     * removed [b1], so tags are ["a1"]. Subscribing C{c1 on} instead gives ["c1","a1","b1"].
     */
    private JSONObject buildParams(SLabelGroup group, int mode) throws JSONException {

        JSONObject params = new JSONObject();
        ArrayList<String> subscribedLabels = new ArrayList<>();
        ArrayList<String> unSubscribedLabels = new ArrayList<>();

        //添加选中项
        if (mode == MODE_SUBSCRIBE && group != null && group.labelList != null) {
            for (SLabel label :
                    group.labelList) {
                if (label != null) {
                    // Only labels whose isSubscribed flag is set are sent; the contains check
                    // keeps each name once.
                    if (label.isSubscribed && !subscribedLabels.contains(label.name)) {
                        subscribedLabels.add(label.name);
                    }
                }
            }
        }
        //添加已订阅组项
        collectTags(readOnlyAdapter.groups, mode, group, subscribedLabels, unSubscribedLabels);
        collectTags(subscribedAdapter.groups, mode, group, subscribedLabels, unSubscribedLabels);
        // removeAll drops every occurrence, so a name that also belongs to another subscribed
        // group is left out of the request too.
        subscribedLabels.removeAll(unSubscribedLabels);
        JSONArray ja = new JSONArray(subscribedLabels);
        params.put("tags", ja);
        return params;
    }

    /**
     * Fills the two name lists from the given groups. Null groups and groups whose labelList is
     * null or empty are skipped. In unsubscribe mode, the group whose id matches the chosen one
     * adds all its non-empty names to the removal list, flagged or not, and adds nothing to the
     * kept list. Every other group adds its names flagged isSubscribed.
     */
    protected void collectTags(List<SLabelGroup> sLabelGroups, int mode, SLabelGroup group, ArrayList<String> subscribedLabels, ArrayList<String> unSubscribedLabels) {
        if (sLabelGroups != null && sLabelGroups.size() > 0) {

            for (SLabelGroup subscribedAdapterGroup :
                    sLabelGroups) {
                if (subscribedAdapterGroup != null) {
                    if (subscribedAdapterGroup.labelList != null) {
                        if (subscribedAdapterGroup.labelList.size() == 0) continue;

                        // Groups match by id, and the names are read from the group passed in, not
                        // from the adapter's entry.
                        if (mode == MODE_UNSUBSCRIBE && subscribedAdapterGroup.id == group.id) {//待取消订阅的组：其标签全部加入取消列表
                            for (SLabel sl :
                                    group.labelList) {
                                if (sl != null) {
                                    if (!TextUtils.isEmpty(sl.name)) {
                                        if (!unSubscribedLabels.contains(sl.name)) {
                                            unSubscribedLabels.add(sl.name);
                                        }
                                    }
                                }
                            }
                            continue;
                        }

                        for (SLabel sl :
                                subscribedAdapterGroup.labelList) {
                            if (sl != null) {
                                if (sl.isSubscribed) {
                                    if (!subscribedLabels.contains(sl.name)) {
                                        subscribedLabels.add(sl.name);
                                    }
                                }
                            }
                        }
                    }

                }
            }


        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);

        // From here on, LABEL_DATA_CHANGE_EVENTs are deferred through pendingReload until
        // onResume.
        LabelSubscribeActivity.isVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        LabelSubscribeActivity.isVisible = true;

        MobclickAgent.onResume(this);

        // The flag is cleared before loading, so a later resume does not reload again for the same
        // change.
        if (pendingReload) {
            pendingReload = false;
            getPresenter().showLoading();
            loadLabels(true);
        }
    }

    private void loadLabels(boolean refresh) {
        // Each reply is mapped to a LabelGroupResult and passed to renderLabels, which rebuilds
        // all three lists. A null reply makes toResult throw, and RxJava routes that to onError.
        // The two log lines print the thread name at the map step and at onNext.
        labelService.getLabelGroups().compose(SchedulerTransformers.ioToMainShared()).map(new Func1<ResultLabelSubscribeActivity.ResultLabelGroup, LabelGroupResult>() {
            @Override
            public LabelGroupResult call(ResultLabelSubscribeActivity.ResultLabelGroup resultLabelGroup) {
                Logger.warn("======  label refreshData====> " + Thread.currentThread().getName());
                return toResult(resultLabelGroup);
            }

            public LabelGroupResult toResult(ResultLabelSubscribeActivity.ResultLabelGroup resultLabelGroup) {
                return resultLabelGroup.toMyResultLabelGroup();
            }
        }).compose(SchedulerTransformers.ioToMain()).subscribe(new Subscriber<LabelGroupResult>() {
            @Override
            public void onNext(LabelGroupResult result) {
                showResult(result);
            }

            @Override
            public void onCompleted() {
                // Loading is hidden when the stream completes. On error it is hidden there as
                // well.
                getPresenter().hideLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                // A failed load hides loading and shows the load-failure state.
                getPresenter().hideLoading();
                // Any state other than "empty" shows the load-failure text, so a failed load hides
                // every list behind that message.
                showState("error");
            }

            public void showResult(LabelGroupResult result) {
                Logger.warn("======  label onNext====> " + Thread.currentThread().getName());
                renderLabels(result);
            }

        });
    }

    /**
     * Hides the subscribed and other sections and shows a message over otherListView. The string
     * "empty" gives the empty text and image; any other string gives the load-failure ones.
     */
    private void showState(String state) {
        if (emptyStateHelper == null) {
            emptyStateHelper = new LoadingOverlay(activity, otherListView, true, null);
        }
        headerLayout.setVisibility(View.GONE);
        subscribedListView.setVisibility(View.GONE);
        setOtherTagsVisible(false);
        if (state.equals("empty")) {
            emptyStateHelper.showText(getString(R.string.empty_null), R.drawable.bang_bg_empty,
                    0);
        } else {
            emptyStateHelper.showText(getString(R.string.load_failure), R.drawable.bang_icon_find_grid_load_fail,
                    0);
        }
    }

    /**
     * Rebuilds the three lists from a result by updating the cached subscribedGroups in place.
     * Read-only groups are removed from it. A subscribed group replaces its cached entry, keeping
     * its position, or is appended if new. An unsubscribed group moves to other. Example: cache
     * [A,B] and result [B subscribed, C subscribed, A not, R read-only] give subscribedGroups
     * [B',C] and other [A].
     */
    private void renderLabels(LabelGroupResult result) {
        if (result == null || result.labelGroupList == null || result.labelGroupList.size() == 0) {
            // A null or empty result only switches the page to the empty state; the adapters keep
            // their old contents.
            showState("empty");
            return;
        }

        if (subscribedAdapter != null) {
            // clearGroups does not notify, so each adapter is notified here explicitly.
            subscribedAdapter.clearGroups();
            subscribedAdapter.notifyDataSetChanged();
        }
        if (otherAdapter != null) {
            otherAdapter.clearGroups();
            otherAdapter.notifyDataSetChanged();
        }
        ArrayList<SLabelGroup> other = new ArrayList<>();
        if (subscribedGroups == null)
        {
            subscribedGroups = new ArrayList<>();
            needsSave = true;
        }
        for (SLabelGroup labelGroup :
                result.labelGroupList) {
            if (labelGroup != null) {
                if (labelGroup.isReadOnly == true) {
                    // Removal here, and contains, indexOf and remove in updateSubscribed, rely on
                    // SLabelGroup's equals.
                    subscribedGroups.remove(labelGroup);
                } else {
                    subscribedGroups = updateSubscribed(labelGroup.isSubscribed(), subscribedGroups, labelGroup, other);
                }
            }
        }
        mergedGroups = new ArrayList<>(subscribedGroups);

        //本地数据与远程数据合并
        mergedGroups = LabelInteractor.LabelCache.filterLabelGroups(result, mergedGroups);

        if (subscribedAdapter == null) {
            subscribedAdapter = new SubscribedLabelGroupAdapter(mergedGroups);
            subscribedListView.setAdapter(subscribedAdapter);
        } else {
            subscribedAdapter.clearGroups();
            subscribedAdapter.addGroups(mergedGroups);
        }
        readOnlyAdapter.clearGroups();
        // The read-only header list is rebuilt from result.getReadOnlyList().
        readOnlyAdapter.addGroups(result.getReadOnlyList());
        // Both sections are hidden only when neither sortable nor read-only groups remain.
        if (subscribedAdapter.isEmpty() && readOnlyAdapter.isEmpty()) {
            headerLayout.setVisibility(View.GONE);
            subscribedListView.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            subscribedListView.setVisibility(View.VISIBLE);
        }


        if (otherAdapter == null) {
            otherAdapter = new OtherLabelGroupAdapter(other);
            otherListView.setAdapter(otherAdapter);
        } else {
            otherAdapter.clearGroups();
            otherAdapter.addGroups(other);
        }
        // Shows the other section even while edit mode is on; setOtherTagsVisible still hides it
        // when otherAdapter is empty.
        setOtherTagsVisible(true);

        if (needsSave) {
            // Saves subscribedGroups rather than mergedGroups, so the cached order is the one from
            // before filtering.
            LabelInteractor.LabelCache.saveLabelGroups(activity, gson, subscribedGroups);
        }
    }

    //将标签分割成订阅和未订阅
    private List<SLabelGroup> updateSubscribed(boolean isSubscribed, List<SLabelGroup> subscribed, SLabelGroup labelGroup, ArrayList<SLabelGroup> other) {
        List<SLabelGroup> _subscribed = subscribed;
        // Changes and returns the same list. A subscribed group overwrites the equal cached entry
        // at that entry's index, or is appended if absent. An unsubscribed group is removed and
        // added to other.
        if (isSubscribed) {
            if (_subscribed.contains(labelGroup)) {//已关注的已有的SLabelGroup, 毕竟还是用新的SLabelGroup覆盖之
                _subscribed.set(_subscribed.indexOf(labelGroup), labelGroup);
            } else {
                _subscribed.add(labelGroup);
            }
        } else {
            _subscribed.remove(labelGroup);
            other.add(labelGroup);
        }

        return _subscribed;
    }

    /**
     * Turns drag sorting, the drag hint, the remove icons and the edit/ok label on or off
     * together, and hides the other groups while editing. If the save branch below runs, the
     * dragged order becomes subscribedGroups, is written to the cache and is announced with
     * LABEL_DATA_CHANGE_EVENT.
     */
    private void setEditMode(boolean editing) {
        this.editing = editing;
        dragEnabled = this.editing;
        dragSortController.setSortEnabled(dragEnabled);
        subscribedListView.setDragEnabled(this.editing);
        findViewById(R.id.drag_sort_summary).setVisibility(this.editing ? View.VISIBLE : View.GONE);

        //本地存储
        if (editedGroups != null && editButton.getText().equals("确定")) {
            LabelInteractor.LabelCache.saveLabelGroups(activity, gson, editedGroups);
            subscribedGroups = new ArrayList<>(editedGroups);
            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.LABEL_DATA_CHANGE_EVENT));
        }

        editButton.setText(this.editing ? R.string.ok : R.string.edit);
        // Only subscribedAdapter's editMode changes, so only sortable rows show the remove icon.
        subscribedAdapter.editMode = this.editing;
        subscribedAdapter.notifyDataSetChanged();
        setOtherTagsVisible(!editing);
    }

    private void setOtherTagsVisible(boolean visible) {
        //other_tag_headview
        if (otherAdapter == null || otherAdapter.isEmpty()) {
            otherTagHeader.setVisibility(View.GONE);
            otherTagCutline.setVisibility(View.GONE);
            otherListView.setVisibility(View.GONE);
            return;
        }

        //其他标签显示
        otherTagHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
        otherTagCutline.setVisibility(visible ? View.VISIBLE : View.GONE);
        otherListView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit: {
                UserItem u = BangApplication.getInstance().getCurrentUser();
                this.trackEvent("关注", "关注-编辑订阅", "关注-编辑订阅-编辑");
                // Editing needs a logged-in user; otherwise a login prompt appears and the mode
                // does not change.
                if (u.isLogin()) {
                    setEditMode(!editing);
                } else {
                    DialogUtils.showNoLoginDialog(activity, getString(R.string.info_see_user_no_login));
                }
                break;
            }
            case R.id.body: {
                if (editing) {//标签处于可编辑状态时，点击页面空白处隐藏编辑状态
                    setEditMode(false);
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * 未订阅标签Adapter
     */
    private class OtherLabelGroupAdapter extends BaseAdapter {
        final int layoutRes = R.layout.item_other_labelgroup;
        /**
         * The adapter keeps its own list, filled by copying elements in the constructor and in
         * addGroups. SubscribedLabelGroupAdapter inherits this storage and overrides only getView.
         */
        List<SLabelGroup> groups = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getGroup(position);
        }

        /**
         * Null or empty input leaves the list empty.
         */
        private OtherLabelGroupAdapter(List<SLabelGroup> groups) {
            if (groups != null) {
                if (groups.size() > 0) {
                    this.groups.addAll(groups);
                }
            }
        }

        @Override
        public int getCount() {
            return groups == null ? 0 : groups.size();
        }

        public SLabelGroup getGroup(int position) {
            // Positions at or past the end give null instead of throwing.
            return groups == null || position >= groups.size() ? null : groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            // A new row gets its holder from GroupViewHolder's constructor, which stores it as the
            // view tag; a recycled row reads it back.
            if (convertView == null) {
                convertView = inflater.inflate(layoutRes, null);
                holder = new GroupViewHolder(convertView);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            if (groups!=null) {
                final SLabelGroup labelGroup = groups.get(position);

                holder.nameView.setText(labelGroup.name);

                // The listener is set again on every bind, so a recycled row acts on its current
                // group. It ends edit mode before opening the subscribe dialog.
                holder.buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (labelGroup != null) {
                            if (editing) {//标签处于可编辑状态
                                setEditMode(false);
                            }
                            showSubscribeDialog(labelGroup);
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * Does not notify observers; callers do that themselves.
         */
        public void clearGroups() {
            if (groups != null) {
                groups.clear();
            }
        }

        /**
         * Unlike clearGroups, this notifies after adding. The parameter is a raw List, so its
         * elements are added unchecked.
         */
        public void addGroups(List groups) {
            if (this.groups != null) {
                if (groups != null) {
                    this.groups.addAll(groups);
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Neither removeGroup nor insertGroup notifies; the drop listener calls
         * notifyDataSetChanged after both.
         */
        public void removeGroup(int index) {
            groups.remove(index);
        }

        public void insertGroup(SLabelGroup group, int index) {
            groups.add(index, group);
        }

        /**
         * Returns the live list, not a copy.
         */
        public List<SLabelGroup> getGroups() {
            return groups;
        }
    }

    /**
     * 已订阅标签Adapter
     */
    private class SubscribedLabelGroupAdapter extends OtherLabelGroupAdapter {
        public static final int itemLayout = R.layout.item_subscribed_labelgroup;
        /**
         * Set only by setEditMode and only on subscribedAdapter; while true, rows show the remove
         * icon and their summary is disabled.
         */
        public boolean editMode = false;
        private int normalColor;
        private int subscribedColor;

        private SubscribedLabelGroupAdapter(List<SLabelGroup> groups) {
            super(groups);
            // Summary colour for read-only rows; subscribedColor is used for all other rows.
            normalColor = getResources().getColor(R.color.text_C5);//nonsubscribedColor
            subscribedColor = getResources().getColor(R.color.label_group_name_subscribed);//subscribedColor
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SubscribedGroupViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(itemLayout, null);
                holder = new SubscribedGroupViewHolder(convertView);
            } else {
                holder = (SubscribedGroupViewHolder) convertView.getTag();
            }

            if (holder != null) {
                holder.removeIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);

                final SLabelGroup labelGroup = getGroup(position);

                if (labelGroup != null) {
                    holder.nameView.setText(labelGroup.name);//标签名称

                    if (labelGroup.labelList == null) {
                        holder.summaryView.setVisibility(View.GONE);
                    } else {
                        holder.summaryView.setVisibility(View.VISIBLE);//标签显示

                        // When the counts are equal, the summary shows the all-subscribed string,
                        // so 0 of 0 counts as all. Otherwise, 3 of 5 labels, for example, formats
                        // labelgroup_subscribed_count with 3 and 5.
                        final int subscribed = labelGroup.getSubscribeCount();//标签订阅数量
                        final int total = labelGroup.labelList.size();
                        if (subscribed == total) {
                            holder.summaryView.setText(R.string.all_label_subscribe);
                        } else {
                            holder.summaryView.setText(getString(R.string.labelgroup_subscribed_count, subscribed, total));
                        }
                    }
                }

                // Tapping remove sends the unsubscribe request at once; the row stays until the
                // reply re-renders the lists through renderLabels.
                holder.removeIcon.setOnClickListener(new View.OnClickListener() {//标签移除
                    @Override
                    public void onClick(View v) {
                        try {
                            subscribeGroup(labelGroup, MODE_UNSUBSCRIBE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        notifyDataSetChanged();
                    }
                });
                // Read-only rows replace the count text with already_subscribe in the normal
                // colour.
                if (labelGroup.isReadOnly) {
                    holder.summaryView.setText(R.string.already_subscribe);
                    holder.summaryView.setTextColor(normalColor);
                } else {
                    holder.summaryView.setTextColor(subscribedColor);
                }
                // A disabled view ignores taps, so a listener left on a recycled row by an earlier
                // bind does not fire.
                if (editMode || labelGroup.isReadOnly) {
                    holder.summaryView.setEnabled(false);
                } else {
                    holder.summaryView.setEnabled(true);
                    holder.summaryView.setClickable(true);
                    holder.summaryView.setOnClickListener(new View.OnClickListener() {//弹出订阅弹窗
                        @Override
                        public void onClick(View v) {
                            showSubscribeDialog(labelGroup);
                        }
                    });
                }
            }
            return convertView;
        }

    }

    private class GroupViewHolder {
        TextView nameView;
        TextView buttonView;

        public GroupViewHolder(View view) {
            // Stores the holder as the row tag so recycled rows can find it again.
            view.setTag(this);
            this.nameView = ((TextView) view.findViewById(R.id.name));
            // buttonView stays null when the row layout has no R.id.button view.
            if (view.findViewById(R.id.button) != null)
                this.buttonView = ((TextView) view.findViewById(R.id.button));
        }
    }

    private class SubscribedGroupViewHolder extends GroupViewHolder {
        ImageView removeIcon;
        TextView summaryView;

        public SubscribedGroupViewHolder(View view) {
            super(view);
            this.removeIcon = ((ImageView) view.findViewById(R.id.icon_remove));
            this.summaryView = ((TextView) view.findViewById(R.id.summary));
        }
    }

    /**
     * Opens a dialog to pick labels for the group, but only when loginChecker accepts the user. OK
     * calls subscribeGroup with this group, whose labelList is the same list handed to
     * dialogGridAdapter. Cancel or dismissal calls saveChanges on the adapter. The check box
     * selects or clears all labels and mirrors the adapter's state.
     */
    private void showSubscribeDialog(final SLabelGroup labelGroup) {
        if (BangApplication.getInstance().getInteractors().loginChecker.checkLogin(activity)) {
            MaterialDialog dialog = DialogUtils.createDialog(activity,
                    R.layout.dialog_subscribe_label,
                    true,
                            getString(R.string.ok),
                            getString(R.string.cancel),
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            switch (which) {
                                case POSITIVE: {
                                    trackEvent(subscribeTag, "关注-编辑订阅", "关注-编辑订阅-订阅");
                                    try {
                                        subscribeGroup(labelGroup, MODE_SUBSCRIBE);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                                case NEGATIVE: {
                                    dialogGridAdapter.saveChanges();
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogGridAdapter.saveChanges();
            }
        });
        // The dialog is shown before its custom view is filled; the button and cancel callbacks
        // read dialogGridAdapter only when triggered, after it is assigned below.
        dialog.show();

        View dialogView = dialog.getCustomView();
        final TextView checkBox = (TextView) dialogView.findViewById(R.id.checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If every label is on, the box turns them all off; otherwise it turns them all
                // on.
                boolean targetState = dialogGridAdapter.allSubscribed() ? false : true;
                dialogGridAdapter.setAllSubscribed(targetState);
                int resId = targetState ? R.drawable.img_label_checked : R.drawable.img_label_unchecked;
                checkBox.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            }
        });

            ((TextView) dialogView.findViewById ( R.id.title )).setText ( labelGroup.name );

            GridView gridView = (GridView) dialogView.findViewById(R.id.gridview);
            dialogGridAdapter = new SubscribeLabelAdapter(activity, labelGroup.labelList);
            gridView.setAdapter(dialogGridAdapter);

            // For a group that is not yet subscribed, all labels start selected.
            if (!labelGroup.isSubscribed()) {
                dialogGridAdapter.setAllSubscribed(true);
            }
            dialogGridAdapter.notifyDataSetChanged();
            // The observer keeps the check box icon in step with later changes; the icon is also
            // set once right after, because registering does not fire the observer.
            dialogGridAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    int resId = (dialogGridAdapter.allSubscribed()) ? R.drawable.img_label_checked : R.drawable.img_label_unchecked;
                    checkBox.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                }
            });

            int resId = (dialogGridAdapter.allSubscribed()) ? R.drawable.img_label_checked : R.drawable.img_label_unchecked;
            checkBox.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialogGridAdapter.toggleLabel(parent, view, position, id);
                }
            });
        }
    }

    /**
     * 创建拖拽排序控制器
     *
     * @param dslv 需要控制的 {@link DragSortListView}
     */
    public DragSortController createDragController(DragSortListView dslv) {

        DragSortController controller = new DragSortController(dslv);
        controller.setBackgroundColor(getResources().getColor(R.color.list_selector_press));
        // Reads dragEnabled and dragStartMode only when the controller is built; later changes
        // reach it only where setEditMode calls setSortEnabled.
        controller.setSortEnabled(dragEnabled);
        controller.setDragInitMode(dragStartMode);
        return controller;
    }
}

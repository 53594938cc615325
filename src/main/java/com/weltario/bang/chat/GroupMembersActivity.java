/*
 * Shows the members of one group chat room in a pull-to-refresh list, fetched page by page from
 * the server, and lets the room owner remove members. onCreate reads the room id, name, owner name
 * and role from the intent and finishes at once if the id or name is empty; otherwise it builds
 * the adapter and starts the first load. loadMembers requests a page by offset and limit, and
 * onMembersLoaded replaces the list when offset is 0 and appends otherwise. The loading flag is
 * shared by the refresh listeners and the request callbacks so that a second load does not start
 * while one is running. Tapping a member opens the profile, or for the owner offers removal
 * through kickMember.
 */
package com.weltario.bang.chat;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.chat.adapter.GroupMemberAdapter;
import com.weltario.bang.chat.bean.ChatRoomMemberResult;
import com.weltario.bang.model.XmppUserChatRooms;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.ResultListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.Charsets;
import com.google.gson.JsonSyntaxException;
import org.json.JSONException;
import org.json.JSONObject;

import com.evnera.develop.log.Logger;

public class GroupMembersActivity extends SwipeBackActivity implements ParamKeys {

    /**
     * Extra key under which createIntent stores the show-level flag.
     */
    private static final String IS_SHOW_LEVEL_KEY = "is_show_level";

    public static final String TAG = GroupMembersActivity.class.getSimpleName();
    private BaseActivity activity;
    private PullToRefreshListView memberList;
    private String roomId, roomName, ownerName;
    private GroupMemberAdapter adapter;
    /**
     * True from the start of loadMembers until onMembersLoaded or the request's onFinish clears
     * it; refresh gestures are ignored while it is set.
     */
    private boolean loading;
    /**
     * Index of the first member requested; 0 marks a fresh load that clears the list, otherwise it
     * equals the number of rows already shown.
     */
    private int offset = 0;
    /**
     * Sent as the limit of each request; for example, after two full pages a pull-up sets offset
     * to 120.
     */
    private final int pageSize = 60;
    /**
     * Set in initAdapter only when the intent's owner name equals the current user's name.
     */
    private boolean isOwner = false;
    private int role ;
    private boolean showLevel;

    /**
     * Callback the adapter uses for member taps; only the string action "action_click" is handled,
     * reading kick_user_name, uid and position from the bundle.
     */
    private ResultListener itemClickListener = new ResultListener() {
        @Override
        public void onIntResult(int resultCode, Bundle data) {

        }

        @Override
        public void onStringResult(final String action, final Bundle data) {

            if ("action_click".equals(action)){

                // Taps on an empty list are ignored.
                if (adapter == null || adapter.getCount() <= 0)
                    return;

                final String kickUserName = data.getString("kick_user_name");
                // The owner gets a two-item menu for every row but their own; because isOwner
                // implies ownerName matched a name, ownerName is not null here. Everyone else, and
                // the owner's own row, falls through to the profile.
                if (isOwner && !ownerName.equals(kickUserName)){
                    DialogUtils.showListDialog(activity, new String[]{"查看资料", "移除"}, new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            switch (which){
                                case 0:
                                {
                                    PersonalHomeActivity.start(activity, data.getString("uid"), null);
                                    break;
                                }
                                case 1:
                                {
                                    // The row is looked up by the position carried in the bundle
                                    // when the menu item is chosen.
                                    final int position = data.getInt("position");
                                    ChatRoomMemberResult.ChatRoomMember member = (ChatRoomMemberResult.ChatRoomMember)adapter.getItem(position);
                                    // Members with the teacher role cannot be removed; a toast
                                    // explains and no confirm dialog is shown.
                                    if (member.getUserRole() == XmppUserChatRooms.UserRoomRole.TEACHER){
                                        Toast.makeText(activity, com.weltario.bang.R.string.tips_info_not_allow_kick_teacher, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    DialogUtils.showConfirmDialog(activity, "确定移除该组员？", new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                if (which == DialogAction.POSITIVE) {
                                                    // Removal only starts after the positive button of
                                                    // the confirm dialog.
                                                    kickMember(kickUserName, data.getInt("position"));
                                                }
                                            }
                                    });
                                    break;
                                }
                            }

                        }
                    });

                    // Returning here keeps the profile screen from also opening after the menu is
                    // shown.
                    return;
                }

                PersonalHomeActivity.start(activity, data.getString("uid"), null);
            }

        }
    };

    /**
     * Sends a GET with the room id as "name" and the user to remove; the row at the given position
     * is dropped only when the reply's state is 1. Any other state or an error reply leaves the
     * list unchanged with no message.
     */
    private void kickMember(String kickUserName, final int position){
        RequestParams params = new RequestParams();
        params.put("name", roomId);
        params.put("kick_user_name", kickUserName);
        ApiClient.get(ApiUrls.groupKickUrl(), params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.warn(TAG, "------------------------------------删除啊---");
                try {
                    Logger.warn(TAG, "response.getInt---->" + response.toString());
                    Logger.warn(TAG, "response.getInt---->" + response.getInt("state"));
                    // Only a state of 1 counts as success; a missing state key throws
                    // JSONException and is just printed.
                    if (response.getInt("state") == 1){
                        adapter.remove(adapter.getItem(position));
                        adapter.notifyDataSetChanged();
                        Toast.makeText(GroupMembersActivity.this, "移除成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

     @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        readIntentExtras();
        // Both the room id and name are required; without them the screen closes before any layout
        // is set.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(roomName)) {
            Toast.makeText(activity, R.string.tips_open_failed, Toast.LENGTH_LONG).show();
            finish();
            BangApplication.onActivityExit();
            return;
        }

        // Order matters: initViews must run before initAdapter and setupRefresh, because both use
        // memberList.
        setContentView(R.layout.activity_group_members);
        initTitle();
        initViews();
        initAdapter();
        setupRefresh();
        trackScreen("群组_" + roomId + "[成员]");
    }

    private void initAdapter() {

        final String myName = BangApplication.getInstance().getCurrentUser().uname;

        Logger.verbose("\t\t\t\t\t\t");
        Logger.verbose("\t\t\t\t\t\t");
        Logger.verbose("wiki my name ===> " + myName);
        Logger.verbose("wiki owner name ===> " + ownerName);
        Logger.verbose("wiki room name ===> " + roomName);
        // Ownership is decided by comparing names, so an empty owner name never makes the current
        // user an owner.
        if (!TextUtils.isEmpty(ownerName) && ownerName.equals(myName)) {
            isOwner = true;
        }
        // The icon size dimension is passed for both size arguments of the avatar options.
        int radius = (int)getResources().getDimension(com.weltario.bang.R.dimen.bang_icon_size);
        DisplayImageOptions imageOptions = activity.buildAvatarDisplayOptions(
                R.drawable.icon_avatar_default_circle, R.drawable.icon_avatar_default_circle,
                radius,radius).build();
        adapter = new GroupMemberAdapter(activity, imageOptions);
        adapter.setOnMemberActionListener(itemClickListener);
        adapter.setCurrentUserName(ownerName);
        adapter.setSelectedPosition(role);
        adapter.setShowLevel(showLevel);
        // The adapter is wrapped in two animation adapters, and the wrapper must be given the
        // inner list view before being set on it.
        ScaleInAnimationAdapter mAnimAdapter = new ScaleInAnimationAdapter(new SwingBottomInAnimationAdapter(adapter));
        mAnimAdapter.setAbsListView(memberList.getRefreshableView());
        memberList.setAdapter(mAnimAdapter);

        // The first page is loaded with offset still 0, under the loading indicator.
        getPresenter().showLoading();
        loadMembers(roomId);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        roomId = intent.getStringExtra("room_id");
        roomName = intent.getStringExtra("room_name");
        ownerName = intent.getStringExtra("com.weltario.bang.extra.text_ownerName");
        // Role defaults to -1 when the extra is absent.
        role = intent.getIntExtra("role", -1);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void setupRefresh() {
        memberList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging from the first member.
                if (!loading) {
                    offset = 0;
                    loadMembers(roomId);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!loading) {
                    // Pull-up continues from the current row count; with 60 rows shown, the next
                    // request asks for members 60 onward.
                    offset = adapter.getCount();
                    loadMembers(roomId);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    private void initViews(){
        memberList = (PullToRefreshListView)findViewById(android.R.id.list);
        memberList.setMode(PullToRefreshBase.Mode.BOTH);

    }

    @Override
    public void initTitle() {
        super.initTitle();
        initTitleBar();
    }

    private void initTitleBar(){
        appTitle.setTitleAndIcon(R.string.groups_text_group_member, 0);
        appTitle.setTitleColor(getResources().getColor(com.weltario.bang.R.color.app_frame_text_color));
        appTitle.setOnBackClickListener(new AppTitle.OnBackClickListener() {
            @Override
            public void onBackClick(View v) {
                BangApplication.onActivityExit();
                finish();
            }
        });
    }

    /**
     * Uses the roomId field; the roomJid argument is not used. loading is cleared and the refresh
     * completed when the request finishes, whatever its outcome.
     */
    private void loadMembers(String roomJid) {
        loading = true;
        // With offset 0 this yields the base URL, then roomId, then
        // "/chat_member/?limit=60&offset=0".
        String url = buildMembersUrl(ApiUrls.groupChatBaseUrl(), roomId, String.valueOf(offset), String.valueOf(pageSize));
        Logger.debug("bug","url ====>" + url);
        ApiClient.getDirect(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String json) {
                // A non-200 status or empty body parses nothing; onFinish still clears loading and
                // ends the refresh.
                if (statusCode != 200 || TextUtils.isEmpty(json))
                    return;

                Logger.verbose(json);
                // A null or unparsable result is skipped.
                ChatRoomMemberResult rpst;
                try {
                    rpst = gson.fromJson(json, ChatRoomMemberResult.class);
                } catch (JsonSyntaxException e) {
                    return;
                }
                if (rpst != null) {
                    onMembersLoaded(rpst);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The network toast is shown on any failure, including server error codes.
                getPresenter().hideLoading();
                Toast.makeText(GroupMembersActivity.this, getString(R.string.has_no_network), Toast.LENGTH_SHORT).show();
                Logger.verbose(responseString);
            }

            @Override
            public void onFinish() {
                getPresenter().hideLoading();
                loading = false;
                memberList.onRefreshComplete();
            }
        });
    }

    protected void onMembersLoaded(ChatRoomMemberResult rpst) {

        // The page's member list is taken from the parsed result before anything else is touched.
        List<ChatRoomMemberResult.ChatRoomMember> members = rpst.list;
        // Returns early when the adapter is missing.
        if (adapter == null)
            return;

        // A fresh load replaces the rows, so a pull-down does not duplicate members.
        if (offset == 0)
            adapter.clear();

        if (members.size() == 0){
            // An empty first page reports no members at all; an empty later page reports that no
            // more members exist.
            int tips = offset == 0 ? R.string.has_none_member : R.string.has_no_more_member;
            Toast.makeText(GroupMembersActivity.this, tips, Toast.LENGTH_SHORT).show();
        }else {
            adapter.addAll(members);
        }

        // Clearing loading here as well as in onFinish lets the next gesture proceed as soon as
        // the rows are added.
        loading = false;
        memberList.onRefreshComplete();
    }
    
    /**
     * After a 200 ms delay, hides the loading indicator if a presenter exists, ends the refresh
     * animation and sets loading to the given value.
     */
    public void finishRefresh(final boolean isLoading){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getPresenter() != null){
                    getPresenter().hideLoading();
                }
                memberList.onRefreshComplete();
                loading = isLoading;
            }
        }, 200);
    }

    /**
     * Only limit and offset are URL-encoded as UTF-8; the room id is appended to the base URL as
     * given.
     */
    public String buildMembersUrl(String baseUrl, String roomJid, String offset, String count) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("limit", count));
        params.add(new BasicNameValuePair("offset", offset));
        return baseUrl + roomJid + "/chat_member/?" + URLEncodedUtils.format(params, Charsets.UTF_8);
    }

    /**
     * Nothing is started when createIntent returns null, which happens for an empty room id.
     */
    public static void start(Context context, String roomId, String roomName, String ownerName,int role ,boolean showLevel) {
        Intent intent = createIntent(context, roomId, roomName, ownerName, role, showLevel);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * The extra keys here match those read in readIntentExtras; FLAG_ACTIVITY_NEW_TASK allows
     * starting from a context that is not an activity.
     */
    public static Intent createIntent(Context context, String roomId, String roomName, String ownerName, int role, boolean showLevel) {
        if (TextUtils.isEmpty(roomId))
            return null;

        Intent intent = new Intent(context, GroupMembersActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("room_id", roomId);
        intent.putExtra("room_name", roomName);
        intent.putExtra("com.weltario.bang.extra.text_ownerName", ownerName);
        intent.putExtra("role",role);
        intent.putExtra(IS_SHOW_LEVEL_KEY, showLevel);
        return intent;
    }
}

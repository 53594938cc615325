/*
 * Lists the current user's visible chat rooms and lets the user turn push messages on or off for
 * each. initList loads the rooms from the local database, sorts them so rooms without push come
 * before those with push, and fills the adapter. Tapping a row opens a choice dialog; choosing a
 * state different from the room's current one sends it to the server. Only when the reply has
 * state 1 is the local database updated, and only if that update returns true are the room object
 * and the list changed. Failed or rejected requests show a toast.
 */
package com.weltario.bang.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.chat.adapter.GroupMessageSetAdapter;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.model.XmppUserChatRooms;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.widget.AppTitle;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMessageSetActivity extends SwipeBackActivity implements ParamKeys {
    private Activity activity;
    private ListView listView;
    private GroupMessageSetAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_message_set);
        activity = this;
        initTitle();
        initViews();
        initList();
        setupItemClick();

        trackScreen("群消息设置");
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitle(getString(R.string.settings));
        appTitle.setTitleColor(getResources().getColor(com.weltario.bang.R.color.app_frame_text_color));
        appTitle.setOnBackClickListener(new AppTitle.OnBackClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }
        });

    }

    private void initList(){
        // One pixel size is used for both dimensions of the rounded room icons.
        int iconSize = getResources().getDimensionPixelSize(com.weltario.bang.R.dimen.list_icon_size);
        DisplayImageOptions options = buildRoundedDisplayOptions(R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default2, iconSize, iconSize).build();
        adapter = new GroupMessageSetAdapter(activity, options);
        listView.setAdapter(adapter);
        // Rooms are read for the current user's uid; the result is sorted in place below.
        ArrayList<XmppUserChatRooms.UserChatRoom> rooms = ChatDbHelper.RoomHelper.getVisibleUserRooms(activity
                , gson, BangApplication.getInstance().getCurrentUser().uid, true);
        // Null entries sort first, then rooms without push, then rooms that receive push.
        Collections.sort(rooms, new Comparator() {
            @Override
            public int compare(Object left, Object right) {
                XmppUserChatRooms.UserChatRoom leftRoom = (XmppUserChatRooms.UserChatRoom)left;
                XmppUserChatRooms.UserChatRoom rightRoom = (XmppUserChatRooms.UserChatRoom)right;
                return compareRooms(leftRoom, rightRoom);
            }
            // Starts from -1, so a null left with a non-null right sorts first; for example, left
            // with push on and right with push off gives 1, placing push rooms later.
            public int compareRooms(XmppUserChatRooms.UserChatRoom left, XmppUserChatRooms.UserChatRoom right){
                int result = -1;
                if (left != null){
                    if (right == null){
                        result = 1;
                    }else if (left.isReceivePush != right.isReceivePush){
                        result = left.isReceivePush ? 1 : -1;
                    }else {
                        result = 0;
                    }
                }else if (right == null){
                    result = 0;
                }

                return result;

            }
        });
        // Clearing before adding keeps rows from being duplicated if the list is built again.
        adapter.clear();
        adapter.addAll(rooms);
        adapter.notifyDataSetChanged();

    }

    private void initViews() {
        listView = (ListView)findViewById(android.R.id.list);
    }

    private void setupItemClick(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                trackEvent("群消息设置","群点击","");
                DialogUtils.showListDialog(activity, getResources().getStringArray(R.array.group_message_set), new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, final int which, CharSequence text) {
                        // The room is fetched when the option is chosen; a null item ends the
                        // handler with no request.
                        final XmppUserChatRooms.UserChatRoom userChatRoom = (XmppUserChatRooms.UserChatRoom)adapter.getItem(position);
                        if (userChatRoom == null)
                            return;
                        // Option 0 turns push on; any other option turns it off.
                        boolean toSetReceivePush = false;
                        switch (which){
                            case 0:
                                toSetReceivePush = true;
                                break;
                            default:
                                break;
                        }

                        // Choosing the state the room already has sends no request.
                        if (userChatRoom.isReceivePush == toSetReceivePush){
                            return;
                        }

                        RequestParams params = new RequestParams();
                        params.put("name", userChatRoom.name);
                        // The server receives the new state as "1" or "0".
                        params.put("is_push", toSetReceivePush ? "1" : "0");
                        ApiClient.get(ApiUrls.pushStateUpdateUrl(), params, new TextHttpResponseHandler(){
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String json) {
                                // A non-200 status or empty body is handled as a failure, with
                                // null headers and throwable.
                                if (statusCode != 200 || TextUtils.isEmpty(json)){
                                    onFailure(statusCode, null,json, null);
                                    return;
                                }

                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    // A missing or null state is treated like a rejection and
                                    // shows the failure toast.
                                    if (!jsonObject.isNull("state") && jsonObject.getInt("state") == 1){
                                        // The database is updated before memory; if it returns
                                        // false, the room keeps its old flag and no toast is
                                        // shown.
                                        if (ChatDbHelper.RoomHelper.setReceivePush(activity, gson, BangApplication.getInstance().getCurrentUser().uid, userChatRoom.getRoomJid(), which == 0)){
                                            userChatRoom.isReceivePush = which == 0;
                                            adapter.notifyDataSetChanged();
                                        }
                                    }else {
                                        onFailure(statusCode, null,json, null);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onFailure(statusCode, null,json, null);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String errorString, Throwable throwable) {
                                Toast.makeText(activity, com.weltario.bang.R.string.tips_update_group_message_push_state_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Runs as soon as the request is sent, before any reply, so the row still
                        // shows the old state at this point.
                        adapter.notifyDataSetChanged();
                    }
                });

            }
        });
    }


    public static void start(Context context){
        Intent intent = createIntent(context);
        if (intent != null)
            context.startActivity(intent);
    }

    /**
     * Always returns an intent, so the null check in start never skips the launch.
     */
    public static Intent createIntent(Context context){
        return new Intent(context, GroupMessageSetActivity.class);
    }

}

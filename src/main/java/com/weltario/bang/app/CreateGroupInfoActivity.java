/*
 * Collects a group name and description, checks their lengths, and sends them with a location from
 * the intent to the group-creation endpoint. If the reply has state 1 and a room, the room is
 * stored in the local chat database for the current user. The activities are then cleared, the new
 * group's info screen opens, and the chat service is asked to sync rooms and join. Other replies
 * show a toast, with error code 100019 reported as sensitive words in the group info. A transport
 * failure shows the no-network message.
 */
package com.weltario.bang.app;

import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.model.CreateGroupItem;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.XmppUserChatRooms;
import com.google.gson.Gson;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.util.DateFormatter;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

public class CreateGroupInfoActivity extends SwipeBackActivity {

    private EditText groupNameEdit;
    private EditText groupInfoEdit;
    private Button createButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_groupinfo);
        initTitle();
        bindViews();
        trackScreen("");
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

    private void bindViews() {
        groupNameEdit = (EditText) findViewById(R.id.et_groupname);
        KeyboardUtil.setVisible(groupNameEdit, true, 300);
        groupInfoEdit = (EditText) findViewById(R.id.et_group_info);
        createButton = (Button) findViewById(R.id.btn_create_group);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Lengths are measured after trimming, so "  abc  " counts as 3. The name must be
                // 1 to 20 characters and the description 10 to 140 inclusive. For example, a
                // 5-character name with a 9-character description fails at the third check.
                int nameNum = groupNameEdit.getText().toString().trim().length();
                if (nameNum > 20) {
                    showToast("群名字长度为20个字符以内", Toast.LENGTH_LONG);
                } else if (nameNum == 0) {
                    showToast("群名字长度不能为空", Toast.LENGTH_LONG);
                } else if (groupInfoEdit.getText().toString().trim().length() < 10 || groupInfoEdit.getText().toString().trim().length() > 140) {
                    showToast("简介字数在10-140字数之间", Toast.LENGTH_LONG);
                } else {
                    String name = groupNameEdit.getText().toString().trim();
                    String info = groupInfoEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(info) | TextUtils.isEmpty(name)) {
                        Toast.makeText(getApplicationContext(), "请完成群信息填写", Toast.LENGTH_LONG).show();
                    } else {
                        createGroup(name, info);
                    }
                }
            }
        });
    }

    /**
     * Requires the "locInfo" intent extra to be a string array of at least three entries, read in
     * order as address, latitude and longitude.
     */
    private void createGroup(String name, String info) {
        // The loading indicator shown here is dismissed in onFinish, which the response handler
        // runs after success and after failure alike.
        getPresenter().showLoading();
        String[] locationInfos = getIntent().getStringArrayExtra("locInfo");
        RequestParams params = new RequestParams();
        params.put("natural_name", name);
        params.put("descr", info);
        params.put("address", locationInfos[0]);
        params.put("lat", locationInfos[1]);
        params.put("lon", locationInfos[2]);
        ApiClient.get(ApiUrls.groupCreateUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                getPresenter().dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A non-200 status or an empty body is dropped without a toast; onFinish still
                // removes the loading indicator.
                if (statusCode != 200 || TextUtils.isEmpty(responseString)) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    CreateGroupItem item = gson.fromJson(responseString, CreateGroupItem.class);
                    // This is the only path that counts as a successful creation: state must be
                    // exactly 1 and res must be present.
                    if (item != null && item.state == 1 && item.res != null) {
                        UserItem user = BangApplication.getInstance().getCurrentUser();
                        XmppUserChatRooms.UserChatRoom room = item.res.getUserChatRoom();
                        // The stored room is built from the current user's uid and uname, using
                        // the same Gson instance that parsed the reply.
                        ChatDbHelper.RoomHelper.insertRoom(CreateGroupInfoActivity.this,
                                room.getXmppRoom(user.uid, user.uname, gson));
                        showCreateSuccess();
                        BangApplication.clearActivities();
                        // The group info screen is opened with the new room's JID, after the
                        // activity stack has been cleared.
                        new GroupInfoActivity.IntentBuilder(CreateGroupInfoActivity.this, room.getRoomJid()).start();
                        ChatServiceLauncher.startRoomSync(self);
                        ChatServiceLauncher.joinRoom(self);
                    } else if (item.errcode == 100019) {
                        showToast("群信息不能有敏感词", Toast.LENGTH_LONG);
                    } else {
                        showToast("", Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    // Any exception while parsing or handling the reply is printed and swallowed,
                    // so the user sees no toast in that case.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(CreateGroupInfoActivity.this, getString(R.string.has_no_network), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleTextAndIcon("", 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
    }

    /**
     * Only records an analytics event marking the group as created; it changes no UI.
     */
    private void showCreateSuccess() {
        trackEvent("", "创建群组成功", "");
    }
}

/*
 * Looks up a group by the number the user types and opens its info screen. The button first checks
 * the network and a non-empty input, then sends a GET to the room property URL. A 200 reply with a
 * body is parsed with gson into an XmppGroupInfoItem, whose room JID launches GroupInfoActivity.
 * Before launching, this screen registers itself with BangApplication, and its back button clears
 * that registration list. Analytics sessions follow onResume and onPause.
 */
package com.weltario.bang.chat;

import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.chat.service.ChatFloatViewService;
import com.weltario.bang.model.XmppGroupInfoItem;
import com.weltario.bang.util.DensityUtil;
import com.google.gson.JsonSyntaxException;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.util.DateFormatter;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.log.Logger;

import java.net.HttpURLConnection;

import cz.msebera.android.httpclient.Header;

public class GroupSearchActivity extends SwipeBackActivity {

    private EditText groupNameInput;
    private Button createButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnumber_group);
        groupNameInput = (EditText) findViewById(R.id.et_groupname);
        // Shows the soft keyboard for the group-number input after a 300 ms delay.
        KeyboardUtil.setVisible(groupNameInput, true, 300);
        createButton = (Button) findViewById(R.id.btn_create_group);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network state is checked before the input. The raw, untrimmed text is tested and
                // sent, so an input of only spaces passes the check.
                if (!DensityUtil.isNetworkConnected(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "网络异常，请检查", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(groupNameInput.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请输入群组号", Toast.LENGTH_LONG).show();
                } else {
                    searchGroup(groupNameInput.getText().toString());
                }
            }
        });
        initTitle();
        trackScreen("群组_加群");
    }


    /**
     * MobclickAgent session tracking is paired across onResume and onPause.
     */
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

    /**
     * The chat float view is hidden while this screen is active; deactivateSession is empty, so it
     * is not shown again from here.
     */
    @Override
    protected void activateSession() {
        ChatFloatViewService.setVisibility(this, false);
    }

    @Override
    protected void deactivateSession() {
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleTextAndIcon("搜索群组", 0);
        appTitle.setOnBackClickListener(new AppTitle.OnBackClickListener() {
            @Override
            public void onBackClick(View view) {
                // Back clears the activities registered with BangApplication before this screen
                // finishes.
                BangApplication.clearActivities();
                finish();
            }
        });
    }


    private void searchGroup(final String name) {
        // The loading indicator is hidden in onFailure and onSuccess, and again in onFinish.
        getPresenter().showLoading();
        ApiClient.getDirect(ApiUrls.chatRoomPropUrl(name), new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String result, Throwable t) {
                getPresenter().hideLoading();
                // A failed request shows the same search message as a reply that cannot be parsed.
                Toast.makeText(GroupSearchActivity.this, GroupSearchActivity.this.getString(R.string.groups_search_group), Toast.LENGTH_SHORT).show();
                Logger.warn(result);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                getPresenter().hideLoading();

                // Only HTTP 200 with a non-empty body is parsed. Other outcomes close the loading
                // indicator without any message; a body that cannot be parsed shows the search message.
                if (statusCode == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(result)) {
                    Logger.warn(result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            XmppGroupInfoItem item = gson.fromJson(result, XmppGroupInfoItem.class);
                            openGroupInfo(item);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Toast.makeText(GroupSearchActivity.this, GroupSearchActivity.this.getString(R.string.groups_search_group), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                getPresenter().hideLoading();
            }

            // Registering this screen first lets a later clearActivities close it along with the
            // info screen flow. The nickname param is set to from_search for the opened screen.
            private void openGroupInfo(XmppGroupInfoItem item) {
                BangApplication.addActivity(GroupSearchActivity.this);
                GroupInfoActivity.IntentBuilder builder = new GroupInfoActivity.IntentBuilder(GroupSearchActivity.this, item.getRoomJid());
                builder.params.nickname = "from_search";
                builder.launch();
            }
        });
    }

}

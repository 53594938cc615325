/*
 * Screen for choosing a chat-room member to mention, opened with a room id stored under the "id"
 * extra. onCreate reads that id through AtSelectMemberParams.fromIntent. If the id is empty it
 * shows a parameter error and finishes. Otherwise it inflates the layout, builds the search-member
 * view, restores saved state and reports the screen name to trackScreen. buildMemberUrl assembles
 * the member-list request address from paging values and an optional search keyword.
 */
package com.weltario.bang.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.chat.adapter.GroupMemberAdapter;
import com.weltario.bang.chat.bean.ChatRoomMemberResult;
import com.zentania.android.chat.component.AtSelectMemberComponent;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.Charsets;

/**
 * @ 选择群成员
 */

public class AtSelectMemberActivity extends SwipeBackActivity<AtSelectMemberComponent.MemberListView> implements ParamKeys {
    protected AtSelectMemberParams params;

    private GroupMemberAdapter adapter;
    private final int pageSize = 60;
    private boolean loading = false;
    private List<ChatRoomMemberResult.ChatRoomMember> members = new ArrayList<>();
    private boolean searching = false;
    private String keyword = null;
    private boolean refreshing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = AtSelectMemberParams.fromIntent(this, getIntent());
        // A null intent yields "" and a missing extra yields null, and isEmpty is true for both,
        // so neither case ever reaches setContentView or initContext.
        if (TextUtils.isEmpty(params.roomId)) {
            params.showParamError();
            finish();
        } else {
            setContentView(R.layout.activity_at_select_member);
            // initContext must run after params is assigned, because the presenter's listener is
            // this params object.
            initContext();
            restoreState(savedInstanceState);
            trackScreen("群成员@页");
        }
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new AtSelectMemberComponent.SearchMemberView(mvpContext, getWindow().getDecorView());
        presenter.getPresenter().setListener(params);
        presenter.setHeaderEnabled(true);
    }

    private void setLoading(boolean isLoading) {

    }

    /**
     * Query pairs go in the order limit, offset, then wd only for a non-empty keyword,
     * form-encoded as UTF-8. For example base "B/", roomId "7", offset "0", limit "60" and keyword
     * "a b" give "B/7/chat_member/?limit=60&offset=0&wd=a+b". The roomId is appended directly, so
     * base must end with its own separator. The local list named params hides the params field
     * inside this method.
     */
    public String buildMemberUrl(String base, String roomId, String offset, String limit, String keyword) {
        List<BasicNameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("limit", limit));
        params.add(new BasicNameValuePair("offset", offset));
        if (!TextUtils.isEmpty(keyword)) {
            params.add(new BasicNameValuePair("wd", keyword));
        }

        String paramStr = URLEncodedUtils.format(params, Charsets.UTF_8);
        return base + roomId + "/chat_member/?" + paramStr;
    }

    /**
     * Launcher for this screen: createIntent writes roomId under "id", which is the key fromIntent
     * reads back.
     */
    public static class AtSelectMemberParams extends BaseActivity.IntentLauncher {
        public String roomId;

        public AtSelectMemberParams(Context ctx, String roomId) {
            super(ctx);
            this.roomId = roomId;
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, AtSelectMemberActivity.class);
            intent.putExtra("id", roomId);
            return intent;
        }

        public static AtSelectMemberParams fromIntent(Context context, Intent intent) {
            String id = intent != null ? intent.getStringExtra("id") : "";
            return new AtSelectMemberParams(context, id);
        }
    }
}

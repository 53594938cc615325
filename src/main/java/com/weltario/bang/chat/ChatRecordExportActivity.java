/*
 * Opens an export screen for one chat room. onCreate reads the room id from the launching intent
 * and builds the export view component only when the id is non-empty; its presenter then loads the
 * records and is marked visible. Otherwise the screen shows a failure toast and closes. The
 * resume, pause and destroy callbacks pass through to analytics and to the presenter.
 * ChatExportParams builds the launching intent and stores the id under "room_id", the key
 * parseParams reads.
 */
package com.weltario.bang.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.component.ExportRecordComponents;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

public class ChatRecordExportActivity extends SwipeBackActivity {
    private ExportRecordComponents.ExportRecordViewContract exportRecordView;
    private ChatExportParams params;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_record_export);

        // Parsing has to come before building the component, because loadChatRecord receives the
        // params object it fills in.
        if (parseParams()) {
            exportRecordView = new ExportRecordComponents.ExportRecordViewComponent(this, getWindow().getDecorView());
            exportRecordView.getPresenter().loadChatRecord(params);
            exportRecordView.getPresenter().setUserVisible(true);
        } else {
            Toast.makeText(this, R.string.tips_open_failed, Toast.LENGTH_SHORT).show();
            // The component is never created on this path, so the later lifecycle callbacks find
            // it null and do nothing.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // exportRecordView is null when parameters failed, so lifecycle calls are skipped in that case.
        if (null != exportRecordView) {
            exportRecordView.getPresenter().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        if (null != exportRecordView) {
            exportRecordView.getPresenter().onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the voice player of the export screen.
        if (null != exportRecordView) {
            exportRecordView.getPresenter().onRelease();
        }
    }

    private boolean parseParams() {
        Intent intent = getIntent();
        if (null != intent) {
            // Params is built even when the extra is missing, so roomId can be null here;
            // TextUtils.isEmpty treats null as empty and the method returns false.
            params = new ChatExportParams(this, intent.getStringExtra("room_id"));
            // Any non-empty string passes here, while createIntent requires digits only, so a
            // value like "12a" placed by another sender is still accepted.
            if (!TextUtils.isEmpty(params.roomId)) {
                return true;
            }
        }
        return false;
    }

    public static final class ChatExportParams extends BaseActivity.IntentLauncher {

        public String roomId;

        public ChatExportParams(Context ctx, String roomId) {
            super(ctx);
            this.roomId = roomId;
        }

        @Override
        public Intent createIntent() {
            Intent it = null;
            // The intent is built only for an all-digit id. For example, "1024" yields an intent
            // carrying that extra, while "" or "12a" makes this method return null.
            if (!TextUtils.isEmpty(roomId) && roomId.matches("\\d+")) {
                it = new Intent(context, ChatRecordExportActivity.class);
                it.putExtra("room_id", roomId);
            }
            return it;
        }
    }
}

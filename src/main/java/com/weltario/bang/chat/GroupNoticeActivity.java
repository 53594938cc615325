/*
 * Lets the user edit a group chat's notice text and link and switch the notice on or off. The
 * nested builder packs title, uri, is_notice and room_id extras; onCreate sets up the title bar,
 * binds the views, then fills the inputs from those extras. Send checks the input, then PUTs title
 * and url; only a 201 with a body leads to a second request that POSTs enable_notice. When that
 * second request succeeds, a GROUP_NOTICE_UPDATE event is posted and the screen finishes. Back,
 * from the title bar or the system, compares the fields with the values passed in and asks before
 * leaving if any differ.
 */
package com.weltario.bang.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.Notice;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.util.ApiUrls;
import com.daldaza.BaseActivity;
import com.daldaza.RestClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.ResponseCallback;
import com.daldaza.widget.AppTitle;
import com.evnera.develop.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupNoticeActivity extends SwipeBackActivity implements TextWatcher, View.OnClickListener, ParamKeys {

    /**
     * Shows how long the notice text is. It starts at 0 in bindViews and is updated in
     * onTextChanged.
     */
    private TextView lengthCounter;
    private Button sendButton;
    private EditText contentInput;
    private EditText linkInput;
    private CheckBox noticeCheckBox;
    /**
     * Values as passed in through the intent, kept so confirmExit can detect edits. noticeTitle
     * stays null when no title extra was given.
     */
    private String noticeTitle;
    private String noticeLink;
    private boolean noticeEnabled;
    /**
     * Room id from the intent, placed into both request URLs; it is not checked for null here.
     */
    private String roomId;
    private boolean noticeSaved;

    @Override
    public void onCreate(Bundle extra) {
        super.onCreate(extra);
        setContentView(R.layout.activity_group_notice);
        initTitle();
        // bindViews must run before readIntentExtras, which writes into the inputs it looks up;
        // setText on the content input then fires onTextChanged, so a prefilled title also updates
        // the counter.
        bindViews();
        readIntentExtras();

    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            noticeTitle = intent.getStringExtra("title");
            roomId = intent.getStringExtra("room_id");
            // Link and enabled state are read only when a title was passed; otherwise noticeLink
            // stays null and noticeEnabled stays false.
            if (noticeTitle != null) {
                noticeLink = intent.getStringExtra("uri");
                noticeEnabled = intent.getBooleanExtra("is_notice", false);
                contentInput.setText(noticeTitle);
                linkInput.setText(noticeLink);
                noticeCheckBox.setChecked(noticeEnabled);
            }
        }

    }

    private void bindViews() {
        lengthCounter = (TextView) findViewById(R.id.tv_notice_content_length);
        contentInput = (EditText) findViewById(R.id.et_notice_content);
        linkInput = (EditText) findViewById(R.id.et_notice_link);
        noticeCheckBox = (CheckBox) findViewById(R.id.cb_notice);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        lengthCounter.setText(getString(R.string.group_notice_title_length, 0));
        contentInput.addTextChangedListener(this);

    }

    @Override
    public void initTitle() {
        super.initTitle();
        // The title bar is looked up here only when the base initTitle left it unset.
        if (appTitle == null) {
            appTitle = (AppTitle) findViewById(R.id.appTitle);
        }
        appTitle.setTitleTextAndIcon("群公告", 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
        appTitle.setOnBackClickListener(new AppTitle.OnBackClickListener() {
            @Override
            public void onBackClick(View view) {
                confirmExit();
            }
        });
    }

    private void confirmExit() {
        String oldText = noticeTitle;
        String newText = contentInput.getText().toString().trim();

        String oldLink = noticeLink;
        String newLink = linkInput.getText().toString().trim();

        boolean noticeState = noticeCheckBox.isChecked();

        // Each of the three flags below is true when its field still matches what was passed in.
        // Inputs are trimmed, so a passed title "abc" and an input " abc " count as unchanged.
        boolean hasContentChanged = TextUtils.equals(oldText == null ? "" : oldText, newText);
        // If no link was passed in, noticeLink is null. It is then compared as an empty link.
        boolean hasLinkChanged = TextUtils.equals(oldLink == null ? "" : oldLink, newLink);
        boolean enableState = noticeEnabled == noticeState;

        // Any difference shows a two-button dialog; only the positive button finishes, and the
        // other button leaves the screen open.
        if (!hasContentChanged || !hasLinkChanged || !enableState) {
            DialogUtils.showTwoButtonDialog(this, "", "公告内容已修改，是否离开此页？", "离开此页", "留在此页", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction which) {
                    if (which == DialogAction.POSITIVE) {
                        finish();
                    }
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onClick(View view) {
        if (view == sendButton) {
            // Text made only of whitespace counts as empty.
            if (contentInput.getText().toString().trim().length() == 0) {
                showToast(getString(R.string.notice_content_empty), Toast.LENGTH_LONG);
                return;
            }
            // An empty link is allowed; a non-empty link must pass DensityUtil.matchesUrl after
            // trimming.
            if (linkInput.getText().toString().trim().length() != 0 && !DensityUtil.matchesUrl(linkInput.getText().toString().trim())) {
                showToast(getString(R.string.notice_link_error), Toast.LENGTH_LONG);
                return;
            }
            try {
                submitNotice();
            } finally {
                getPresenter().hideLoading();
            }
        }
    }


    /**
     * Second step of saving, reached only from a successful notice PUT: posts the checkbox state
     * as enable_notice to the group settings URL.
     */
    private void submitEnableState() {
        String url = ApiUrls.groupSettingsUrl(roomId);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("enable_notice", noticeCheckBox.isChecked());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RestClient.postJson(url, jsonObject, new ResponseCallback<Notice.NoticeEnable>() {

            @Override
            public void onSuccess(int statusCode, Notice.NoticeEnable settings) {
                // A null result is logged and reported, so the screen stays open. When settings are
                // returned, the close event is tracked if the notice was turned off, then other
                // screens are told the notice changed, then the screen finishes.
                if (settings != null) {
                    showToast("提交成功", Toast.LENGTH_LONG);
                    if (!noticeCheckBox.isChecked()) {
                        String uri = linkInput.getText().toString().trim();
                        sendNoticeClosed(false, uri);
                    }
                    EventBus.getDefault().post(new PushEvent(PushEvent.EventType.GROUP_NOTICE_UPDATE));
                    finish();
                } else {
                    Logger.warn("statusCode = " + statusCode);
                    showToast("提交失败", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Logger.warn(content);
                showToast("提交失败", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * First step of saving: PUTs the trimmed title and link, sending an empty string as url when
     * no link was typed. The loading indicator is shown in onStart.
     */
    private void submitNotice() {
        String url = ApiUrls.chatNoticeUrl(roomId);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", linkInput.getText().toString().trim());
            Logger.warn("jj text " + contentInput.getText().toString().trim());
            jsonObject.put("title", contentInput.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RestClient.putJson(url, jsonObject, new ResponseCallback<Notice>() {
            @Override
            public void onStart() {
                getPresenter().showLoading();
            }

            @Override
            public void onSuccess(int statusCode, Notice result) {
                getPresenter().hideLoading();
                // Only a 201 with a parsed body goes on to submitEnableState; any other success
                // status hides the indicator and shows no message.
                if (result != null && statusCode == 201) {
                    submitEnableState();
                }
            }

            // Failures are logged, the loading indicator is hidden and the user is told.
            @Override
            public void onFailure(Throwable error, String content) {
                Logger.warn("content = " + content);
                getPresenter().hideLoading();
                showToast("提交失败", Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        lengthCounter.setText(getString(R.string.group_notice_title_length, s.length()));
        // Past 20 characters only a toast is shown; the text is not cut, and onClick does not
        // check the length.
        if (s.length() > 20) {
            showToast(getString(R.string.notice_content_length), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Records an analytics event labelled with the link only when enabled is false; the one call
     * in this file passes false.
     */
    public void sendNoticeClosed(boolean enabled, String uri) {
        if (!enabled) {
            trackEvent("群组", "关闭公告", uri);
        }
    }

    /**
     * Builds the launch intent for this screen. The constructor taking GroupInfoActivity sets only
     * roomId, so the title extra is null and the screen opens with empty fields.
     */
    public static class GroupNoticeIntentBuilder extends BaseActivity.IntentLauncher {

        public GroupNoticeIntentBuilder(Context context) {
            super(context);
        }

        String noticeTitle;
        String noticeUri;
        boolean noticeEnabled;
        String roomId;

        public GroupNoticeIntentBuilder(Context context, String title, String uri, boolean enabled, String roomId) {
            super(context);
            noticeTitle = title;
            noticeUri = uri;
            noticeEnabled = enabled;
            this.roomId = roomId;
        }

        public GroupNoticeIntentBuilder(GroupInfoActivity groupInfoActivity, String roomId) {
            super(groupInfoActivity);
            this.roomId = roomId;
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, GroupNoticeActivity.class);
            if (noticeTitle != null || noticeTitle != "") {
                intent.putExtra("title", noticeTitle);
                intent.putExtra("uri", noticeUri);
                intent.putExtra("is_notice", noticeEnabled);
            }
            // room_id is added whichever constructor was used.
            intent.putExtra("room_id", roomId);
            return intent;
        }

    }
}

/*
 * Edits a group's description. The current text and room id arrive as intent extras, and the save
 * button validates the edited text and sends it to the group edit endpoint. A reply state of 1
 * returns RESULT_OK and closes the screen; other replies show a toast and stay open. The save
 * button is disabled while the request runs and is re-enabled in onFinish.
 */
package com.weltario.bang.app;

import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.model.GroupInfoItem;
import com.weltario.bang.util.CommonUtil;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.util.DateFormatter;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.Header;

public class UpdateGroupDescActivity extends SwipeBackActivity {

    private EditText descInput;
    private View saveButton;

    private String roomId;
    private String originalDesc;
    private String newDesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_groupdesc);
        initTitle();
        bindViews();
        // Runs after bindViews because it writes into descInput, which bindViews looks up.
        loadIntentExtras();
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

    @Override
    public void initTitle() {
        super.initTitle();

        appTitle.setTitleTextAndIcon("修改群简介", 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
    }

    private void bindViews() {
        descInput = (EditText) findViewById(R.id.et_group_desc);
        KeyboardUtil.setVisible(descInput, true, 300);

        saveButton = findViewById(R.id.btn_create_group);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDesc = descInput.getText().toString().trim();
                // Checks run in order: empty, unchanged, then length. Unchanged text finishes
                // before the length check, so an original description outside 10 to 140 characters
                // can still be kept as it is.
                if(TextUtils.isEmpty(newDesc)) {
                    showToast("简介不能为空", Toast.LENGTH_SHORT);
                } else if(newDesc.equals(originalDesc)) {
                    finish();
                } else if(newDesc.length()<10 || newDesc.length()>140){
                    showToast("简介字数在10-140字数之间",Toast.LENGTH_SHORT);
                }
                else {
                    submitDescription();
                }
            }
        });
    }

    private void submitDescription() {
        getPresenter().showLoading();

        Logger.debug("mRoomid == " + roomId);
        saveButton.setEnabled(false);
        RequestParams params = new RequestParams();
        // The room id goes under the "name" key. The rename screen uses the same endpoint with
        // "natural_name" in place of "descr".
        params.put("name", roomId);
        params.put("descr", newDesc);

        ApiClient.get(ApiUrls.groupEditUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int errorCode, Header[] headers, String response) {
                // Only a 200 reply with a non-empty body is parsed. Other replies and parse errors
                // leave the screen open without a toast, and onFinish still re-enables the button.
                if (errorCode == 200 && !TextUtils.isEmpty(response)) {
                    try {
                        GroupInfoItem result = gson.fromJson(response, GroupInfoItem.class);
                        if (result.state == 1) {
                            showToast("修改成功", Toast.LENGTH_LONG);
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else if (result.errcode == 100019) {
                            showToast("群简介不能有敏感词", Toast.LENGTH_LONG);
                        } else {
                            showToast("修改失败", Toast.LENGTH_LONG);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Logger.warn(response);
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the loading indicator and the button are
                // always restored.
                getPresenter().hideLoading();
                saveButton.setEnabled(true);
            }
        });
    }

    private void loadIntentExtras() {
        roomId = getIntent().getStringExtra("room_id");
        originalDesc = getIntent().getStringExtra("group_desc");
        descInput.setText(originalDesc);
        CommonUtil.moveCursorToEnd(descInput);
    }
}

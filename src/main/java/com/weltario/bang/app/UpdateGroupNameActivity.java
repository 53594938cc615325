/*
 * Lets the user rename a group. The room id and current name come from intent extras, the trimmed
 * input is checked, and a valid new name is sent to the group edit endpoint. The save button is
 * disabled while the request runs, and onFinish re-enables it and hides the loading view. A
 * response with state 1 finishes the screen with RESULT_OK; other responses only show a toast and
 * leave the screen open for another try.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateGroupNameActivity extends SwipeBackActivity {

    private String fixedKey = "YOUR_FIXED_KEY";

    // 群名称中不允许出现的特殊符号
    private String specialCharPattern =
            "!|！|@|◎|#|＃|(\\$)|￥|%|％|(\\^)|……|(\\&)|※|(\\*)|×|(\\()|（|" +
                    "(\\))|）|_|——|(\\+)|＋|(\\|)|§";

    /**
     * 判断去除首尾空白后的字串中是否含有与正则匹配的内容（忽略大小写）
     *
     * @param str     输入的字串
     * @param pattern 正则表达式
     * @return 含有匹配内容时返回 true，字串为 null 时返回 false
     */
    public static boolean matchesRegex(String str, String pattern) {
        boolean flag = false;
        String regex;
        if (str != null) {
            regex = str.trim();
            // Uses find rather than matches, so one forbidden symbol anywhere counts: "ab#c"
            // returns true on the "#", while "abc" returns false. The pattern is compiled again on
            // each call.
            Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(regex);
            flag = m.find();
        }
        return flag;
    }

    private EditText nameInput;
    private View saveButton;

    private String roomId;
    private String originalName;
    private String newName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_groupname);
        initTitle();
        bindViews();
        // Runs after bindViews because it writes the original name into nameInput.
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

        appTitle.setTitleTextAndIcon("修改群名称", 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
    }

    private void bindViews() {
        nameInput = (EditText) findViewById(R.id.et_groupname);
        KeyboardUtil.setVisible(nameInput, true, 300);

        saveButton = findViewById(R.id.btn_create_group);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed here, so leading or trailing spaces never count toward the
                // length limit or the unchanged check.
                newName = nameInput.getText().toString().trim();
                if (validateInput()) {
                    submitName();
                }
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure: empty, unchanged, longer than 20,
     * then forbidden symbols. An unchanged name closes the screen without a request and without
     * setting a result. Length is String.length, so 20 counts UTF-16 units. Returns true only when
     * every check passes.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(newName)) {
            showToast("群名字不能为空", Toast.LENGTH_SHORT);
        } else if (newName.equals(originalName)) {
            finish();
        } else if (newName.length() > 20) {
            showToast(getString(R.string.msg_group_length_output), Toast.LENGTH_SHORT);
        } else if(matchesRegex(newName,specialCharPattern)) {
            showToast(getString(R.string.msg_group_exception), Toast.LENGTH_SHORT);
        } else {
            return true;
        }

        return false;
    }

    private void submitName() {
        getPresenter().showLoading();

        Logger.debug("mRoomid == " + roomId);
        // Disabled so that repeated taps cannot send several edit requests at once.
        saveButton.setEnabled(false);
        RequestParams params = new RequestParams();
        // The room id is sent as "name" and the new display name as "natural_name".
        params.put("name", roomId);
        params.put("natural_name", newName);

        ApiClient.get(ApiUrls.groupEditUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int errorCode, Header[] headers, String response) {
                // Only a 200 response with a non-empty body is parsed; any other response ends
                // without a toast, and onFinish alone resets the view.
                if (errorCode == 200 && !TextUtils.isEmpty(response)) {
                    try {
                        GroupInfoItem result = gson.fromJson(response, GroupInfoItem.class);
                        // State 1 means success. Any other state is mapped to a message through
                        // errcode, and codes other than the one checked fall back to the generic
                        // failure toast.
                        if (result.state == 1) {
                            showToast("修改成功", Toast.LENGTH_LONG);
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else if (result.errcode == 100019) {
                            showToast("群组名称不能有敏感词", Toast.LENGTH_LONG);
                        } else {
                            showToast("修改失败", Toast.LENGTH_LONG);
                        }
                    } catch (Exception e) {
                        // A body that cannot be parsed, or that throws while being read, is
                        // reported as a failed change.
                        e.printStackTrace();
                        showToast("修改失败", Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                // Network and HTTP failures are only logged, so the user sees the loading view go
                // away through onFinish.
                Logger.warn(response);
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the button is always re-enabled for
                // another attempt.
                getPresenter().hideLoading();
                saveButton.setEnabled(true);
            }
        });
    }

    private void loadIntentExtras() {
        roomId = getIntent().getStringExtra("room_id");
        originalName = getIntent().getStringExtra("group_name");
        // originalName is kept for the unchanged check in validateInput.
        nameInput.setText(originalName);
        CommonUtil.moveCursorToEnd(nameInput);

    }
}

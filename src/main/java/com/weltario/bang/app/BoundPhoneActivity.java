package com.weltario.bang.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.UserItem;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.http.ResponseCallback;
import com.daldaza.widget.AppTitle;
import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Binds a mobile phone to the account: the user enters the number, asks for an SMS code and
 * sends it back. On success the stored user has the number and counts as bound (ismob 1); when
 * binding was required by the login, the main screen opens next.
 */
public class BoundPhoneActivity extends BaseActivity {

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_EDIT_INFO = "isEditInfo";
    /** A title other than the default, e.g. when a new number replaces the old one. */
    public static final String EXTRA_TITLE = "newBound";
    public static final String FROM_LOGIN = "login";

    /** The server's states for the code requests. */
    private static final int STATE_OK = 100;
    private static final int STATE_MOBILE_USED_OR_WRONG_CODE = 101;
    private static final int STATE_TOO_FAST_OR_EXPIRED = 102;

    private EditText mobileInput;
    private EditText codeInput;
    private Button sendCodeButton;
    private String from;

    public static void start(Context context, String from, boolean isEditInfo) {
        Intent intent = new Intent(context, BoundPhoneActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_EDIT_INFO, isEditInfo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_phone);
        from = getIntent().getStringExtra(EXTRA_FROM);
        mobileInput = (EditText) findViewById(R.id.bound_phone_mobile);
        codeInput = (EditText) findViewById(R.id.bound_phone_code);
        sendCodeButton = (Button) findViewById(R.id.bound_phone_send_code);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.bound_phone_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
        initTitle();
        KeyboardUtil.setVisible(mobileInput, true, 100);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        appTitle.setTitle(TextUtils.isEmpty(title) ? getString(R.string.bind_phone_text) : title);
        appTitle.setOnBackClickListener(new AppTitle.OnBackClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
    }

    private String mobile() {
        return mobileInput.getText().toString().trim();
    }

    private boolean checkMobile(String mobile) {
        if (mobile.length() != 11 || !TextUtils.isDigitsOnly(mobile)) {
            Toast.makeText(this, R.string.bound_phone_invalid, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** Asks the server to send the binding code to the number. */
    private void sendCode() {
        String mobile = mobile();
        if (!checkMobile(mobile)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("type", "1");
        sendCodeButton.setEnabled(false);
        ApiClient.getWithCallback(ApiUrls.vipSendCodeUrl(), params, new ResponseCallback<Result>() {
            @Override
            public void onSuccess(int statusCode, Result result) {
                if (result == null) {
                    return;
                }
                if (result.state == STATE_OK) {
                    Toast.makeText(BoundPhoneActivity.this, R.string.message_send_success, Toast.LENGTH_SHORT).show();
                    codeInput.requestFocus();
                } else if (result.state == STATE_MOBILE_USED_OR_WRONG_CODE) {
                    Toast.makeText(BoundPhoneActivity.this, R.string.mobile_is_beusered, Toast.LENGTH_SHORT).show();
                } else if (result.state == STATE_TOO_FAST_OR_EXPIRED) {
                    Toast.makeText(BoundPhoneActivity.this, R.string.message_send_fast, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Toast.makeText(BoundPhoneActivity.this, R.string.has_no_network, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                sendCodeButton.setEnabled(true);
            }
        }, this);
    }

    /** Checks the code and binds the number. */
    private void bind() {
        final String mobile = mobile();
        String code = codeInput.getText().toString().trim();
        if (!checkMobile(mobile) || TextUtils.isEmpty(code)) {
            return;
        }
        getPresenter().showLoading();
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("chkcode", code);
        params.put("isbind", "1");
        params.put("type", "1");
        ApiClient.getWithCallback(ApiUrls.vipCheckCodeUrl(), params, new ResponseCallback<Result>() {
            @Override
            public void onSuccess(int statusCode, Result result) {
                if (result != null && result.state == STATE_OK) {
                    onBound(mobile);
                } else if (result != null && result.state == STATE_MOBILE_USED_OR_WRONG_CODE) {
                    Toast.makeText(BoundPhoneActivity.this, R.string.code_is_wrong, Toast.LENGTH_LONG).show();
                } else if (result != null && result.state == STATE_TOO_FAST_OR_EXPIRED) {
                    Toast.makeText(BoundPhoneActivity.this, R.string.code_is_past, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Toast.makeText(BoundPhoneActivity.this, R.string.has_no_network, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                getPresenter().hideLoading();
            }
        }, this);
    }

    private void onBound(String mobile) {
        UserItem user = BangApplication.getInstance().getCurrentUser();
        user.mobile = mobile;
        user.ismob = 1;
        BangApplication.getInstance().getPreferences().setUser(user);
        EventBus.getDefault().post(new PushEvent(PushEvent.EventType.USER_MOBILE_CHANGE_EVENT));
        Toast.makeText(this, R.string.bound_phone_success, Toast.LENGTH_SHORT).show();
        if (FROM_LOGIN.equals(from)) {
            BangApplication.getInstance().relaunch(this, BangActivity.class);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }
}

/*
 * SMS verification step for the user's bound mobile number. On creation it reads the stored user's
 * mobile from AppPreferences and, if there is one, requests a code for it; the request type
 * depends on the "from" extra. The action button sends the typed text as the code together with
 * that same stored number. A state of 100 writes the number back into the stored user and moves on
 * to BoundPhoneActivity. Once a code has been sent, codeSent makes back navigation ask for
 * confirmation.
 */
package com.weltario.bang.app;

import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DialogUtils;
import com.google.gson.JsonSyntaxException;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.http.ResponseCallback;
import com.daldaza.util.DateFormatter;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

public class UpdatePhoneActivity extends BaseActivity {
    private EditText mobileInput;
    /**
     * Set by a send reply with state 100 and by any 200 check reply with a non-empty body. It is
     * never reset, so once set, back always asks for confirmation.
     */
    protected boolean codeSent;

    /**
     * Holds the "from" extra; it is null when start() was given an empty source, in which case
     * type "5" is sent.
     */
    private String fromSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_bind);

        // Read before autoSendCode, which uses it to pick the request type.
        fromSource = getIntent().getStringExtra("from");

        bindViews();
        initTitle();
        autoSendCode();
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

        appTitle.setTitleTextAndIcon("短信验证", 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
        appTitle.setOnBackClickListener(new AppTitle.OnBackClickListener() {
            @Override
            public void onBackClick(View v) {
                onBackPressed();
            }
        });
    }

    private void bindViews() {
        // The text of this field is sent as the verification code, not as a mobile number.
        mobileInput = (EditText) findViewById(R.id.text);
        KeyboardUtil.setVisible(mobileInput, true, 100);

        Button btnAction = (Button) findViewById(R.id.action);
        btnAction.setOnClickListener(new SubmitCodeClickListener());
    }

    private void autoSendCode() {
        String mobile = getBoundMobile();
        // With no stored mobile nothing is requested, and the screen just waits for input.
        if (!TextUtils.isEmpty(mobile))
            sendSmsCode(this, mobile);
    }
    /**
     * Loading is shown and hidden on the given activity's presenter; autoSendCode passes this
     * activity.
     */
    public void sendSmsCode(final BaseActivity activity, final String mobile) {
        activity.getPresenter().showLoading();

        RequestParams params = new RequestParams();
        params.put("mobile", mobile);

        // Type "30" is sent only when the caller passed UserInfoUpdateActivity.TAG as "from"; any
        // other or missing source sends "5".
        if(!TextUtils.isEmpty(fromSource)){
            if (fromSource.equals(UserInfoUpdateActivity.TAG)){//修改个人资料
                params.put("type", "30");
            }else {
                params.put("type", "5");
            }
        }else {
            params.put("type", "5");
        }
        ApiClient.getWithCallback(ApiUrls.vipSendCodeUrl(), params, new ResponseCallback<Result>() {


            @Override
            public void onSuccess(int statusCode, Result result) {
                activity.getPresenter().hideLoading();
                // States other than 100, 101 and 102 only hide the loading indicator, with no
                // toast and no change to codeSent.
                if (result.state == 101) {
                    showToast(getString(R.string.mobile_is_beusered), Toast.LENGTH_SHORT);
                } else if (result.state == 102) {
                    showToast(getString(R.string.message_send_fast), Toast.LENGTH_SHORT);
                } else if (result.state == 100) {
                    codeSent = true;
                    showToast(getString(R.string.message_send_success), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                activity.getPresenter().hideLoading();
                // On failure the screen closes itself after 2000 ms; the base onFailure runs right
                // after the delay is scheduled.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }
                }, 2000);
                super.onFailure(e, errorResponse);
            }
        });
    }

    /**
     * 检查验证码,修改手机号
     */
    private void verifySmsCode(final String code, final String mobile) {
        getPresenter().showLoading();

        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("chkcode", code);
        params.put("isbind", "1"); //扔需要绑定
        params.put("type", "2");

        ApiClient.get(ApiUrls.vipCheckCodeUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int errorCode, Header[] headers, String response) {
                // codeSent is set before parsing, so even a wrong-code reply makes back ask for
                // confirmation.
                if (errorCode == 200 && !TextUtils.isEmpty(response)) {
                    codeSent = true;
                    try {
                        Result result = BangApplication.getInstance().getGson().fromJson(response, Result.class);
                        if (result != null && result.state == 100) {
                            // The stored user is read, given the verified mobile, and written back
                            // before leaving, so later AppPreferences reads see the number.
                            UserItem user = AppPreferences.getInstance(UpdatePhoneActivity.this).getUser();
                            user.mobile = mobile;
                            AppPreferences.getInstance(getApplicationContext()).setUser(user);

                            Intent intent = new Intent(UpdatePhoneActivity.this, BoundPhoneActivity.class);
                            // BoundPhoneActivity receives the input_new_phone_num string under the
                            // "newBound" extra.
                            intent.putExtra("newBound", getString(R.string.input_new_phone_num));
                            startActivity(intent);
                            finish();
                        } else if (result != null && result.state == 101) {
                            showToast(getString(R.string.code_is_wrong), Toast.LENGTH_LONG);
                        } else if (result != null && result.state == 102) {
                            showToast(getString(R.string.code_is_past), Toast.LENGTH_LONG);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    getPresenter().hideLoading();
                }
            }

            @Override
            public void onFailure(int errorCode, Header[] headers, String error, Throwable throwable) {
                Toast.makeText(UpdatePhoneActivity.this, getString(R.string.has_no_network), Toast.LENGTH_SHORT).show();
                getPresenter().hideLoading();
            }

            @Override
            public void onStart() {
                super.onStart();
                // The field is made unclickable from request start until onFinish, which runs
                // after both success and failure.
                mobileInput.setClickable(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mobileInput.setClickable(true);
            }
        });
    }

    /**
     * Reads the mobile of the stored user on every call; both the automatic send and the code
     * check use it.
     */
    private String getBoundMobile() {
        UserItem user = AppPreferences.getInstance(this).getUser();
        return user.mobile;
    }

    @Override
    public void onBackPressed() {
        // Before any code is sent, back works normally. Afterwards a confirmation dialog appears,
        // and only its positive button closes the screen.
        if (!codeSent) {
            super.onBackPressed();
        } else {
            DialogUtils.showConfirmDialog(this, getString(R.string.back_bound_mobile), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction which) {
                    if (which == DialogAction.POSITIVE) {
                        finish();
                    }
                }
            });
        }
    }

    class SubmitCodeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The code is sent exactly as typed, without trimming, along with the stored mobile.
            verifySmsCode(mobileInput.getText().toString(),getBoundMobile());
        }
    }

    /**
     * @param context  上下文对象
     * @param from 来源，非空时以 "from" 传入
     */
    public static void start(Context context,String from,boolean isEditInfo) {
        Intent intent = new Intent(context, UpdatePhoneActivity.class);
        // The "from" extra is added only when the source is non-empty, which makes sendSmsCode
        // fall back to type "5".
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("from", from);
        }
        context.startActivity(intent);
    }
}

/*
 * Turns the account of the current user into a regular one from a user name and password. Pressing
 * the register button checks both fields, then calls BangActions.saveDeviceSetting, and only when
 * that reports success does registerOnServer post the uid, Android ID, credentials, an empty email
 * and a sign. When the server returns a positive state, the returned user is stored in
 * AppPreferences, profile and login events are posted on EventBus, the device setting is saved
 * again and the screen closes. The phone link swaps this screen for RegPhoneUserActivity.
 */
package com.weltario.bang.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.interactor.UserInteractor;
import com.weltario.bang.model.UserResult;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.CommonUtil;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.ResponseCallback;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.log.Logger;
import com.evnera.develop.system.SystemUtils;

import org.greenrobot.eventbus.EventBus;

public class OtherRegisterActivity extends SwipeBackActivity implements View.OnClickListener {

    private Button registerButton;
    private TextView phoneRegisterText;
    private EditText userNameInput;
    private EditText passwordInput;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // findViews must run after setContentView, because lookups by id only resolve once the
        // layout is inflated; before that the fields would be null and setOnClickListener would
        // throw.
        setContentView(R.layout.activity_other_register);
        findViews();
        initTitle();
        trackScreen("新用户注册－游客转正");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library records each visible
        // period of this screen.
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
        appTitle.setTitleTextAndIcon("新用户注册", 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));

    }

    private void findViews() {
        userNameInput = (EditText) findViewById(R.id.etUserName);
        passwordInput = (EditText) findViewById(R.id.etUserPwd);
        phoneRegisterText = (TextView) findViewById(R.id.tvPhoneRegister);
        registerButton = (Button) findViewById(R.id.btnRegister);
        phoneRegisterText.setOnClickListener(this);
        registerButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Both views get this activity as their listener in findViews, so the click is routed by
        // view id.
        if (view.getId() == R.id.btnRegister) {
            submitRegistration();

        } else if (view.getId() == R.id.tvPhoneRegister) {
            startActivity(new Intent(this, RegPhoneUserActivity.class));
            // finish() takes this screen off the back stack, so going back from the phone flow
            // does not return here.
            finish();
        }
    }

    private void submitRegistration() {

        // Input is rejected here when either field is blank after trimming.
        if (TextUtils.isEmpty(passwordInput.getText().toString().trim()) || TextUtils.isEmpty(userNameInput.getText().toString().trim())) {
            Toast.makeText(this, R.string.add_see_user_not_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // The indicator shown here is hidden in onComplete or onError. registerOnServer shows its
        // own and hides it in its onFinish.
        getPresenter().showLoading();
        BangActions.saveDeviceSetting(this, new BangActions.ActionCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // The untrimmed text is sent. The trim above only decides whether a field
                    // counts as blank.
                    registerOnServer(userNameInput.getText().toString(), passwordInput.getText().toString(), "");
                } else {
                    // If the device setting cannot be saved, no registration request is made.
                    Toast.makeText(OtherRegisterActivity.this, R.string.info_add_see_userinfo_clientid_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
                getPresenter().hideLoading();
            }

            @Override
            public void onError(Throwable error, String msg) {
                Toast.makeText(OtherRegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                getPresenter().hideLoading();
            }
        });
    }

    /**
     * Posts to ApiUrls.regTmpToNormalUrl(). The account comes from the uid of BangApplication's
     * current user, so a current user must already exist or the uid lookup fails. eMail is sent as
     * given, which is an empty string when called from submitRegistration.
     */
    private void registerOnServer(String name, String password, String eMail) {
        String registerUrl = ApiUrls.regTmpToNormalUrl();

        RequestParams params = new RequestParams();
        params.put("uid", BangApplication.getInstance().getCurrentUser().uid);
        params.put("token", SystemUtils.getAndroidId(this));
        params.put("uname", name);
        params.put("passwd", password);
        params.put("email", eMail);
        // The sign is computed from the same name and password sent as uname and passwd, so all
        // three must come from the same values.
        params.put("sign", UserInteractor.createLoginSign(name, password));

        getPresenter().showLoading();
        ApiClient.post(registerUrl, params, new ResponseCallback<UserResult>() {
            @Override
            public void onSuccess(int statusCode, UserResult result) {
                // Tracked on every HTTP success, before the state check, so rejected registrations
                // are counted too.
                trackEvent("其他注册方式", "其他注册", "");

                // Only a positive state counts as success. A null result or a state of zero or
                // less takes the error branch.
                if (result != null && result.state > 0) {

                    Toast.makeText(OtherRegisterActivity.this, "欢迎来到示例社区", Toast.LENGTH_SHORT).show();
                    // The user is stored before any event is posted, so handlers that read
                    // AppPreferences in response find the new user.
                    AppPreferences.getInstance(getApplicationContext()).setUser(result.user);
                    BangActions.asyncUserInfo();
                    // notify the profile change after a short delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.PROFILECHANGE_EVENT));
                        }
                    }, 800);

                    // The login event is posted right away, while the profile event above waits
                    // 800 ms.
                    EventBus.getDefault().post(new PushEvent(PushEvent.EventType.NEWLOGIN_FOR_SEEUSER_EVENT));

                    // sync the client token with the server
                    BangActions.saveDeviceSetting(OtherRegisterActivity.this,
                            new BangActions.ActionCallback() {
                                @Override
                                public void onResult(boolean success) {
                                    // The sync result is only logged and does not hold up or
                                    // change the finish() below.
                                    Logger.info("___login token sync " + success);
                                }

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onError(Throwable error, String msg) {

                                }
                            });

                    OtherRegisterActivity.this.finish();


                } else {
                    CommonUtil.showRegisterError(OtherRegisterActivity.this, result);
                    // The logged text carries the numeric state, or "null" when the server
                    // returned no result.
                    AnalyticsHelper.logEvent(OtherRegisterActivity.this, "addSeeUserInfo", "完善游客失败，state:" + (result != null ? String.valueOf(result.state) : "null"));

                }
            }

            @Override
            public void onFailure(Throwable throwable, String message) {
                // Transport or HTTP failures end here with the library's message sent to
                // analytics. onFinish still hides the loading indicator.
                Toast.makeText(OtherRegisterActivity.this, R.string.info_add_see_user_info_fail, Toast.LENGTH_SHORT).show();
                AnalyticsHelper.logEvent(OtherRegisterActivity.this, "addSeeUserInfo", message);

            }

            @Override
            public void onFinish() {
                getPresenter().hideLoading();

            }
        });
    }


}

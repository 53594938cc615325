/*
 * Signs a user in with an account name and password, then routes them depending on the returned
 * profile and the "fromadd" extra. Without that extra, a complete profile goes through
 * onLoginSuccess, and an incomplete one is saved and handed to CompleteInfoActivity. With it, an
 * incomplete profile gets the previous user's city and grade committed, and the two accounts are
 * then linked through collectUser. The login button and the title's right button are disabled
 * while a request runs and re-enabled on the error paths. Whenever a parsed reply carries a
 * profile, device settings are also synced.
 */
package com.weltario.bang.app;

import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.interactor.UserInteractor;
import com.weltario.bang.model.RegisterItem;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.AccountHelper;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.DensityUtil;
import com.evnera.develop.log.Logger;
import com.google.gson.JsonSyntaxException;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.util.DateFormatter;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class EduLoginActivity extends SwipeBackActivity {

    private EditText emailEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private ScrollView scrollView;

    /**
     * city and grade are filled from the previously signed-in user just before the add-account
     * commit, which sends them to the new account.
     */
    private String city;
    private String grade;
    /**
     * True when the screen was started with the "fromadd" extra; it selects the add-account branch
     * after a successful login.
     */
    private Boolean fromAddFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_login);
        fromAddFlag = getIntent().getBooleanExtra("fromadd", false);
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

    @Override
    public void onBackPressed() {
        // Reports the exit to the application and hides the keyboard for the email field before
        // the default back handling runs.
        BangApplication.onActivityExit();
        KeyboardUtil.setVisible(emailEdit, false, 0);
        super.onBackPressed();
    }

    private void bindViews() {
        emailEdit = (EditText) findViewById(R.id.etEmail);
        passwordEdit = (EditText) findViewById(R.id.etPassword);
        loginButton = (Button) findViewById(R.id.btnEduuLogin);
        scrollView = (ScrollView) findViewById(R.id.myScrollView);
        // The first touch on the password field scrolls the form to the bottom, presumably so the
        // field and button stay visible above the keyboard. The listener then removes itself so
        // later touches do not scroll again. Returning false lets the EditText still take focus
        // and place the cursor.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                    }
                    passwordEdit.setOnTouchListener(null);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        };
        passwordEdit.setOnTouchListener(onTouchListener);
        // Touching the email field re-attaches the password listener, so the next touch on the
        // password field scrolls to the bottom again.
        emailEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    passwordEdit.setOnTouchListener(null);
                    passwordEdit.setOnTouchListener(onTouchListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        TextView resetPwd = (TextView) findViewById(R.id.txtFindPassword);
        resetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUiUtil.openUrl(EduLoginActivity.this, "");
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        KeyboardUtil.setVisible(emailEdit, true, 300);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleAndIcon(R.string.title_edu_login, 0);
        appTitle.setOnBackClickListener(new AppTitle.OnBackClickListener() {
            @Override
            public void onBackClick(View v) {
                EduLoginActivity.this.onBackPressed();
            }
        });
    }

    private void attemptLogin() {
        // Controls are disabled first; when offline, a toast is shown but validation and login
        // still proceed.
        setControlsEnabled(false);
        if (!DensityUtil.isNetworkConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
        }
        validateAndLogin();
    }

    private void setControlsEnabled(Boolean enabled) {
        appTitle.setRightButtonEnabled(enabled);
        loginButton.setEnabled(enabled);
    }

    private void validateAndLogin() {
        // Both fields must be non-empty, and the password must be at least 6 characters, counted
        // untrimmed. For example, "12345" is rejected and the controls are re-enabled.
        if (!TextUtils.isEmpty(emailEdit.getText()) &&
                !TextUtils.isEmpty(passwordEdit.getText())) {
            if (passwordEdit.getText().length() < 6) {
                Toast.makeText(getBaseContext(), "", Toast.LENGTH_LONG).show();
                setControlsEnabled(true);
            } else {
                login(emailEdit.getText().toString(), passwordEdit.getText().toString());
            }
        } else {
            Toast.makeText(getApplicationContext(), "信息不能为空", Toast.LENGTH_LONG).show();
            setControlsEnabled(true);
        }
    }


    /**
     * Sends a POST with the name, password, isbind "0", version "6.01" and a sign computed from
     * the name and password. The loading indicator shown here is dismissed in onFailure and at the
     * end of onSuccess.
     */
    public void login(final String uname, final String password) {
        getPresenter().showLoading();
        RequestParams params = new RequestParams();
        params.put("uname", uname);
        params.put("passwd", password);
        params.put("isbind", "0");
        params.put("version", "6.01");
        params.put("sign", UserInteractor.createLoginSign(uname, password));
        ApiClient.post(ApiUrls.loginV2016Url(), params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A non-empty message from the throwable is shown as-is; otherwise a fixed toast
                // is used.
                if (throwable != null && throwable.getMessage() != null && throwable.getMessage().length() > 0) {
                    Toast.makeText(getApplicationContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG)
                            .show();
                }
                setControlsEnabled(true);
                getPresenter().dismiss();
                AnalyticsHelper.logEvent(EduLoginActivity.this, "loginEdu", "");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject json) {
                super.onSuccess(statusCode, headers, json);
                try {
                    // A state of zero or below means the login was refused. getString throws
                    // JSONException when errmsg is absent, which the catch below handles.
                    if (json.getInt("state") <= 0) {
					/* 提示错误信息 */
                        setControlsEnabled(true);
                        if (json.getString("errmsg") != null && !TextUtils.isEmpty(json.getString("errmsg"))) {
                            Toast.makeText(getApplicationContext(), json.getString("errmsg"), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else {
                        trackEvent("login_suc", "", "");
                        RegisterItem registerItem = gson.fromJson(json.toString(),
                                RegisterItem.class);
                        if (registerItem.res != null) {
                            // Normal login: a complete profile goes to onLoginSuccess with a
                            // delayed finish. An incomplete one is saved, CompleteInfoActivity is
                            // opened with it, and this screen finishes at once.
                            if (!fromAddFlag) {
                                // A profile counts as complete when ismob is non-zero and at least
                                // one of subcity or grade is set. For example, ismob 1 with an
                                // empty subcity and grade "3" is complete.
                                if (registerItem.res.ismob != 0 && (!TextUtils.isEmpty(registerItem.res.subcity) || !TextUtils.isEmpty(registerItem.res.grade))) {
                                    onLoginSuccess(registerItem.res, true);
                                } else {
                                    AppPreferences.getInstance(getApplicationContext()).setUser(registerItem.res);
                                    BangApplication.getInstance().openActivity(EduLoginActivity.this, CompleteInfoActivity.class, "userinfo", registerItem.res);
                                    finishLogin(false);
                                }
                            } else {
                                if (registerItem.res.ismob != 0 && (!TextUtils.isEmpty(registerItem.res.subcity) || !TextUtils.isEmpty(registerItem.res.grade))) {
                                    onLoginSuccess(registerItem.res, false);
                                } else {
                                    // The previous current user is captured before the preferences
                                    // are overwritten with the new account on the next lines. City
                                    // prefers that user's address and falls back to subcity when
                                    // the address is empty.
                                    final UserItem user = BangApplication.getInstance().getCurrentUser();
                                    city = TextUtils.isEmpty(user.address) ? user.subcity : user.address;
                                    grade = user.grade;
                                    AppPreferences.getInstance(getApplicationContext()).setUser(registerItem.res);
                                    AccountHelper.commitUserInfo(EduLoginActivity.this, city, grade, "", new AccountHelper.CommitCallback() {
                                        @Override
                                        public void onSuccess() {
                                            // Passes the earlier user's uid and the new account's
                                            // uid, the latter read back from the preferences
                                            // written just above.
                                            AccountHelper.collectUser(EduLoginActivity.this, user.uid, AppPreferences.getInstance(EduLoginActivity.this).getUser().uid, new AccountHelper.CollectCallback() {
                                                @Override
                                                public void onComplete() {
                                                    finishLogin(false);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure() {
                                            // On commit failure, the earlier user is written back
                                            // to the preferences and the controls are re-enabled,
                                            // leaving this screen open.
                                            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
                                            AppPreferences.getInstance(getApplicationContext()).setUser(user);
                                            setControlsEnabled(true);
                                        }
                                    });
                                }
                            }
                            // Runs for every branch above whenever res is non-null; the result is
                            // only logged.
                            BangActions.saveDeviceSetting(EduLoginActivity.this, new BangActions.ActionCallback() {
                                @Override
                                public void onResult(boolean result) {
                                    Logger.info("___login token sync " + result);
                                }

                                @Override
                                public void onError(Throwable e, String msg) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // On a malformed reply, the raw JSON is sent to analytics and the controls are
                    // re-enabled.
                    AnalyticsHelper.logEvent(EduLoginActivity.this, "loginEdu", json.toString());
                    e.printStackTrace();
                    setControlsEnabled(true);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    AnalyticsHelper.logEvent(EduLoginActivity.this, "loginEdu", json.toString());
                    setControlsEnabled(true);
                }
                // Reached after success, refusal and parse errors alike, so the loading indicator
                // is always removed here.
                getPresenter().dismiss();
            }

        }, this);
    }

    /**
     * Saves the user first. If the main activity is not alive, it is opened and this screen
     * finishes after a delay. Otherwise user info is refreshed, login and profile events are
     * posted, and finishLogin gets the caller's flag.
     */
    private void onLoginSuccess(UserItem user, Boolean finish) {
        AppPreferences.getInstance(getApplicationContext()).setUser(user);
        if (!BangApplication.bangActivityAlive) {
            BangApplication.getInstance().openActivity(EduLoginActivity.this, BangActivity.class);
            finishLogin(true);
        } else {
            BangActions.asyncUserInfo();
            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.NEWLOGIN_FOR_SEEUSER_EVENT, true));
            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.PROFILECHANGE_EVENT));
            // The city-change event is posted one second after the other two events.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new PushEvent(PushEvent.EventType.CITY_CHANGE_EVENT));
                }
            }, 1000L);
            finishLogin(finish);
        }
    }

    /**
     * Closes the login and add-user screens if they are open. This screen then finishes either
     * after 300 ms or immediately.
     */
    private void finishLogin(Boolean finish) {
        LoginActivity.finishLoginActivity();
        AddSeeUserInfoActivity.finishActivityIfAlive();
        if (finish) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 300L);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

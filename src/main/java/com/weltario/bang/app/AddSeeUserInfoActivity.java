/*
 * Signs a user in with a user name and password, or starts WeChat, QQ or Sina login through a
 * third-party presenter, then saves the signed-in user and tells the rest of the app through
 * EventBus. A password login posts a signed form to the login endpoint. Depending on the response,
 * it either stores the returned user directly, or first copies the previously current user's
 * address and grade onto the new account and links the two accounts before closing the login
 * screens. A static weak reference to the latest instance lets other code close it through
 * finishActivityIfAlive. Analytics calls are made on page display, on lifecycle changes and on
 * each button tap.
 */
package com.weltario.bang.app;

import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.component.ThirdPartyLogin;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.interactor.UserInteractor;
import com.weltario.bang.model.RegisterItem;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.UserResult;
import com.weltario.bang.mycenter.model.UserAdditionalInfoResult;
import com.weltario.bang.util.AccountHelper;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.CommonUtil;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.google.gson.JsonSyntaxException;
import com.zentania.android.home.model.CallActivity;
import com.zentania.android.home.model.CallHome;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldaza.ApiClient;
import com.daldaza.RestClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.ResponseCallback;
import com.daldaza.util.DateFormatter;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.evnera.develop.log.Logger;
import com.evnera.develop.system.SystemUtils;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the submit button; every other button gets its own
 * anonymous listener in initViews.
 */
public class AddSeeUserInfoActivity extends SwipeBackActivity implements View.OnClickListener {

    private EditText userNameInput;
    private EditText passwordInput;
    private ScrollView scrollView;
    private Button submitButton;
    private ImageButton wxButton, qqButton, sinaButton;

    /**
     * Holds the most recent instance, set in each onCreate, so a newer screen replaces the older
     * one here; being weak, it does not keep a finished activity in memory.
     */
    private static WeakReference<Activity> activityRef;
    /**
     * Created in onCreate after initViews; the third-party buttons read this field only when
     * clicked, and onActivityResult forwards results to it when it is non-null.
     */
    private ThirdPartyLogin.UmengLoginView shareManager;
    private Context context;

    /**
     * Parsed from the launching intent; onLoginSuccess checks its type to decide whether to open
     * CallHome after a successful login.
     */
    protected CallActivity callActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_see_userinfo);
        // Read before anything else so that the login callbacks, which may arrive much later, can
        // consult it.
        callActivity = CallActivity.from(getIntent(), getClass());

        activityRef = new WeakReference<Activity>(AddSeeUserInfoActivity.this);
        context = this;

        initViews();

        shareManager = new ThirdPartyLogin.UmengLoginPresenter(this);
        // Only records the page view for analytics.
        showBindPrompt();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so that Umeng analytics can measure time spent
        // on this page; dropping either call leaves its session unbalanced.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        initTitle();
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
        appTitle.setTitleTextAndIcon("", 0);
        // The title's back arrow goes through onBackPressed, so the exit bookkeeping and keyboard
        // hiding there run on both back paths.
        appTitle.setOnBackClickListener(new AppTitle.OnBackClickListener() {
            @Override
            public void onBackClick(View v) {
                onBackPressed();
            }
        });

        userNameInput = (EditText) findViewById(R.id.etUserName);
        passwordInput = (EditText) findViewById(R.id.etPassword);
        scrollView = (ScrollView) findViewById(R.id.myScrollView);
        submitButton = (Button) findViewById(R.id.btnAddUserInfo);
        submitButton.setOnClickListener(this);

        //找回密码
        findViewById(R.id.txtFindPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is recorded before the choice dialog opens, so every tap
                // counts even if the user dismisses the dialog.
                goToFindPassword();
                DialogUtils.showListDialog(context, getResources().getStringArray(R.array.find_pwd), new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // which is the index into the find_pwd array: 0 opens BoundPhoneActivity
                        // in "login" mode with the flag true, 1 opens a link through CommonUiUtil,
                        // and any other index does nothing.
                        switch (which) {
                            case 0: {
                                BoundPhoneActivity.start(context, "login", true);
                            }
                            break;
                            case 1: {
                                CommonUiUtil.openUrl(context, "");
                            }
                            break;
                        }

                    }
                });
            }
        });

        //快速注册
        findViewById(R.id.txtRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRegister();
                // Registration replaces this screen, and finish right after startActivity keeps
                // the back button on the registration page from returning here.
                Intent intent = new Intent(AddSeeUserInfoActivity.this, RegPhoneUserActivity.class);
                startActivity(intent);
                finish();
            }
        });

        //快速登录
        wxButton = (ImageButton) findViewById(R.id.btnWX);
        qqButton = (ImageButton) findViewById(R.id.btnQQ);
        sinaButton = (ImageButton) findViewById(R.id.btnSina);
        wxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithWeixin();
                // The button is disabled for 1500 ms so repeated taps cannot start several WeChat
                // logins; the Handler is built on the main thread, so re-enabling runs there
                // whatever the login outcome.
                wxButton.setEnabled(false);
                shareManager.login(SHARE_MEDIA.WEIXIN);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wxButton.setEnabled(true);
                    }
                }, 1500);
            }
        });
        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithQq();
                // Same 1500 ms tap guard as the WeChat button, applied to QQ login.
                qqButton.setEnabled(false);
                shareManager.login(SHARE_MEDIA.QQ);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        qqButton.setEnabled(true);
                    }
                }, 1500);
            }
        });
        sinaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithSina();
                // Same 1500 ms tap guard, applied to Sina login.
                sinaButton.setEnabled(false);
                shareManager.login(SHARE_MEDIA.SINA);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sinaButton.setEnabled(true);
                    }
                }, 1500);
            }
        });

        // Turns off the over-scroll glow or bounce on the form's scroll view.
        CommonUiUtil.setOverScrollModeCompat(scrollView, View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Third-party authorization results come back through this callback, so they must be
        // passed to the presenter or the WeChat, QQ and Sina logins never finish.
        if (shareManager != null)
            shareManager.onActivityResult(requestCode, resultCode, data);

        // Both the request code and the result code must be 201; the returned intent supplies the
        // account under "phonenum", and the login goes through the same login path as the form.
        if (requestCode == 201 && resultCode == 201) {
            String accname = data.getStringExtra("phonenum");
            String pwd =
                    data.getStringExtra("");
            Logger.error("phonenum = " + accname);
            login(accname, pwd);
        }

    }

    /**
     * 补充信息后，上传到服务器
     */
    private void completeProfileSetup(final UserItem userItem) {
        // Uses address when it is non-empty and otherwise falls back to subcity; for example, an
        // empty address with subcity "X" sends "X". On commit failure the retry dialog can call
        // this method again with the same item, so it may run several times.
        String address = TextUtils.isEmpty(userItem.address) ? userItem.subcity : userItem.address;
        String grade = userItem.grade;
        AccountHelper.commitUserInfo(AddSeeUserInfoActivity.this,
                address, grade, "",
                new AccountHelper.CommitCallback() {
                    @Override
                    public void onSuccess() {
                        // The second uid is read from preferences when the commit succeeds, so it
                        // reflects whichever user is stored at that moment; the activity closes
                        // only after linking completes.
                        AccountHelper.collectUser(AddSeeUserInfoActivity.this,
                                userItem.uid,
                                AppPreferences.getInstance(AddSeeUserInfoActivity.this).getUser()
                                        .uid,
                                new AccountHelper.CollectCallback() {
                                    @Override
                                    public void onComplete() {
                                        AddSeeUserInfoActivity.this.finish();
                                    }
                                });
                    }

                    @Override
                    public void onFailure() {
                        showRetryDialog(userItem);
                    }
                });
    }

    /**
     * POSITIVE repeats the whole commit with the same item, NEGATIVE closes the screen, and any
     * other action leaves the dialog result unhandled.
     */
    private void showRetryDialog(final UserItem userItem) {
        DialogUtils.showTwoButtonDialog(context, null, getString(R.string.add_see_user_load_fail), "", "", new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                switch (which) {
                    case POSITIVE: {
                        completeProfileSetup(userItem);
                    }
                    break;
                    case NEGATIVE: {
                        finish();
                    }
                    break;
                }
            }
        });
    }

    /**
     * Does nothing for a null view and fills the field only when the helper returns a non-empty
     * number; any exception from the lookup is printed and swallowed, leaving the field as it was.
     */
    void fillSavedPhone(EditText phoneEditView) {
        if (phoneEditView == null) {
            return;
        }

        try {
            String phone = DensityUtil.getPhoneNumber(this);
            if (!TextUtils.isEmpty(phone)) {
                phoneEditView.setText(phone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Exit bookkeeping and hiding the keyboard from the user name field both happen before
        // super, because super finishes the activity.
        BangApplication.onActivityExit();
        KeyboardUtil.setVisible(userNameInput, false,0);
        super.onBackPressed();
    }

    @Override
    public void closeActivity() {
        // Runs the same exit bookkeeping as onBackPressed when the screen is closed by other
        // means.
        BangApplication.onActivityExit();
        super.closeActivity();
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is routed here; unknown ids are ignored.
        switch (v.getId()) {
            case R.id.btnAddUserInfo: {
                attemptLogin();
            }
            break;

        }
    }

    private void attemptLogin() {
        //输入判断
        if (TextUtils.isEmpty(userNameInput.getText())
                || TextUtils.isEmpty(passwordInput.getText())) {
            Toast.makeText(getApplicationContext(), "信息不能为空", Toast.LENGTH_LONG).show();
        } else if (passwordInput.getText().length() < 6) {//密码少于6位
            Toast.makeText(getBaseContext(), "", Toast.LENGTH_LONG).show();
        } else {
            login(userNameInput.getText().toString(), passwordInput.getText().toString());
        }

    }

    /**
     * Public, so other code may start a login with known credentials. The loading indicator shown
     * first is hidden at the end of both onSuccess and onFailure, including after caught parse
     * errors.
     */
    public void login(String name, String pwd) {
        //登录中 ...
        getPresenter().showLoading();

        RequestParams params = new RequestParams();
        params.put("uname", name);
        params.put("passwd", pwd);
        params.put("isbind", "0");
        params.put("version", "6.01");
        // The sign is computed from the same name and password put in the form, so it must be
        // built from exactly the values being sent.
        params.put("sign", UserInteractor.createLoginSign(name, pwd));
        String url = ApiUrls.loginV2016Url();
        ApiClient.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                super.onSuccess(statusCode, headers, json);
                Logger.warn("json: " + json.toString());
                // The friend list refresh flag is set on any HTTP success, before the state field
                // is checked, so even rejected logins set it.
                AppPreferences.getInstance(getApplicationContext()).setRefreshFriend(true);
                try {
                    // A state of zero or below means the server refused the login; its errmsg is
                    // shown when non-empty. A missing errmsg or state key makes getString or
                    // getInt throw JSONException, which is caught below, so no toast appears but
                    // loading still hides.
                    if (json.getInt("state") <= 0) {//登录失败
                        if (json.getString("errmsg") != null && !TextUtils.isEmpty(json.getString("errmsg"))) {
                            Toast.makeText(getApplicationContext(), json.getString("errmsg"), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        trackEvent("", "", "");
                        trackEvent("login_suc", "", "");
                        // The whole response is mapped onto RegisterItem, and its res field
                        // carries the signed-in user; if res is null neither branch runs and only
                        // the device sync below happens.
                        RegisterItem user = gson.fromJson(json.toString(), RegisterItem.class);
                        // Stays false on this path, so onLoginSuccess closes the screen at once
                        // rather than after the 300 ms delay.
                        Boolean bind = false;
                        if (user.res != null) {
                            // Takes the merge path when ismob is 0, or when both subcity and grade
                            // are empty; for example, ismob 1 with an empty subcity and an empty
                            // grade still merges, while ismob 1 with a grade set goes straight to
                            // onLoginSuccess. The current user is captured before preferences are
                            // overwritten, so selfUserItem still holds the previous account's uid,
                            // address and grade.
                            if (user.res.ismob == 0 || (TextUtils.isEmpty(user.res.subcity) && TextUtils.isEmpty(user.res.grade))) {
                                final UserItem selfUserItem = BangApplication.getInstance().getCurrentUser();
                                final String newAddress = TextUtils.isEmpty(selfUserItem.address) ? selfUserItem.subcity : selfUserItem.address;
                                //提交信息
                                AppPreferences.getInstance(getApplicationContext()).setUser(user.res);
                                AccountHelper.commitUserInfo(AddSeeUserInfoActivity.this,
                                        newAddress, selfUserItem.grade, "",
                                        new AccountHelper.CommitCallback() {
                                            @Override
                                            public void onSuccess() {
                                                // Links the previous uid to the newly stored uid,
                                                // and its completion calls finishLogin.
                                                // fetchAdditionalInfo starts at the same time
                                                // without waiting; its onFinish also finishes the
                                                // activity, so whichever callback returns first
                                                // closes the screen.
                                                AccountHelper.collectUser(AddSeeUserInfoActivity.this,
                                                        selfUserItem.uid,
                                                        AppPreferences.getInstance(AddSeeUserInfoActivity.this).getUser()
                                                                .uid,
                                                        new AccountHelper.CollectCallback() {
                                                            @Override
                                                            public void onComplete() {
                                                                finishLogin(false);
                                                            }
                                                        });
                                                fetchAdditionalInfo(
                                                        AppPreferences.getInstance(AddSeeUserInfoActivity.this).getUser()
                                                                .uid);

                                            }

                                            @Override
                                            public void onFailure() {
                                                Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
                                                AppPreferences.getInstance(getApplicationContext()).setUser(selfUserItem);
                                            }

                                        });


                            } else {
                                // Direct path: stores the user and closes the login screens at
                                // once, while the extra profile request continues and finishes the
                                // activity again when it ends.
                                onLoginSuccess(user.res, bind);
                                fetchAdditionalInfo(user.res.uid);
                            }
                        }


                        // Runs after either branch, and also when res was null; its result is only
                        // logged, so a failed sync does not block the login.
                        BangActions.saveDeviceSetting(AddSeeUserInfoActivity.this, new BangActions.ActionCallback() {
                            @Override
                            public void onResult(boolean result) {
                                Logger.info("___login token sync " + result);
                            }

                            @Override
                            public void onError(Throwable e, String errorInfo) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed; the user sees no message, and execution falls
                    // through to hide the loading indicator.
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                //登录结束...
                getPresenter().hideLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String t, Throwable e) {
                super.onFailure(statusCode, headers, t, e);
                // Shows the exception message when there is a non-empty one, otherwise a generic
                // toast.
                if (e != null && e.getMessage() != null && e.getMessage().length() > 0) {
                    Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
                }

                //登录结束...
                getPresenter().hideLoading();
            }
        }, this);
    }

    /**
     * The uid is appended to the query string as-is, without URL encoding. Success stores the
     * additional info only when both the result and its nested object are non-null, while onFinish
     * closes the activity whatever the outcome.
     */
    private void fetchAdditionalInfo(String uid) {
        String url = ApiUrls.accountProfileUrl();
        String queryString = "?uid=" + uid;
        RestClient.getRestful(url + queryString, new ResponseCallback<UserAdditionalInfoResult>() {
            @Override
            public void onSuccess(int statusCode, UserAdditionalInfoResult result) {
                if (result == null || result.userAdditionalInfo == null) {
                    return;
                }
                AppPreferences.getInstance(AddSeeUserInfoActivity.this)
                        .setUserAdditionalInfo(result.userAdditionalInfo);
            }

            @Override
            public void onFinish() {
                finish();
            }
        }, true, this);
    }

    /**
     * 登录成功
     */
    private void onLoginSuccess(UserItem loginUser, Boolean finishAfter) {
        //设置偏好
        AppPreferences.getInstance(getApplicationContext()).setUser(loginUser);

        // The user is saved to preferences just above so that asyncUserInfo and the event
        // receivers read the new account. NEWLOGIN_FOR_SEEUSER_EVENT and PROFILECHANGE_EVENT are
        // posted immediately, and CITY_CHANGE_EVENT follows 1000 ms later on the main thread.
        BangActions.asyncUserInfo();
        EventBus.getDefault().post(new PushEvent(PushEvent.EventType.NEWLOGIN_FOR_SEEUSER_EVENT, true));
        //通知其他页面，用户资料变更
        EventBus.getDefault().post(new PushEvent(PushEvent.EventType.PROFILECHANGE_EVENT));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new PushEvent(PushEvent.EventType.CITY_CHANGE_EVENT));
            }
        }, 1000);

        // CallHome is launched only when this screen was opened with the ACTION_TYPE_TAL_USER_CALL
        // type; a null callActivity skips it.
        if (callActivity != null && callActivity.type == CallActivity.ACTION_TYPE_TAL_USER_CALL) {

            CallHome callHome = new CallHome();
            callHome.talUserCall(null).build(this).launch();
        }

        //注销登录页
        finishLogin(finishAfter);

    }

    /**
     * Closes LoginActivity, then whichever instance the static reference holds, which is normally
     * this one, and finally this activity, either at once or after 300 ms when finishAfter is
     * true.
     */
    private void finishLogin(Boolean finishAfter) {
        LoginActivity.finishLoginActivity();

        finishActivityIfAlive();

        if (finishAfter) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 300);

        } else {
            finish();
        }

    }

    private void submitRegistration() {
        // Trims both fields and rejects only when both are empty; if either one has text, it goes
        // on to the device setting sync.
        if (TextUtils.isEmpty(passwordInput.getText().toString().trim()) && TextUtils.isEmpty(userNameInput.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.add_see_user_not_null), Toast.LENGTH_SHORT).show();
        } else {
            getPresenter().showLoading();
            // Device settings are saved first, and the account is submitted only when that reports
            // true. A false result or an error shows the same client-id failure toast, and
            // onComplete hides the loading indicator.
            BangActions.saveDeviceSetting(this, new BangActions.ActionCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        //成功
                        submitAddSeeUser(userNameInput.getText().toString(), passwordInput.getText()
                                .toString(), "");
                    } else {
                        Toast.makeText(AddSeeUserInfoActivity.this, getString(R
                                .string.info_add_see_userinfo_clientid_fail), Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                @Override
                public void onError(Throwable e, String errorInfo) {
                    //失败
                    Toast.makeText(AddSeeUserInfoActivity.this, getString(R.string
                            .info_add_see_userinfo_clientid_fail), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {
                    getPresenter().hideLoading();
                }
            });
        }
    }

    /**
     * 提交账号、密码给服务器
     */
    private void submitAddSeeUser(String username, String pwd, final String email) {
        UserItem user = BangApplication.getInstance().getCurrentUser();
        String address = TextUtils.isEmpty(user.address) ? user.subcity : user.address;
        String grade = user.grade;

        // Posts the current user's uid, the Android ID as token, and the entered name, password
        // and email to upgrade the temporary account to a normal one; address and grade are
        // computed above but are not sent.
        String url = ApiUrls.regTmpToNormalUrl();
        RequestParams params = new RequestParams();
        params.put("uid", BangApplication.getInstance().getCurrentUser().uid);
        params.put("token", SystemUtils.getAndroidId(this));
        params.put("uname", username);
        params.put("passwd", pwd);
        params.put("email", email);

        // Loading is shown again here even though submitRegistration already showed it; onFinish
        // below hides it.
        getPresenter().showLoading();
        ApiClient.post(url, params, new ResponseCallback<UserResult>() {
            @Override
            public void onSuccess(int statusCode, final UserResult result) {
                // Success needs a non-null result with state above zero. Otherwise the result goes
                // to showRegisterError, and its state is logged as the analytics value.
                if (result != null && result.state > 0) {
                    //提交注册成功后，会把用户设置为已登录
                    Toast.makeText(AddSeeUserInfoActivity.this, "欢迎来到知行园", Toast
                            .LENGTH_SHORT).show();

                    // Stores the returned user, then posts PROFILECHANGE_EVENT with true right
                    // away and a plain PROFILECHANGE_EVENT 800 ms later on the main thread.
                    AppPreferences.getInstance(getApplicationContext()).setUser(result.user);
                    BangActions.asyncUserInfo();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.PROFILECHANGE_EVENT));
                        }
                    }, 800);
                    //通知其他页面，用户资料变更
                    EventBus.getDefault().post(new PushEvent(PushEvent.EventType.PROFILECHANGE_EVENT, true));

                    //注册成功时，把用户和clientId关联
                    BangActions.saveDeviceSetting(AddSeeUserInfoActivity.this, new BangActions.ActionCallback() {
                        @Override
                        public void onResult(boolean result) {
                            Logger.info("___login token sync " + result);
                        }

                        @Override
                        public void onError(Throwable e, String errorInfo) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });


                    // The screen closes without waiting for the device sync or the delayed event;
                    // the Handler-posted event still fires after finish.
                    AddSeeUserInfoActivity.this.finish();
                } else {
                    CommonUtil.showRegisterError(AddSeeUserInfoActivity.this, result);
                    AnalyticsHelper.logEvent(AddSeeUserInfoActivity.this, "addSeeUserInfo", result.state + "");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Toast.makeText(AddSeeUserInfoActivity.this, getString(R.string
                        .info_add_see_user_info_fail), Toast.LENGTH_SHORT).show();
                // The failure content text becomes the analytics event value.
                AnalyticsHelper.logEvent(AddSeeUserInfoActivity.this, "addSeeUserInfo", content);
            }

            @Override
            public void onFinish() {
                // Runs after either outcome, so the loading indicator is always hidden when the
                // request ends.
                getPresenter().hideLoading();
            }
        });
    }

    /**
     * 页面统计
     */
    private void showBindPrompt() {
        trackScreen("");
    }

    /**
     * 统计微信登录点击
     */
    private void loginWithWeixin() {
        trackEvent("", "", "");
    }

    /**
     * 统计新浪登录点击
     */
    private void loginWithSina() {
        trackEvent("", "", "");
    }

    /**
     * 统计QQ登录点击
     */
    private void loginWithQq() {
        trackEvent("", "", "App内-QQ");
    }

    /**
     * 统计注册点击
     */
    private void goToRegister() {
        trackEvent("", "", "");
    }

    /**
     * 统计找回密码点击
     */
    private void goToFindPassword() {
        trackEvent("", "", "");
    }

    /**
     * Static, so it can be called without an instance. It finishes only the latest instance
     * recorded in onCreate, and does nothing if none was created or the reference has already been
     * cleared.
     */
    public static void finishActivityIfAlive() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
    }
}

/*
 * Runs the sign-in screen: password sign-in against a login endpoint, three third-party
 * authorization buttons, a guest skip, a registration link and a password-recovery chooser.
 * onCreate stores a weak reference to itself, then sets up the title, views, launch parameters and
 * screen tracking in that order, so the view fields exist before any handler can run. A password
 * sign-in disables the buttons, checks the fields, posts the request, and passes the reply to
 * handleLoginResponse or handleLoginFailure. A successful reply stores the user and then either
 * loads extra user data and enters the app, or opens a profile-completion screen, depending on
 * fields in the reply.
 */
package com.weltario.bang.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.component.ThirdPartyLogin;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.interactor.UserInteractor;
import com.weltario.bang.model.RegisterItem;
import com.weltario.bang.util.AccountHelper;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.google.gson.JsonSyntaxException;
import com.zentania.android.event.MainEvent;
import com.zentania.android.user.ParamLogin;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the shared click listener for the three third-party buttons and the registration text.
 * The login button and the recovery link get their own anonymous listeners in initViews.
 */
public class LoginActivity extends BaseActivity  implements View.OnClickListener{
    public static final String TAG = LoginActivity.class.getSimpleName();
    public static final String PHONE_NUM_KEY = "phonenum";
    public static final String EMPTY_STRING = "";
    /**
     * Request code checked in onActivityResult; a login is replayed only when both requestCode and
     * resultCode equal this value.
     */
    public static final int REQUEST_LOGIN = 0xc9;
    private TextView seeUserText;
    /**
     * Filled from the launching intent in initParams and read again by onBackPressed to decide how
     * back behaves.
     */
    protected ParamLogin loginParam;
    private ImageButton qqButton;
    private ImageButton sinaButton;
    private ImageButton weixinButton;
    private EditText emailEdit;
    private EditText passwordEdit;
    private Button loginButton;

    /**
     * Created in initParams; receives authorize calls from onClick and is handed every activity
     * result while it is set.
     */
    private ThirdPartyLogin.UmengLoginView shareHandler;

    // Lets finishLoginActivity() close the current instance from elsewhere
    private static WeakReference<Activity> activityRef;

    /**
     * Scrolled to the bottom shortly after creation, in initViews.
     */
    private ScrollView scrollView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Reassigned on every onCreate, so finishLoginActivity always targets the most recently
        // created instance. The reference is weak, so a finished instance can still be collected.
        activityRef = new WeakReference<Activity>(this);
        initTitle();
        initViews();
        initParams();
        initPage();
    }

    private void initParams() {
        loginParam = ParamLogin.fromIntent(getIntent());
        // In this mode the kick-out event is posted so other screens can close, and onBackPressed
        // swallows back presses so the user stays here.
        if (loginParam.autoLogin) {
            //账号在其他设备上登录
            Toast.makeText(this, R.string.tips_info_password_change_kick_out, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new MainEvent(MainEvent.MainEventType.KICK_OUT_CLOSE_OTHER));
        }
        // Bound to this activity; the same object later gets forwarded activity results.
        shareHandler = new ThirdPartyLogin.UmengLoginPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the onPause call below.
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
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
        appTitle.setRightButtonTextColor(getResources().getColor(R.color.app_frame_button_text_color));
        // The left handler is empty, so the title's left button does nothing on this screen.
        appTitle.setOnLeftClickListener(new AppTitle.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
            }
        });
        appTitle.setRightText("");
        // The right title button acts as the guest skip. setButtonsEnabled toggles it together
        // with the login button, so it cannot be pressed while a password sign-in is running.
        appTitle.setOnRightClickListener(new AppTitle.OnRightClickListener() {
            @Override
            public void onClick(final View v) {
                LoginActivity.this.onSeeUserSkip();
            }
        });
        appTitle.setTitleAndIcon(R.string.title_login, 0);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: arriving from a third-party login becomes a guest skip
        // instead of closing; auto-login mode ignores back; any other case uses the default.
        if (loginParam != null) {
            if (loginParam.thirdPartyLogin) {//第三方登录过来的
                onSeeUserSkip();
                return;
            } else if (loginParam.autoLogin) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Does nothing when no instance was ever created or the stored one has been collected.
     */
    public static void finishLoginActivity() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    private void initViews() {
        qqButton = (ImageButton) findViewById(R.id.btnQQ);
        sinaButton = (ImageButton) findViewById(R.id.btnSina);
        weixinButton = (ImageButton) findViewById(R.id.btnWX);
        seeUserText = (TextView) findViewById(R.id.tvSeeUser);
        emailEdit = (EditText) findViewById(R.id.etEmail);
        passwordEdit = (EditText) findViewById(R.id.etPassword);
        loginButton = (Button) findViewById(R.id.btnEduuLogin);
        scrollView = (ScrollView) findViewById(R.id.loginScrollView);

        qqButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        seeUserText.setOnClickListener(this);
        // The scroll is posted with a 200 ms delay so it runs after the first layout pass, once
        // the content height is known.
        try {
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 200);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });
        findViewById(R.id.txtFindPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackFindPassword();
                DialogUtils.showListDialog(LoginActivity.this, getResources().getStringArray(R.array.find_pwd), new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // which follows the order of the find_pwd string array: index 0 opens the
                        // phone-based screen and index 1 opens a URL. Any other index is ignored.
                        switch (which) {
                            case 0:
                                BoundPhoneActivity.start(LoginActivity.this, "login", true);
                                break;
                            case 1:
                                CommonUiUtil.openUrl(LoginActivity.this, "");
                                break;
                        }
                    }
                });
            }
        });

    }

    /**
     * 普通登录
     */
    private void onLoginClick() {
        // The buttons are disabled before validation starts, and every validation failure below
        // turns them back on.
        setButtonsEnabled(false);
        if (!DensityUtil.isNetworkConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
        }
        validateAndLogin();
    }

    private void validateAndLogin(){
        // Both fields must be non-empty. The password must then be at least 6 characters: "abc12"
        // is rejected, "abc123" goes on to login.
        if(TextUtils.isEmpty(emailEdit.getText()) || TextUtils.isEmpty(passwordEdit.getText())){
            Toast.makeText(getApplicationContext(), "信息不能为空", Toast.LENGTH_LONG).show();
            setButtonsEnabled(true);
            return;
        }
        if(passwordEdit.getText().length() < 6){
            Toast.makeText(getBaseContext(), "", Toast.LENGTH_LONG).show();
            setButtonsEnabled(true);
            return;
        }
        login(emailEdit.getText().toString(), passwordEdit.getText().toString());
    }


    /**
     * Also called from onActivityResult with credentials returned by another screen. The loading
     * indicator shown here is hidden by whichever handler gets the reply.
     */
    public void login(String userName, String passwd){
        getPresenter().showLoading();
        final RequestParams params = new RequestParams();

        params.put("uname", userName);
        params.put("passwd", passwd);
        params.put("isbind", "0");
        params.put("version", "6.01");
        params.put("sign", UserInteractor.createLoginSign(userName, passwd));

        ApiClient.post(ApiUrls.loginV2016Url(), params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    handleLoginFailure(statusCode, headers, responseString, throwable);
                }

                @Override
                public void onSuccess(final int statusCode, final Header[] headers, final JSONObject obj) {
                    super.onSuccess(statusCode, headers, obj);
                    handleLoginResponse(statusCode, headers, obj);
                }
            }, this);
    }

    public void handleLoginResponse(int statusCode, Header[] headers, JSONObject result) {
        try {
            // A state above zero counts as success. Zero or a negative value goes to the error
            // branch, which re-enables the buttons.
            if (result.getInt("state") > 0) {
                trackLoginResponse();
                //解析用户信息
                RegisterItem loginBean = gson.fromJson(result.toString(), RegisterItem.class);
                if (loginBean.res != null) {
                    // The app is entered directly only when ismob is nonzero and at least one of
                    // subcity or grade is non-empty. For example, ismob=1, subcity empty and grade
                    // "3" loads the extra data and then enters the app. ismob=0 always opens the
                    // completion screen.
                    if (loginBean.res.ismob != 0 &&
                            (!TextUtils.isEmpty(loginBean.res.subcity)||!TextUtils.isEmpty(loginBean.res.grade))) {
                        // The user is stored in both branches before leaving this screen. Here the
                        // uid is also passed on explicitly for the extra-data load.
                        AppPreferences.getInstance(getApplicationContext()).setUser(loginBean.res);
                        BangActions.loadUserAdditionalInfo(LoginActivity.this, loginBean.res.uid, new BangActions.ActionCallback() {
                            @Override
                            public void onResult(boolean result) {
                                enterApp();
                            }

                            @Override
                            public void onError(Throwable throwable, String message) {
                                // On failure the screen stays open and the buttons are re-enabled
                                // so the user can try again.
                                Toast.makeText(getApplicationContext(), R.string.info_my_data_fail, Toast.LENGTH_SHORT).show();
                                setButtonsEnabled(true);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                    } else {
                        AppPreferences.getInstance(getApplicationContext()).setUser(loginBean.res);
                        BangApplication.getInstance().openActivity(this, CompleteInfoActivity.class,
                                "userinfo", loginBean.res);
                        finish();
                    }
                    // Runs after either branch whenever res is present. All of its callbacks are
                    // empty, so the result never affects navigation.
                    BangActions.saveDeviceSetting(this, new BangActions.ActionCallback() {
                        @Override
                        public void onResult(boolean result) {
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable throwable, String message) {
                        }
                    });
                }
            } else {
                setButtonsEnabled(true);
                // With org.json, getString throws JSONException when errmsg is missing, so that
                // case goes to the catch below rather than reaching either toast.
                if(result.getString("errmsg")!=null&& !TextUtils.isEmpty(result.getString("errmsg")))
                {
                    Toast.makeText(getApplicationContext(), result.getString("errmsg"), Toast.LENGTH_LONG).show();
                }
                else
                 Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // Parse failures from org.json or Gson are logged to analytics together with the raw
            // reply.
            AnalyticsHelper.logEvent(this, "loginEdu", result.toString());
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            AnalyticsHelper.logEvent(this, "loginEdu", result.toString());
        }
        // This sits outside the try, so the loading indicator is hidden on success, on a server
        // error, and after either caught exception.
        getPresenter().hideLoading();
    }

    /**
     * Any non-empty throwable message is shown; a null throwable or an empty message falls through
     * to the other toast. Buttons and loading are reset in every case.
     */
    public void handleLoginFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        //登录失败
        if (throwable != null && throwable.getMessage() != null && throwable.getMessage().length() > 0) {
            Toast.makeText(getApplicationContext(), "" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
        }
        setButtonsEnabled(true);
        getPresenter().hideLoading();
        AnalyticsHelper.logEvent(this, "loginEdu", "");
    }


    //进入应用
    private void enterApp() {
        // Outside guest mode this opens the main screen. In guest mode it refreshes user info and
        // posts events instead, with the city-change event sent 1000 ms after the others. The
        // activity finishes either way.
        if (!BangApplication.isGuestMode) {
            BangApplication.getInstance().openActivity(this, BangActivity.class);
        } else {
            BangActions.asyncUserInfo();
            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.NEWLOGIN_FOR_SEEUSER_EVENT, true));
            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.PROFILECHANGE_EVENT));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new PushEvent(PushEvent.EventType.CITY_CHANGE_EVENT));
                }
            }, 1000);
        }
        finish();
    }

    /**
     * Keeps the title's right button and the login button in the same state.
     */
    private void setButtonsEnabled(Boolean mEnable) {
        appTitle.setRightButtonEnabled(mEnable);
        loginButton.setEnabled(mEnable);
    }

    @Override
    public void onClick(View v) {
        // The connectivity check comes first, so no third-party or registration click is acted on
        // while offline.
        if (!DensityUtil.isNetworkConnected(this)) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.btnQQ:
                trackQqLogin();
                // Each third-party button is disabled for 1500 ms after authorize, so quick
                // repeated taps do not start a second authorization.
                qqButton.setEnabled(false);
                shareHandler.authorize(SHARE_MEDIA.QQ);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        qqButton.setEnabled(true);
                    }
                }, 1500);
                break;
            case R.id.btnWX:
                weixinButton.setEnabled(false);
                shareHandler.authorize(SHARE_MEDIA.WEIXIN);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        weixinButton.setEnabled(true);
                    }
                }, 1500);
                break;
            case R.id.btnSina:
                trackSinaLogin();
                sinaButton.setEnabled(false);
                shareHandler.authorize(SHARE_MEDIA.SINA);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sinaButton.setEnabled(true);
                    }
                }, 1500);
                break;
            case R.id.tvSeeUser:
                trackSeeUser();
                // Guest mode is cleared before the registration screen is launched from the
                // application context.
                BangApplication.isGuestMode = false;
                RegPhoneUserActivity.launch(getApplicationContext(), RegPhoneUserActivity.FROM_LOGIN);
                break;
        }
    }

    private void onSeeUserSkip() {
        trackSkip();
        // The skip text is disabled for 1000 ms after the guest sign-in starts.
        seeUserText.setEnabled(false);
        loginAsGuest();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                seeUserText.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the third-party handler before the login-replay check, whatever their
        // request code.
        if(shareHandler != null){
            shareHandler.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_LOGIN && resultCode == REQUEST_LOGIN) {
            // The phone number and password are read from the result intent's extras under the
            // class's key constants.
            String phonenum = data.getStringExtra(PHONE_NUM_KEY);
            String passwd = data.getStringExtra(EMPTY_STRING);
            Logger.error("phonenum = " + phonenum);
            login(phonenum, passwd);
        }
    }

    private void loginAsGuest() {
        // Only a successful device-user check records an event; failure and finish do nothing
        // here.
        AccountHelper.checkDeviceUser(this, new AccountHelper.CheckCallback() {
            @Override
            public void onSuccess() {
                trackEvent("login_suc", "youke", "");
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onFinish() {
            }
        }, false);
    }

    private void initPage() {
        trackScreen("");
    }

    private void trackSkip() {
        trackEvent("", "", "");
    }

    private void trackSeeUser() {
        trackEvent("", "", "");
    }

    private void trackFindPassword() {
        trackEvent("", "", "");
    }

    private void trackLoginResponse() {
        trackEvent("", "", "");
    }

    private void trackQqLogin() {
        trackEvent("", "", "App外-QQ");
    }

    private void trackWeixinLogin() {
        trackEvent("", "", "");
    }

    private void trackSinaLogin() {
        trackEvent("", "", "");
    }

    /**
     * Gives callers a fresh ParamLogin to fill in before passing it to LoginIntent.
     */
    public static ParamLogin createParamLogin(){
        return new ParamLogin();
    }

    /**
     * Builds the launch intent for this screen, carrying the ParamLogin as the "data" extra.
     */
    public static class LoginIntent extends BaseActivity.IntentLauncher {
        protected ParamLogin loginParam;

        public LoginIntent(final Context context, ParamLogin loginParam) {
            super(context);
            this.loginParam = loginParam;
        }

        @Override
        public Intent createIntent() {
            final Intent i = new Intent(context, LoginActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as the application context.
            if (!(context instanceof Activity)) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            i.putExtra("data", loginParam);
            return i;
        }
    }
}

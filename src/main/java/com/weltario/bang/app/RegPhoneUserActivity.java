/*
 * Runs a two-step phone registration screen. Step one validates the typed number, asks the server
 * to send an SMS code (falling back to an image-code dialog when required), verifies that code,
 * and then switches the layout to a user-name and password form. Step two submits either a
 * guest-upgrade request or a full registration. On success it stores the returned user and posts
 * change events. Progress is carried in shared fields: the text on the main button selects the
 * next action, phoneNumber holds the number accepted by the server, and needImageCode and
 * mobileBound change how later clicks and the back key behave.
 */
package com.weltario.bang.app;

import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.UserResult;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.CommonUtil;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.TimeWatcher;
import com.google.gson.Gson;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.home.model.CallActivity;
import com.zentania.android.pojo.SGuestRegInfo;
import com.zentania.android.pojo.SRegInfo;
import com.zentania.android.user.UserChangeNotifier;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.rx.SafeSubscriber;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;
import com.daldaza.util.DateFormatter;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.log.Logger;
import com.evnera.develop.system.SystemUtils;

import cz.msebera.android.httpclient.Header;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The screen must be created on the main thread, because the count-down and retry handlers are
 * bound to the looper of the thread that builds them. It is opened through launch with an optional
 * "from" extra, which picks both the analytics labels and the registration request that is sent.
 */
public class RegPhoneUserActivity extends SwipeBackActivity {
    /**
     * This literal is the same value that onCreate, submitRegistration and onRegisterSuccess
     * compare against "from".
     */
    public static final String FROM_LOGIN = "from_login";
    public static final String FROM_SEEUSER = "from_seeuser";
    /**
     * Holds the "from" extra, or null when the starter passed none; null is treated as the in-app
     * case.
     */
    private String fromSource;
    /**
     * The handler is passed to CommonUiUtil.fetchTypedClass in registerHandler, and any message it
     * receives with what >= 1 turns on the image-code requirement.
     */
    private Handler retryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages whose what is 0 or negative are ignored. Any positive value forces the next
            // code request to open the image-code dialog.
            if (msg.what >= 1) {
                needImageCode = true;
            }
        }
    };

    /**
     * 统计用的页面名称
     */
    private String pageTitle;
    /**
     * 统计事件的category
     */
    private String eventCategory;
    /**
     * 统计事件的action
     */
    private String eventAction;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_phone_user);
        initTitle();
        initViews();
        registerHandler();
        trackScreen("手机注册");
        fromSource = getIntent().getStringExtra("from");

        if (!TextUtils.isEmpty(fromSource) && fromSource.equals("from_login")) {
            eventCategory = "App外登录注册";
            pageTitle = "App外注册\u2eda\u2faf";
            eventAction = "App外注册";

        } else {
            pageTitle = "App内\u2f3f机注册";
            eventCategory = "App内提\u2f70转正";
            eventAction = "转正-选择注册";
        }

        trackPageScreen();


        try {
            EventBusHelper.register(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set after the first send-code response that has status 200 and a non-empty body, whatever
     * state it carries. From then on, the back key asks for confirmation before leaving.
     */
    protected boolean mobileBound;

    /**
     * These views live inside the lazily built image-code dialog and stay null until
     * showVerificationDialog first runs.
     */
    ImageView verificationImage;
    EditText verificationCodeEdit;

    /**
     * Builds the dialog once and reuses it afterwards. On the first call the hint keeps its layout
     * text and isError has no effect. On later calls the dialog is reshown, a fresh image is
     * fetched, the input is cleared, and the hint shows either the error text or the refresh text
     * in the matching color.
     */
    private void showVerificationDialog(boolean isError) {
        // Tapping the image fetches a new picture, and the action button sends the SMS request
        // with the typed image code.
        if (imageCodeDialog == null) {
            imageCodeDialog = DialogUtils.createDialog(this, R.layout.image_verification
                    , false, null, null, null);

            verificationImage = (ImageView) imageCodeDialog.getCustomView().findViewById(R.id.image);
            imageCodeDialog.setCanceledOnTouchOutside(false);

            verificationImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadVerificationImage(verificationImage);
                }
            });

            // The first image is requested right away so that the dialog does not open empty.
            loadVerificationImage(verificationImage);
            verificationCodeEdit = (EditText) imageCodeDialog.getCustomView().findViewById(R.id.text);
            verificationHint = (TextView) imageCodeDialog.getCustomView().findViewById(R.id.wraper);

            // The action button only checks the length of the typed code. The phone number is read
            // again from phoneEdit, with spaces removed, at the moment of the tap.
            imageCodeDialog.getCustomView().findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exactly 4 characters are required, so "12a" and "12345" are both rejected
                    // with a toast and never sent.
                    if (verificationCodeEdit.getText().toString().length() != 4) {
                        showToast("请输入4位数的验证码", 0);
                    } else {
                        // The request is sent as a first request, not a resend, so a success here
                        // also starts the registration stopwatch.
                        sendSmsCode(RegPhoneUserActivity.this, phoneEdit.getText().toString().replaceAll(" ", ""), verificationCodeEdit.getText().toString(), false);
                    }
                }
            });

            imageCodeDialog.show();
        } else {
            // A failed retry can arrive while the dialog is still open, so it is only shown again
            // when it was hidden.
            if (!imageCodeDialog.isShowing()) {
                imageCodeDialog.show();
            }
            loadVerificationImage(verificationImage);
            verificationCodeEdit.setText("");

            // A true isError comes from handleSendCodeResponse when the server reports state 105.
            // A false value comes from requestValidateCode when the flag was already set.
            if (isError) {
                verificationHint.setText(getString(R.string.verification_error_text));
                verificationHint.setTextColor(getResources().getColor(R.color.order_1));
            } else {
                verificationHint.setText(getString(R.string.verification_update));
                verificationHint.setTextColor(getResources().getColor(R.color.poll_end_time));
            }
        }

        // Opens the soft keyboard on the code field, passing a delay argument of 200.
        KeyboardUtil.setVisible(verificationCodeEdit, true, 200);
    }

    /**
     * Fetches the image with a GET request and decodes the response bytes straight into a bitmap.
     * Failures and undecodable bodies leave the previous picture in place.
     */
    private void loadVerificationImage(final ImageView imageView) {
        ApiClient.getClient().get(ApiUrls.vipChangeCodeUrl(), new com.loopj.android.http.AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // BitmapFactory returns null when the bytes are not an image, which is why the
                // result is checked before use.
                Bitmap b = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
                if (b != null) {
                    imageView.setImageBitmap(b);
                }
            }

            // Network failures are ignored here; the user can tap the image to try again.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

        });
    }

    /**
     * Hands retryHandler to CommonUiUtil.fetchTypedClass. Whatever posts to it later decides when
     * needImageCode becomes true.
     */
    private void registerHandler() {
        CommonUiUtil.fetchTypedClass(retryHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics agent's onResume and onPause calls are paired in these two lifecycle
        // methods to record how long the page is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The title bar's back arrow is routed through onBackPressed, so it shows the same
     * confirmation once a code has been requested.
     */
    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleAndIcon(R.string.reg_phone_user_title, 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
        appTitle.setOnBackClickListener(new AppTitle.OnBackClickListener() {
            @Override
            public void onBackClick(View v) {
                onBackPressed();
            }
        });
    }

    private View phoneWrapper;
    private View validateCodeWrapper;
    private View registerWrapper;

    private Button nextButton;
    private Button getCodeButton;

    private EditText phoneEdit;
    private EditText validateCodeEdit;
    private EditText userNameEdit;
    private EditText passwordEdit;


    private ImageView firstStepImage;
    private ImageView stepLineImage;
    private ImageView secondStepImage;

    private TextView loginText;
    private TextView registerText;

    /**
     * Binds the views of both steps and wires their listeners. It also creates the count-down
     * handler and the stopwatch, so it must run before any code request.
     */
    private void initViews() {
        phoneWrapper = findViewById(R.id.llPhoneWrapper);
        validateCodeWrapper = findViewById(R.id.llPhoneValidateCodeWrapper);
        registerWrapper = findViewById(R.id.llRegisterWrapper);

        nextButton = (Button) findViewById(R.id.btnRegister);
        getCodeButton = (Button) findViewById(R.id.btnValidateCode);

        phoneEdit = (EditText) findViewById(R.id.etPhoneNumber);
        validateCodeEdit = (EditText) findViewById(R.id.etPhoneValidateCode);
        userNameEdit = (EditText) findViewById(R.id.etUserName);
        passwordEdit = (EditText) findViewById(R.id.etUserPwd);


        firstStepImage = (ImageView) findViewById(R.id.imgFirst);
        stepLineImage = (ImageView) findViewById(R.id.imgLine);
        secondStepImage = (ImageView) findViewById(R.id.imgSecond);


        loginText = (TextView) findViewById(R.id.tvLogin);
        registerText = (TextView) findViewById(R.id.tvRegister);

        // The length is counted on the displayed text, spaces included, while every request strips
        // the spaces first. For example, 11 digits shown with two separating spaces give a length
        // of 13, which enables the button.
        phoneEdit.addTextChangedListener(new CommonUiUtil.GroupingTextWatcher(phoneEdit, new CommonUiUtil.TextChangeListener() {
            @Override
            public void onTextChange(CharSequence s, int start, int before, int count) {
                // Any edit outside the required length disables the main button and resets its
                // label to the first-step text. An edit after the code step therefore also returns
                // the flow to requesting a code.
                if (s.length() == 13) {
                    updateNextButton(true, "获取验证码");
                } else {
                    updateNextButton(false, "获取验证码");
                }
                firstStepImage.setBackgroundResource(R.drawable.bang_icon_reg_phone_user_1_2);
            }
        }));

        // The button starts disabled until the phone field reaches the required length.
        nextButton.setEnabled(false);
        // The button is locked before handleButtonAction runs and unlocked 1.5 s later, which
        // stops a quick double tap from sending two identical requests.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 锁定按钮
                nextButton.setEnabled(false);

                // Which action runs depends entirely on the label currently set through
                // updateNextButton.
                handleButtonAction();

                // 1.5s后解锁按钮
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the main thread 1500 ms after the click.
                        nextButton.setEnabled(true);
                    }
                }, 1500);
            }
        });

        // The separate get-code button is the resend path. It passes isResend=true and also fires
        // the resend analytics event, even before the server answers.
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().replaceAll(" ", "");
                Logger.warn("phone = " + phone);
                if (CommonUtil.isPhoneNumber(phone)) {
                    requestValidateCode(true);
                    reportResendEvent();
                } else {
                    Toast.makeText(RegPhoneUserActivity.this, R.string.bind_cellphone_cellphone_validate, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // "Log in directly" closes this screen. When BangApplication.needAddSeeUser is set, it
        // first opens AddSeeUserInfoActivity.
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                trackEvent("手机号注册","跳转到直接登录", "");

                reportLoginJumpEvent();


                // Both branches finish this activity; the flag only decides whether another screen
                // is started first.
                if (BangApplication.needAddSeeUser) {
                    Intent intent = new Intent(RegPhoneUserActivity.this, AddSeeUserInfoActivity.class);
                    RegPhoneUserActivity.this.startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });

        // Replaces this screen with OtherRegisterActivity instead of stacking on top of it.
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                trackEvent("手机号注册", "选择其他注册方式", "");

                Intent intent = new Intent(RegPhoneUserActivity.this, OtherRegisterActivity.class);
                RegPhoneUserActivity.this.startActivity(intent);
                finish();
            }
        });

        // The count-down handler captures getCodeButton, and startCountDown expects this handler
        // to exist already.
        initCountDownHandler(getCodeButton);

        // 获取验证码 -> 注册
        stopwatch = new TimeWatcher();
    }

    /**
     * The label doubles as the flow state read back by handleButtonAction, so it must be exactly
     * "获取验证码", "下一步" or "完成".
     */
    private void updateNextButton(Boolean flag, String btnText) {
        nextButton.setEnabled(flag);
        nextButton.setText(btnText);
    }

    /**
     * Dispatches on the button label. "获取验证码" requests the first SMS code, "下一步" verifies the
     * typed code, and "完成" submits the registration. Any other label does nothing.
     */
    private void handleButtonAction() {
        String btnText = nextButton.getText().toString();
        // A first request passes isResend=false, which lets a successful reply start the
        // stopwatch.
        if (btnText.equals("获取验证码")) {
            requestValidateCode(false);
        } else if (btnText.equals("下一步")) {
            // phoneNumber is only set after the server accepts a send-code request, so an empty
            // value means no code was ever sent.
            if (!TextUtils.isEmpty(phoneNumber)) {
                if (!TextUtils.isEmpty(validateCodeEdit.getText().toString().trim())) {
                    verifySmsCode(validateCodeEdit.getText().toString());
                } else {
                    Toast.makeText(RegPhoneUserActivity.this, getString(R.string.reg_phone_user_validate_code_null), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RegPhoneUserActivity.this, getString(R.string.reg_phone_user_phone_null), Toast.LENGTH_SHORT).show();
            }
        } else if (btnText.equals("完成")) {
            // Both fields are trimmed before the emptiness check, so a name made only of spaces
            // counts as empty.
            if (!TextUtils.isEmpty(userNameEdit.getText().toString().trim()) && !TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                // A user name for which DensityUtil.isNumeric returns true is rejected with a long
                // toast. Both values are passed on trimmed.
                if (!DensityUtil.isNumeric(userNameEdit.getText().toString().trim())) {
                    submitRegistration(userNameEdit.getText().toString().trim(), passwordEdit.getText().toString().trim());
                } else {
                    showToast(getString(R.string.toast_username_error), Toast.LENGTH_LONG);
                }
            } else {
                Toast.makeText(RegPhoneUserActivity.this, getString(R.string.add_see_user_not_null), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Set from the spaced-stripped number only when the send-code reply has state 100. It is
     * reused for verification and registration, so later edits to the phone field do not change
     * what is sent.
     */
    private String phoneNumber;
    /**
     * While true, every code request opens the image-code dialog instead of calling the server
     * directly. It is set by state 105 or by retryHandler, and cleared by state 100.
     */
    private boolean needImageCode;

    /**
     * Strips spaces and checks the number with CommonUtil.isPhoneNumber before choosing between
     * the image-code dialog and a direct send.
     */
    private void requestValidateCode(Boolean isResend) {
        String phone = phoneEdit.getText().toString().replaceAll(" ", "");
        Logger.warn("phone = " + phone);
        if (CommonUtil.isPhoneNumber(phone)) {
            // The dialog path does not send anything itself; the request only goes out when the
            // user confirms a 4-character image code.
            if (needImageCode) {
                showVerificationDialog(false);
            } else {
                sendSmsCode(this, phone, null, isResend);
            }
        } else {
            Toast.makeText(RegPhoneUserActivity.this, R.string.bind_cellphone_cellphone_validate, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a loading indicator on the given activity and hides it in onFinish, so the indicator
     * closes on success and on failure alike.
     */
    public void sendSmsCode(final BaseActivity activity, String phone, String imageCode, final Boolean isResend) {
        activity.getPresenter().showLoading();
        final String mobile = phone;
        RequestParams params = new RequestParams();
        // The number has its spaces stripped again, so callers may pass either form.
        params.put("mobile", phone.replaceAll(" ", ""));
        params.put("type", "5");
        params.put("version", "5.1");
        // chcode is only added when an image code was typed, which keeps a plain first request
        // free of that parameter.
        if (imageCode != null) {
            params.put("chcode", imageCode);
        }
        // The signature is computed from the phone string exactly as passed in, before any space
        // removal.
        params.put("sign", CommonUiUtil.signMobileRequest(phone));
        ApiClient.get(ApiUrls.vipSendCodeUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                // Any transport failure is reported as no network, whatever the status code was.
                Toast.makeText(activity, activity.getString(R.string.has_no_network),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A non-200 status or an empty body is dropped silently. The only feedback the
                // user gets is the loading indicator closing.
                if (statusCode == 200 && !TextUtils.isEmpty(responseString)) {

                    reportGetCodeEvent();

                    handleSendCodeResponse(activity, responseString, mobile, isResend);

                    // This is set after any parsed or unparsed 200 reply, including rejections
                    // such as state 101 or 105.
                    mobileBound = true;
                }
            }

            @Override
            public void onFinish() {
                // onFinish follows both onSuccess and onFailure, so the indicator from the top of
                // this method is always hidden.
                activity.getPresenter().hideLoading();
            }
        });
    }

    /**
     * Parses the reply with Gson into a Result and reacts to its state: 100 advances to the code
     * step, 101 offers the login route, 102 shows a fixed message, and 105 asks for an image code.
     * Any other state shows the server's errorMsg, or a generic failure if it has none. A parse
     * exception shows the JSON error toast.
     */
    private void handleSendCodeResponse(Activity activity, String json, String mobile, Boolean isResend) {
        final Gson gson = new Gson();
        try {
            Result result = gson.fromJson(json, Result.class);
            if (result != null) {
                long state = result.state;

                // The analytics label records which button caused the request, with the numeric
                // state as the value, for example "100".
                if (isResend) {
                    trackEvent("手机号注册", "重新获取", state + "");
                } else {
                    trackEvent("手机号注册", "获取验证码", state + "");
                }

                // On success the image-code requirement is cleared and the dialog closes, so the
                // next request goes straight to the server.
                if (state == 100) {


                    needImageCode = false;
                    if (imageCodeDialog != null && imageCodeDialog.isShowing()) {
                        imageCodeDialog.dismiss();
                    }

                    // Only the first successful request starts the stopwatch that
                    // handleVerifyResponse stops. A resend keeps the original start time.
                    if (!isResend) stopwatch.start();

                    // startCountDown cancels any running timer before scheduling a new one, so
                    // repeated calls restart the 60-second count instead of stacking timers.
                    if (isResend) {
                        startCountDown(getCodeButton);
                    }
                    // The accepted number is stored only here, which unlocks the "下一步" branch in
                    // handleButtonAction.
                    phoneNumber = mobile;

                    // Reveals the code input and starts the 60-second lock on the resend button.
                    validateCodeWrapper.setVisibility(View.VISIBLE);
                    startCountDown(getCodeButton);

                    firstStepImage.setBackgroundResource(R.drawable.bang_icon_reg_phone_user_1_3);
                    stepLineImage.setBackgroundColor(getResources().getColor(R.color.bang_theme_font_color));

                    // From now on the main button verifies the SMS code instead of requesting one.
                    updateNextButton(true, "下一步");

                    Toast.makeText(activity, activity.getString(R.string.bind_cellphone_info100),
                            Toast.LENGTH_SHORT).show();
                } else if (state == 101) {
                    // The dialog's positive button is "登录" (log in) and its other button is "取消"
                    // (cancel). A toast is shown alongside the dialog as well.
                    DialogUtils.showTwoButtonDialog(this, null, getString(R.string.reg_phone_user_register_phone_existed), "登录", "取消", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                            // Only the positive choice leaves the screen. It opens
                            // AddSeeUserInfoActivity first when the application flag is set, and
                            // then finishes.
                            if (action == DialogAction.POSITIVE) {
                                if (BangApplication.needAddSeeUser) {
                                    Intent intent = new Intent(RegPhoneUserActivity.this, AddSeeUserInfoActivity.class);
                                    RegPhoneUserActivity.this.startActivity(intent);
                                }

                                finish();
                            }
                        }
                    });
                    Toast.makeText(activity, activity.getString(R.string.bind_cellphone_info101),
                            Toast.LENGTH_SHORT).show();
                } else if (state == 102) {
                    Toast.makeText(activity, activity.getString(R.string.bind_cellphone_info102),
                            Toast.LENGTH_SHORT).show();
                } else if (state == 105) {
                    // The flag is set before the dialog opens so that every later request keeps
                    // asking for an image code until a state-100 reply clears it.
                    needImageCode = true;
                    showVerificationDialog(true);
                } else {
                    // 其他情况下
                    if (result.errorMsg != null && !TextUtils.isEmpty(result.errorMsg)) {
                        // The server's own message is preferred, and the generic failure string is
                        // used only when errorMsg is null or empty.
                        Toast.makeText(activity, result.errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.bind_cellphone_info_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // 其他情况下
                Toast.makeText(activity, activity.getString(R.string.bind_cellphone_info_fail),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            // Any exception in this block, not only a Gson parse error, ends up showing the JSON
            // error toast.
            Toast.makeText(activity, activity.getString(R.string.info_json_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the stored phoneNumber, not the current field text, together with the typed SMS code,
     * and shows a loading indicator until onFinish.
     */
    private void verifySmsCode(String validateCode) {
        getPresenter().showLoading();
        RequestParams params = new RequestParams();
        // type is "5", the same value used by the send-code request.
        params.put("mobile", phoneNumber.replaceAll(" ", ""));
        params.put("chkcode", validateCode);
        params.put("type", "5");
        ApiClient.get(ApiUrls.vipCheckCodeUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                Toast.makeText(RegPhoneUserActivity.this, getString(R.string.has_no_network),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // As with sending, a non-200 or empty reply is ignored apart from hiding the
                // indicator.
                if (statusCode == 200 && !TextUtils.isEmpty(responseString)) {
                    handleVerifyResponse(responseString);
                }
            }

            @Override
            public void onFinish() {
                getPresenter().hideLoading();
            }
        });
    }

    /**
     * Measures the time from the first accepted code request to a successful code check.
     */
    private TimeWatcher stopwatch;

    /**
     * Parses the reply into a UserResult. State 100 moves the screen to the user-name and password
     * form, states 101 and 102 show their own messages, and other states use errorMsg or a generic
     * failure.
     */
    private void handleVerifyResponse(String json) {
        final Gson gson = new Gson();
        try {
            UserResult result = gson.fromJson(json, UserResult.class);
            if (result != null) {
                long state = result.state;
                // Only state 100 stops the stopwatch and changes the layout.
                if (state == 100) {
                    // A time of 0 or less is not reported.
                    long used = stopwatch.stop();
                    if (used > 0) {
                        trackTiming("JZBSpeed", "Register", "", used);
                    }
                    // "完成" makes the next tap of the main button submit the registration.
                    updateNextButton(true, "完成");
                    secondStepImage.setBackgroundResource(R.drawable.ic_launcher);
                    // The phone step is hidden and the account form is shown, so the phone field
                    // can no longer be edited.
                    phoneWrapper.setVisibility(View.GONE);
                    registerWrapper.setVisibility(View.VISIBLE);
                    secondStepImage.setBackgroundResource(R.drawable.bang_icon_reg_phone_user_2_2);

                } else if (state == 101) {
                    // The two known rejection states each have a fixed message, while the server's
                    // errorMsg is only used for other states.
                    Toast.makeText(RegPhoneUserActivity.this,
                            getString(R.string.validate_code_info_check_101), Toast.LENGTH_SHORT)
                            .show();
                } else if (state == 102) {
                    Toast.makeText(RegPhoneUserActivity.this,
                            getString(R.string.validate_code_info_check_102), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // 其他情况下
                    if (result.errorMsg != null && !TextUtils.isEmpty(result.errorMsg)) {
                        Toast.makeText(RegPhoneUserActivity.this, result.errorMsg,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RegPhoneUserActivity.this,
                                getString(R.string.validate_code_info_fail), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            } else {
                // 其他情况下
                Toast.makeText(RegPhoneUserActivity.this,
                        getString(R.string.validate_code_info_fail), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            // Any exception raised while handling the reply shows the JSON error toast instead of
            // crashing.
            Toast.makeText(RegPhoneUserActivity.this, getString(R.string.info_json_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds exactly one of the two request objects and passes a flag that tells which one to use.
     */
    private void submitRegistration(String userName, String pwd) {

        SGuestRegInfo guestInfo = null;
        SRegInfo regInfo = null;

        String phoneNum = phoneNumber.replaceAll(" ", "");
        String validateCode = validateCodeEdit.getText().toString();

        // Unless the screen was opened from the login screen, the current cached user is upgraded.
        // That request carries no SMS code.
        if (TextUtils.isEmpty(fromSource) || !fromSource.equals("from_login")) {
            // 非登录注册

            UserItem user = AppPreferences.getCachedUser();

            // The guest request is keyed by the cached user's uid and uses the device's Android ID
            // as its token, so a cached user must exist on this path.
            guestInfo = new SGuestRegInfo();
            guestInfo.userId = user.uid;
            guestInfo.token = SystemUtils.getAndroidId(this);
            guestInfo.userName = userName;
            guestInfo.password = pwd;
            guestInfo.cellPhoneNumber = phoneNum;


        } else {
            // A full registration sends the code still in the input box, the one that passed the
            // check in handleVerifyResponse.
            regInfo = new SRegInfo();
            regInfo.userName = userName;
            regInfo.password = pwd;
            regInfo.cellPhoneNumber = phoneNum;
            regInfo.verifyCode = validateCode;
        }

        // The loading indicator shown here is hidden in onCompleted.
        getPresenter().showLoading();
        // The boolean is true exactly when guestInfo was built, so the service receives one
        // non-null request and one null.
        BangApplication.getInstance().getInteractors().userService.register(guestInfo != null, guestInfo, regInfo).subscribe(new SafeSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((UserResult) o);
            }

            public void handleResult(UserResult result) {
                // 注册成功, 保存用户帐号
                if (result != null && result.state > 0) {
                    // Only a non-null result with a positive state counts as success. Everything
                    // else goes to CommonUtil.showRegisterError, including null.
                    reportRegisterDoneEvent();
                    onRegisterSuccess(result);
                } else {
                    // The result passed here may be null.
                    CommonUtil.showRegisterError(RegPhoneUserActivity.this, result);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed call shows a fixed failure toast after the base class handles the
                // error.
                Toast.makeText(RegPhoneUserActivity.this,
                        R.string.info_add_see_user_info_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // The indicator shown before the call is hidden when the stream completes.
                getPresenter().hideLoading();
            }
        });
    }

    /**
     * Saves the returned user and broadcasts the change. It then either continues to the
     * profile-completion screen or simply closes, depending on fromSource.
     */
    protected void onRegisterSuccess(UserResult result) {
        secondStepImage.setBackgroundResource(R.drawable.bang_icon_reg_phone_user_2_3);
        Toast.makeText(this, "欢迎来到家长帮", Toast.LENGTH_SHORT).show();
        // The user is stored before the change notification and the events below, so listeners
        // read the new account.
        AppPreferences.getInstance(getApplicationContext()).setUser(result.user);
        UserChangeNotifier.postUserChange();
        BangActions.asyncUserInfo();

        // The profile-change event is posted 800 ms later on the main thread, while the new-login
        // event below goes out at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new PushEvent(PushEvent.EventType.PROFILECHANGE_EVENT));
            }
        }, 800);

        // This event is posted synchronously on the default bus, before this activity finishes.
        EventBus.getDefault().post(new PushEvent(PushEvent.EventType.NEWLOGIN_FOR_SEEUSER_EVENT));

        // The device setting sync only logs its outcome; errors are ignored and do not affect
        // navigation.
        BangActions.saveDeviceSetting(RegPhoneUserActivity.this, new BangActions.ActionCallback() {
            @Override
            public void onError(Throwable e, String msg) {

            }

            @Override
            public void onResult(boolean success) {
                Logger.info("___login token sync " + success);
            }

            @Override
            public void onComplete() {

            }
        });

        // Registration started from the login screen goes on to CompleteInfoActivity with the new
        // user and also closes the login screen. Any other source just returns to the previous
        // screen.
        if (!TextUtils.isEmpty(fromSource) && fromSource.equals("from_login")) {

            // The new user object is handed to the next screen through CallActivity's bundle.
            CallActivity.newInstance(CompleteInfoActivity.class).bundle(result.user).start(RegPhoneUserActivity.this);

            finish();

            // LoginActivity.finishLoginActivity is called after this screen has finished, so the
            // user does not return to the login form.
            LoginActivity.finishLoginActivity();

        } else {
            // Finishing is the whole exit for the in-app case; the events above carry the change
            // to other screens.
            finish();
        }
    }

    /**
     * Both fields belong to the image-code dialog and stay null until showVerificationDialog first
     * builds it.
     */
    private TextView verificationHint;
    private MaterialDialog imageCodeDialog;

    /**
     * The timer period in milliseconds, used both as the first delay and as the repeat interval.
     */
    private long tickInterval = 1000; //每一秒触发一次
    private Timer countDownTimer;
    private TimerTask countDownTask;
    /**
     * The starting count, stored in the button's tag and counted down to 0.
     */
    private int countDownSeconds = 60; // 60秒倒计时
    /**
     * The base label of the resend button. The count is appended in parentheses, for example
     * "重新获取(59)".
     */
    private String resendText = "重新获取";

    /**
     * Brings timer ticks back to the main thread, because the TimerTask runs on the Timer's own
     * thread and must not touch views.
     */
    private Handler countDownHandler;

    /**
     * Each what=0 message takes the remaining seconds from the button's tag and decrements them.
     * It shows the new count, or re-enables the button and cancels the timer once the count
     * reaches 0.
     */
    private void initCountDownHandler(final Button button) {
        countDownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Only what=0 is handled; startCountDown posts nothing else.
                    if (msg.what == 0) { // 判断msg.what是否为预订义的标志，从而确定该消息是由哪个任务发来的
                        // 实时改变Button上的文字 tag保存的是剩余多少秒，取出来
                        if (button.getTag() == null || TextUtils.isEmpty(button.getTag().toString())) {
                            // With no tag set, the message is ignored, so a tick that arrives
                            // before setTag has no effect.
                            return;
                        }
                        // The tag holds a boxed Integer, so it is read back through toString and
                        // parseInt. Starting at 60, the first tick gives 59.
                        int remaining = Integer.parseInt(button.getTag().toString()) - 1;
                        // After 60 ticks, about 60 s, the value reaches 0 and the button shows the
                        // plain label again and can be pressed.
                        if (remaining == 0) {
                            // 可以点击获取验证码
                            button.setText(resendText);
                            button.setEnabled(true);
                            countDownTimer.cancel();
                            countDownTask.cancel();
                        } else {
                            // The count is written back to the tag so the next tick continues from
                            // it.
                            button.setText(resendText + "(" + remaining + ")");
                            button.setTag(remaining);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * Any running timer and task are cancelled and replaced, then the button is locked at 60.
     * Calling this again mid-count restarts it from 60.
     */
    private void startCountDown(Button button) {
        try {
            // A Timer that has been cancelled cannot be reused, so a new one is always created.
            if (countDownTimer != null)
                countDownTimer.cancel();
            countDownTimer = null;
            countDownTimer = new Timer();

            if (countDownTask != null)
                countDownTask.cancel();
            countDownTask = null;

            // A fresh task is needed because a TimerTask can only be scheduled once.
            countDownTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 0;
                    countDownHandler.sendMessage(message);
                }
            };

            // The first tick comes one interval after scheduling, so "(60)" stays visible for a
            // full second.
            countDownTimer.schedule(countDownTask, tickInterval, tickInterval);

            // The button state is set after scheduling. A null button still gets a timer, but its
            // ticks find no tag and are ignored.
            if (button != null) {
                button.setEnabled(false);
                button.setTag(countDownSeconds);
                button.setText(resendText + "(" + countDownSeconds + ")");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cancels and clears both timer objects so that no further ticks reach the handler.
     */
    private void stopCountDown() {
        try {
            if (countDownTimer != null)
                countDownTimer.cancel();
            if (countDownTask != null)
                countDownTask.cancel();
            countDownTimer = null;
            countDownTask = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives bus events registered in onCreate, and only reacts to SMS-code events that carry
     * text.
     */
    @Subscribe
    public void onEvent(final PushEvent event) {
        // Event types other than SMSCODE_EVENT are ignored.
        switch (event.getType()) {
            case SMSCODE_EVENT:
                if (!TextUtils.isEmpty(event.getText())) {
                    if (event != null && !TextUtils.isEmpty(event.getText())) {
                        // The received code is appended to the dialog text, and the confirming
                        // button is "确定" (OK).
                        DialogUtils.showTwoButtonDialog(this, null, getString(R.string.reg_phone_user_register_code_dialog) + event.getText(), "确定", "", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                                if (action == DialogAction.POSITIVE) {
                                    // The code field is filled only after the user confirms, and
                                    // it still has to be submitted with the main button.
                                    validateCodeEdit.setText(event.getText());
                                }
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Asks for confirmation before leaving once a code request has been accepted, and leaves
     * straight away before that.
     */
    @Override
    public void onBackPressed() {
        // mobileBound is set in sendSmsCode after a 200 reply with a body.
        if (!mobileBound) {
            super.onBackPressed();
        } else {
            // Only the positive choice finishes the activity; dismissing the dialog keeps the user
            // here.
            DialogUtils.showConfirmDialog(this, getString(R.string.back_bound_mobile),
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                            if (action == DialogAction.POSITIVE) {
                                RegPhoneUserActivity.this.finish();
                            }
                        }
                    });
        }
    }

    /**
     * Unsubscribes from the bus and stops the count-down before the activity is destroyed, so no
     * event callback or timer tick touches its views afterwards.
     */
    @Override
    protected void onDestroy() {
        try {
            // Unregistration errors are only printed, so destruction continues.
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Without this, the Timer thread would keep posting ticks to countDownHandler after the
        // screen is gone.
        stopCountDown();
        super.onDestroy();
    }

    /**
     * 打开手机号注册页面
     *
     * @param context
     * @param from    来源, 如 from_login
     */
    public static void launch(Context context, String from) {
        // A null "from" leaves the extra unset, which onCreate and submitRegistration treat as the
        // in-app path.
        Intent intent = new Intent(context, RegPhoneUserActivity.class);
        // Callers normally pass FROM_LOGIN; any other value behaves like the in-app case.
        if (from != null) {
            intent.putExtra("from", from);
        }
        // NEW_TASK lets a Context that is not an Activity, such as the application, start this
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reports the page name chosen in onCreate, in addition to the fixed name reported there.
     */
    private void trackPageScreen() {
        trackScreen(pageTitle);
    }

    /**
     * Each report helper sends the category and action chosen in onCreate with its own label, so
     * all four events are grouped by the launch source.
     */
    private void reportGetCodeEvent() {
        trackEvent(eventCategory, eventAction, "获取验证码");
    }

    private void reportRegisterDoneEvent() {
        trackEvent(eventCategory, eventAction, "注册完成");
    }

    private void reportLoginJumpEvent() {
        trackEvent(eventCategory, eventAction, "跳转到登录");
    }

    private void reportResendEvent() {
        trackEvent(eventCategory, eventAction, "重新获取");
    }
}

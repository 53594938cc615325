/*
 * Wraps the account network calls the screens need: following a user, registering a third-party
 * account, submitting city and grade, checking whether an account is bound to a phone, and
 * registering or looking up a user tied to the device. Apart from checkDeviceUser's early exit
 * when no device id is available, each method builds request parameters, shows the activity
 * presenter's loading indicator and fires an asynchronous request through ApiClient. Its response
 * handler later hides the indicator. Results come back through the callback interfaces at the
 * bottom, through the user stored in AppPreferences, and through PushEvent messages on the default
 * EventBus, some posted after a one-second delay. Nothing is finished when a method returns, so
 * callers must wait for the callbacks.
 */
package com.weltario.bang.util;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.CompleteInfoActivity;
import com.weltario.bang.app.LoginActivity;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.QQItem;
import com.weltario.bang.model.RegisterItem;
import com.weltario.bang.model.SinaItem;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.UserResult;
import com.weltario.bang.model.WeiXinItem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.http.ResponseCallback;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.evnera.develop.log.Logger;
import com.evnera.develop.system.SystemUtils;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:
 *
 * 账户辅助：收藏、第三方账号注册、提交用户信息、设备用户注册与检查、检查用户是否绑定手机
 */
public class AccountHelper {
    /**
     * String tags for the three supported third-party platforms. The registration code below
     * branches on SHARE_MEDIA values rather than on these strings.
     */
    public static final String QQ_TYPE     = "qq";
    public static final String SINA_TYPE   = "sina";
    public static final String WEIXIN_TYPE = "weixin";

    /**
     * Sends fuid and uid as query parameters to the follow endpoint. The response body is never
     * read: any 2xx reply counts as success and only triggers the collect-change event. The
     * callback receives no result, just a signal that the request ended either way.
     */
    public static void collectUser(final BaseActivity activity, String fuid, String uid, final CollectCallback callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("fuid", fuid);
        requestParams.put("uid", uid);

        // Paired with hideLoading in onFinish, which the handler runs after success and after
        // failure alike, so the indicator is not left showing.
        activity.getPresenter().showLoading();
        ApiClient.get(ApiUrls.followAddUrl(), requestParams, new TextHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                // The Handler is created inside the response callback, so the event is posted on
                // that callback's thread one second (1000 ms) later. Subscribers are not notified
                // at the moment the server replies.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        EventBus.getDefault().post(new PushEvent(PushEvent.EventType.COllECTCHCNGE_EVENT));
                    }
                }, 1000);
            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(activity, "收藏失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            // Because onFinish follows both onSuccess and onFailure, callback.onComplete fires
            // once per request whatever the outcome. Callers cannot tell success from failure
            // through it.
            @Override
            public void onFinish() {
                super.onFinish();
                activity.getPresenter().hideLoading();
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }, activity);

    }

    /**
     * 注册第三方账号的用户信息
     * @param activity      上下文的Activity
     * @param email
     * @param passwd
     * @param uname
     * @param callback      回调
     * @param address   地址
     * @param grade     年级
     * @param platForm  注册的账号类型
     */
    public static void registerThirdPartyUser(final BaseActivity activity, String email, String passwd, String uname, final RegisterCallback callback, String address, String grade, SHARE_MEDIA platForm) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("uname", uname);
        requestParams.put("passwd", passwd);
        requestParams.put("email", email);
        // Sent as "1" on every call, so every registration made here is submitted as a binding
        // request.
        requestParams.put("isbind", "1");


        // Both values are sent together or not at all. For example, address "X" with an empty
        // grade sends neither field, so a partial location never reaches the server.
        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(grade)) {
            requestParams.put("address", address);
            requestParams.put("grade", grade);
        }
        // Picks the cached login result for the chosen platform from BangApplication and adds its
        // token, id, platform code, nickname and avatar. If the cached item is null, or the
        // platform is none of the three, no open* fields are sent and only the basic fields go
        // out.
        if (platForm == SHARE_MEDIA.QQ) { // QQ 注册

            QQItem qqItem = BangApplication.getInstance().getQQItem();
            if (qqItem != null) {
                requestParams.put("opentoken", qqItem.access_token);
                requestParams.put("openid", qqItem.openid);
                requestParams.put("opentype", "4"); //1新浪，4QQ，5微信
                requestParams.put("openuname", qqItem.screen_name);
                requestParams.put("openpic", qqItem.profile_image_url);
            }

        } else if (platForm == SHARE_MEDIA.SINA) {
            SinaItem sinaItem = BangApplication.getInstance().getSinaItem();
            if (sinaItem != null) {
                requestParams.put("opentoken", sinaItem.access_token);
                requestParams.put("openid", sinaItem.uid);
                requestParams.put("opentype", "1"); //1新浪，4QQ，5微信
                requestParams.put("openuname", sinaItem.screen_name);
                requestParams.put("openpic", sinaItem.profile_image_url);
            }
        } else if (platForm == SHARE_MEDIA.WEIXIN) {
            WeiXinItem weiXinItem = BangApplication.getInstance().getWeiXinItem();
            if (weiXinItem != null) {
                requestParams.put("opentoken", weiXinItem.access_token);
                // For WeChat the unionid fills openid, while QQ sends its openid and Sina sends
                // its uid, so the server receives a different kind of identifier per platform.
                requestParams.put("openid", weiXinItem.unionid);
                requestParams.put("opentype", "5"); //1新浪，4QQ，5微信
                requestParams.put("openuname", weiXinItem.nickName);
                requestParams.put("openpic", weiXinItem.headimgurl);
            }
        }


        activity.getPresenter().showLoading();
        // JsonHttpResponseHandler parses the body into a JSONObject before onSuccess runs. A body
        // that is not a JSON object goes to one of the failure callbacks instead.
        ApiClient.post(ApiUrls.registerUrl(), requestParams, new JsonHttpResponseHandler() {
            // Does nothing beyond the default. The loading indicator is hidden in onFailure and at
            // the end of onSuccess instead.
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Hides the indicator, shows the long toast and records the raw response text as a
                // "register" analytics event. The callback is not called, so the caller gets no
                // result on failure.
                super.onFailure(statusCode, headers, responseString, throwable);
                activity.getPresenter().hideLoading();
                Toast.makeText(activity, "帐户绑定操作提交成功，若响应慢，退出后再重试。", Toast.LENGTH_LONG).show();
                AnalyticsHelper.logEvent(activity, "register", responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseString) {
                super.onSuccess(statusCode, headers, responseString);
                try {
                    // A positive state means success. The whole JSON object is serialized back to
                    // text and parsed by Gson into RegisterItem, and only its res user goes to the
                    // callback.
                    if (responseString.getInt("state") > 0) {
                        // 解析json
                        Logger.debug("doRegisterUser onSuccess");
                        Gson gson = new Gson();
                        RegisterItem registerItem = gson.fromJson(responseString.toString(), RegisterItem.class);
                        if (callback != null) {
                            callback.onUserLoaded(registerItem.res);
                        }
                    } else {
                        // Each known non-positive state maps to a fixed toast, and -43 and -42
                        // show the same text. Any other value, including 0, falls to default,
                        // which shows the server's errmsg when present. If errmsg is absent,
                        // getString throws JSONException, which the catch below logs without
                        // showing any toast.
                        switch (responseString.getInt("state")) {
                            case -44:
                                Toast.makeText(activity, "第三方帐户昵称不能为空", Toast.LENGTH_LONG).show();
                                break;
                            case -43:
                                Toast.makeText(activity, "第三方帐户token不能为空", Toast.LENGTH_LONG).show();
                                break;
                            case -42:
                                Toast.makeText(activity, "第三方帐户token不能为空", Toast.LENGTH_LONG).show();
                                break;
                            case -41:
                                Toast.makeText(activity, "帐户必须是2-7个字", Toast.LENGTH_LONG).show();
                                break;
                            case -31:
                                Toast.makeText(activity, "密码不能少于6位", Toast.LENGTH_LONG).show();
                                break; // 密码长度不够
                            case -23:
                                Toast.makeText(activity, "邮箱已存在", Toast.LENGTH_LONG).show();
                                break; // 邮箱已存在
                            case -21:
                                Toast.makeText(activity, "邮箱地址不合法", Toast.LENGTH_LONG).show();
                                break; // 邮箱地址不合法
                            case -15:
                                Toast.makeText(activity, "用户名含有保留词", Toast.LENGTH_LONG).show();
                                break; // 用户名含有保留词
                            case -14:
                                Toast.makeText(activity, "用户名含有敏感词", Toast.LENGTH_LONG).show();
                                break; // 用户名含有敏感词
                            case -13:
                                Toast.makeText(activity, "用户名已存在", Toast.LENGTH_LONG).show();
                                break; // 用户名已存在
                            case -12:
                                Toast.makeText(activity, "帐户输入不合法，含有非法字符", Toast.LENGTH_LONG).show();
                                break; // 帐户非法字符
                            case -11:
                                Toast.makeText(activity, "帐户必须是4-7位", Toast.LENGTH_LONG).show();
                                break; // 长度不够
                            default:
                                if (!TextUtils.isEmpty(responseString.getString("errmsg"))) {
                                    Toast.makeText(activity, responseString.getString("errmsg"), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(activity, "帐户绑定操作提交成功，若响应慢，退出后再重试。", Toast.LENGTH_LONG).show();
                                }
                                break;
                        }
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    AnalyticsHelper.logEvent(activity, "register", responseString.toString());
                } catch (JsonSyntaxException e) {

                    e.printStackTrace();
                    AnalyticsHelper.logEvent(activity, "register", responseString.toString());
                } catch (Exception e) {

                    e.printStackTrace();
                    AnalyticsHelper.logEvent(activity, "register", responseString.toString());
                }

                // Reached on every onSuccess path because every exception is caught above.
                // Together with onFailure, this is the only place the indicator is hidden for this
                // request.
                activity.getPresenter().hideLoading();
            }
        });
    }

    /**
     * 提交用户信息
     * @param activity
     * @param inviteCode
     */
    public static void commitUserInfo(final BaseActivity activity, String subcity, String grade, String inviteCode, final CommitCallback callback) {
        // Sends city and grade as query parameters to the info-edit endpoint, and adds invitecode
        // only when one was entered.
        RequestParams params = new RequestParams();
        params.put("subcity", subcity);
        params.put("grade", grade);
        Logger.debug("subcity = " + subcity + " grade= " + grade);

        if (!TextUtils.isEmpty(inviteCode)) {
            params.put("invitecode", inviteCode);
        }
        activity.getPresenter().showLoading();
        ApiClient.get(ApiUrls.infoEditUrl(), params, new JsonHttpResponseHandler() {

            // Overrides onFinish without calling super and only hides the indicator. The callback
            // is driven from onSuccess and onFailure instead.
            @Override
            public void onFinish() {
                activity.getPresenter().hideLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Logger.debug("onSuccess");
                // Only status 200 with a non-empty body is parsed. Any other success status calls
                // onFailure with no toast.
                if (statusCode == 200 && !TextUtils.isEmpty(responseString.toString())) {
                    try {

                        UserResult userResult = new Gson().fromJson(responseString.toString(), UserResult.class);
                        Logger.debug("userResult = " + userResult.toString() + " userResult.state = " + userResult.state + " userResult.user" + userResult.user);


                    /*
                    * 提交地址 修改本地用户信息
                    * */

                        if (userResult != null && userResult.state > 0 && userResult.user != null) {

                            AppPreferences.getInstance(activity).setUser(userResult.user);

                            BangActions.asyncUserInfo();
                            // The new-login event is posted only while the app is in guest mode.
                            if (BangApplication.isGuestMode) {
                                EventBus.getDefault().post(new PushEvent(PushEvent.EventType.NEWLOGIN_FOR_SEEUSER_EVENT));
                            }
                            new Handler().postDelayed(new Runnable() {
                                                          public void run() {
                                                              EventBus.getDefault().post(new PushEvent(PushEvent.EventType.CITY_CHANGE_EVENT));
                                                          }
                                                      },
                                    1000);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.info_complete_info_fail), Toast.LENGTH_LONG).show();
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    } catch (Exception e) {
                        AnalyticsHelper.logEvent(activity, "commitInfo", responseString.toString());
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }

                }

            }

            // This overload receives the raw text body. It shows the failure string with
            // "onFailure" appended, logs the text under "commitInfo" and reports failure.
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(activity, activity.getString(R.string.info_complete_info_fail) + "onFailure", Toast.LENGTH_LONG).show();
                AnalyticsHelper.logEvent(activity, "commitInfo", responseString);
                if (callback != null) {
                    callback.onFailure();
                }

            }
        });
    }


    /**
     * 检查手机是否绑定用户
     * @param activity
     * @param callback
     * @param userName
     * @param password
     * @param url
     */
    private static void checkBinder(String url, final BaseActivity activity, final BinderCallback callback, final String userName, final String password) {

        activity.getPresenter().showLoading();
        ApiClient.getDirect(url, new TextHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
                activity.getPresenter().hideLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // 解析json
                    Gson gson = new Gson();
                    RegisterItem registerItem = gson.fromJson(responseString, RegisterItem.class);
                    // Within a positive state, ismob 0 hands the user to the callback. Any other
                    // value stores the user and logs in right away. If no main activity instance
                    // exists, the app is relaunched into BangActivity; if one exists, user info is
                    // refreshed and the new-login and profile-change events notify its screens.
                    if (registerItem.state > 0) {
                        if (registerItem != null && registerItem.res != null) {
                            if (registerItem.res != null && registerItem.res.ismob == 0) {
                                if (callback != null) {
                                    callback.onUserLoaded(registerItem.res);
                                }
                            } else {
                                // Shows the indicator a second time while switching screens and
                                // hides it after finish. The outer onFinish also hides it.
                                activity.getPresenter().showLoading();
                                if (BangActivity.getInstance() == null) {
                                    AppPreferences.getInstance(activity).setUser(registerItem.res);
                                    BangApplication.getInstance().relaunch(activity, BangActivity.class);
                                } else {
                                    AppPreferences.getInstance(activity).setUser(registerItem.res);
                                    BangActions.asyncUserInfo();

                                    EventBus.getDefault().post(new PushEvent(PushEvent.EventType.NEWLOGIN_FOR_SEEUSER_EVENT));   // 收藏 刷新 用户信息
                                    EventBus.getDefault().post(new PushEvent(PushEvent.EventType.PROFILECHANGE_EVENT));
                                }
                                activity.finish();
                                activity.getPresenter().hideLoading();
                            }
                        }
                        // Runs for every positive state, whichever branch ran above. Its results
                        // are ignored because all three callback methods are empty.
                        BangActions.saveDeviceSetting(activity, new BangActions.ActionCallback() {
                            public void onResult(boolean result) {

                            }

                            public void onComplete() {

                            }

                            public void onError(Throwable throwable, String response) {

                            }
                        });
                    } else if (registerItem.state == 0) {
                        if (callback != null) {
                            callback.onNeedBind(userName, password);
                        }

                    } else if (registerItem.state == -1) {

                        Toast.makeText(activity, "参数提交错误", Toast.LENGTH_LONG).show();

                    } else if (registerItem.state == -2) {

                        Toast.makeText(activity, "账号被禁止登录", Toast.LENGTH_LONG).show();

                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    AnalyticsHelper.logEvent(activity, "checkIsBinder", responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network failure is only logged. The user sees no message and no callback runs;
                // onFinish still hides the indicator.
                AnalyticsHelper.logEvent(activity, "checkIsBinder", responseString);
            }
        });

    }

    /**
     * Registers a user tied to this device. The caller's uuid goes out as the token parameter,
     * together with city, grade and an optional invite code. ResponseCallback hands onSuccess an
     * already-parsed UserResult.
     */
    public static void registerDeviceUser(final BaseActivity activity, String residecity, String grade, String uuid, String inviteCode, final DeviceRegisterCallback callback) {
        RequestParams params = new RequestParams();


        params.put("residecity", residecity);
        params.put("grade", grade);
        params.put("token", uuid);
        if (!TextUtils.isEmpty(inviteCode)) {
            params.put("invitecode", inviteCode);
        }
        activity.getPresenter().showLoading();
        ApiClient.getWithCallback(ApiUrls.regTmpRegisterUrl(), params, new ResponseCallback<UserResult>() {

            // Notifies the caller before hiding the indicator. It runs after both outcomes, so
            // onFinish is the place to restore UI state.
            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
                activity.getPresenter().hideLoading();
            }

            @Override
            public void onFailure(Throwable throwable, String response) {
                if (callback != null) {
                    callback.onFailure();
                }
                Toast.makeText(activity, R.string.info_regin_see_user_fail, Toast.LENGTH_SHORT).show();
                // When an exception is present, its message is appended after a blank line so the
                // analytics event carries both the body and the cause.
                if (throwable != null) {
                    AnalyticsHelper.logEvent(activity, "regDeviceUser", response + "\n\n" + throwable.getMessage());
                } else {
                    AnalyticsHelper.logEvent(activity, "regDeviceUser", response);
                }
            }


            @Override
            public void onSuccess(int statusCode, UserResult userResult) {
                // A positive state means the device token was created. The login screen is closed
                // and the returned user stored before callback.onSuccess runs, so the caller can
                // read the new user. A non-positive state only shows a toast and calls neither
                // onSuccess nor onFailure.
                if (userResult != null && userResult.state > 0) { // 创建Token 成功

                    LoginActivity.finishLoginActivity();

                    AppPreferences.getInstance(activity).setUser(userResult.user);

                    if (callback != null) {
                        callback.onSuccess();
                    }
                    // The push client id saved earlier is uploaded only once a user is stored. If
                    // none was saved yet, the upload is skipped and only logged.
                    String clientId = AppPreferences.getInstance(activity).getGetuiClientId();
                    if (!TextUtils.isEmpty(clientId)) {
                        NotificationHelper.uploadPushToken(activity, clientId);
                    } else {
                        Logger.debug("geTuiClientId is null");

                    }

                } else {
                    Toast.makeText(activity, R.string.info_regin_see_user_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * 检查用户是否存在
     * @param activity       上下文的Activity
     * @param callback       响应的回调接口
     * @param finishActivity 与具体的逻辑有关,用于控制登录界面是否关闭
     */
    public static void checkDeviceUser(final BaseActivity activity, final CheckCallback callback, final boolean finishActivity) {


        // The Android ID serves as the device key. When it is empty the method only shows a toast:
        // no request is made and no callback method is called.
        final String uuid = SystemUtils.getAndroidId(activity);
        if (TextUtils.isEmpty(uuid)) {
            Toast.makeText(activity, activity.getString(R.string.info_get_android_uuid_null), Toast.LENGTH_SHORT).show();
        } else {
            String url = ApiUrls.regTmpTokenUrl(uuid);
            activity.getPresenter().showLoading();
            ApiClient.getOrCacheWithCallback(url, true, new ResponseCallback<UserResult>() {

                @Override
                public void onFinish() {
                    if (callback != null) {
                        callback.onFinish();
                    }
                    activity.getPresenter().hideLoading();
                }

                @Override
                public void onFailure(Throwable throwable, String response) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    Toast.makeText(activity, R.string.info_check_see_user_fail, Toast.LENGTH_SHORT).show();
                }


                @Override
                public void onSuccess(int statusCode, UserResult userResult) {
                    // A positive state means this device already has a user. It is stored, then
                    // fully loaded by uid. Once loading reports any result, the finishActivity
                    // flag chooses between closing the current screen and relaunching into
                    // BangActivity.
                    if (userResult != null && userResult.state > 0) { // 已经用该手机注册成功
                        AppPreferences.getInstance(activity).setUser(userResult.user);

                        BangActions.loadUserByUid(activity, userResult.user.uid, new BangActions.ActionCallback() {
                            public void onResult(boolean result) {
                                if (finishActivity) {
                                    activity.finish();
                                } else {
                                    BangApplication.getInstance().relaunch(activity, BangActivity.class);
                                }
                            }

                            public void onError(Throwable throwable, String response) {

                            }

                            public void onComplete() {

                            }
                        });
                    } else {

                        Intent intent = new Intent(activity, CompleteInfoActivity.class);
                        intent.putExtra("isusersee", true);
                        intent.putExtra("uuid", uuid);
                        activity.startActivity(intent);
                    }
                    // Runs on both branches right away, without waiting for loadUserByUid.
                    // onSuccess therefore means only that the check returned, and the current
                    // activity is finished either way.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    activity.finish();


                }
            });

        }


    }


    public static interface BaseCallback {

    }

    /**
     * 用户注册的回调接口
     */
    public static interface RegisterCallback {
        /**
         * Receives the res user from a registration reply whose state is positive. Failures
         * surface only as toasts, so there is no failure method.
         */
        public void onUserLoaded(UserItem userItem);
    }

    /**
     * 用户绑定手机回调
     */
    public static interface BinderCallback {
        /**
         * Called when the server reports state 0 for the checked account. It receives the same
         * user name and password that were passed to checkBinder, so the caller can continue into
         * binding.
         */
        public void onNeedBind(String userName, String passwd);

        /**
         * Called only when the account exists and its ismob is 0. Other positive-state users are
         * logged in directly without this callback.
         */
        public void onUserLoaded(UserItem userItem);
    }

    /**
     * 完善信息后的回调接口
     */
    public static interface CommitCallback {
        /**
         * Runs only after the returned user has been stored and the user-info sync started.
         */
        public void onSuccess();

        /**
         * Reached from a bad status, a non-positive state, a parse error, or a request failure.
         */
        public void onFailure();
    }

    public static interface CollectCallback {
        /**
         * Called once when the follow request ends, whether it succeeded or failed.
         */
        public void onComplete();
    }

    /**
     * 设备注册的回调接口
     */
    public static interface DeviceRegisterCallback {
        /**
         * Called only for a positive state, after the user is stored and the login screen closed.
         */
        public void onSuccess();

        /**
         * Called after every completed request, success or failure, before the loading indicator
         * is hidden.
         */
        public void onFinish();

        /**
         * Called only when the request itself fails. A reply with a non-positive state does not
         * trigger it.
         */
        public void onFailure();
    }

    /**
     * 检查用户是否存在的回调接口
     */
    public static interface CheckCallback {
        /**
         * Called for every successful reply, whether or not a user exists for the device, and
         * before any follow-up loading finishes.
         */
        public void onSuccess();

        /**
         * Called after every request, but never when no device id was available and no request was
         * made.
         */
        public void onFinish();

        /**
         * Called only when the request fails. A reply reporting no user still goes to onSuccess.
         */
        public void onFailure();
    }
}

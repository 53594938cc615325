/*
 * Signs a user in or binds an account through third-party identities, from two entry points.
 * UmengLoginPresenter runs UMShareAPI authorization, then asks for platform user info, and stores
 * both result maps in a platform item and an SUserThirdPartyInfo. With the openId from that info
 * it either binds the identity to the current account (after login) or logs in by openId. It then
 * routes the server's RegisterItem state to the complete-info screen, the home screen, a bind
 * screen or a toast. TalUserLoginPresenter takes a token and openId handed in from outside, then
 * uses the cached user and the install-guide flag to go home or log in by openId with type 6;
 * state 0 makes it look the user up and open the same bind screen. Both keep per-flow results in
 * fields, so the steps must run in order: authorization, then info, then the server call.
 */
package com.weltario.bang.component;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.CompleteInfoActivity;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.interactor.UserInteractor;
import com.weltario.bang.model.QQItem;
import com.weltario.bang.model.RegisterItem;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.SinaItem;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.WeiXinItem;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.CommonUiUtil;
import com.zentania.android.base.legacy.LegacyPresenter;
import com.zentania.android.base.legacy.LegacyPresenterView;
import com.zentania.android.base.legacy.LegacyViewContract;
import com.zentania.android.dynamic.JZBDynamicActivity;
import com.zentania.android.event.MainEvent;
import com.zentania.android.home.model.CallActivity;
import com.zentania.android.home.model.CallHome;
import com.zentania.android.pojo.STalUserRes;
import com.zentania.android.pojo.SUserThirdPartyInfo;
import com.zentania.android.user.profile.ThirdPartyBindFragment;
import com.zentania.android.util.rx.SafeSubscriber;
import com.zentania.android.util.rx.SchedulerTransformers;
import com.daldaza.BaseActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.evnera.develop.log.DebugLog;
import com.evnera.develop.log.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import rx.Observable;

/**
 * Only groups the two presenters as static nested types; the outer class holds no state.
 */
public class ThirdPartyLogin {


    /**
     * Contract for the UMShareAPI flow: login and authorize start authorization, logout removes a
     * stored grant, and the hosting activity must forward onActivityResult.
     */
    public interface UmengLoginView extends LegacyPresenterView<LegacyViewContract> {

        void login(SHARE_MEDIA media);

        void authorize(SHARE_MEDIA media);

        void logout(SHARE_MEDIA media);

        @Override
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }


    /**
     * Bound to one BaseActivity; its fields hold the results of the latest authorization round and
     * are overwritten by each new round.
     */
    public static class UmengLoginPresenter extends LegacyPresenter<LegacyViewContract>
            implements UmengLoginView {

        /**
         * Platform of the latest completed authorization; fetchPlatformInfo and
         * onPlatformInfoComplete read this field rather than the platform passed to their own
         * callbacks.
         */
        protected SHARE_MEDIA shareMedia;
        /**
         * Map from the authorization step; together with userData it fills thirdPartyInfo and the
         * platform items.
         */
        protected Map<String, String> authData;
        protected Map<String, String> userData;
        /**
         * Platform items are created on first use and reused, so each round updates the same
         * object before it is handed to BangApplication.
         */
        protected WeiXinItem weiXinItem;
        protected SinaItem sinaItem;
        protected QQItem qqItem;

        protected String nickName;//第三方 昵称
        /**
         * Filled from both maps in onPlatformInfoComplete and passed as the "data" parcelable to
         * ThirdPartyBindFragment when the server answers state 0.
         */
        protected SUserThirdPartyInfo thirdPartyInfo;
        protected UMShareAPI shareApi;
        /**
         * Set true by login; onPlatformInfoComplete uses it to choose between binding and login by
         * openId. It starts false, so a direct authorize call takes the login-by-openId path.
         */
        private boolean justGetOpenId;

        /**
         * Listener for doOauthVerify: success continues in onAuthComplete, an error shows the
         * platform name joined to the error message, and a cancel does nothing.
         */
        private UMAuthListener authListener = new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                UmengLoginPresenter.this.onAuthComplete(platform, action, data);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                t.printStackTrace();
                Toast.makeText(activity, platform.name() + t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        };

        /**
         * Passed to deleteOauth; all three outcomes are ignored, so authorize does not wait for
         * the removal to finish.
         */
        private UMAuthListener logoutListener = new UMAuthListener() {

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        };

        /**
         * onInitialize runs here so shareApi is set before any login, authorize or logout call.
         */
        public UmengLoginPresenter(BaseActivity activity) {
            super(activity);
            onInitialize();
        }

        @Override
        protected void onInitialize() {
            super.onInitialize();
            shareApi = UMShareAPI.get(activity);
        }

        @Override
        public void login(SHARE_MEDIA media) {
            // Set before authorize so that the later info callback takes the bind branch.
            justGetOpenId = true;
            authorize(media);
        }

        @Override
        public void authorize(SHARE_MEDIA media) {
            // Only WEIXIN_CIRCLE and WEIXIN get the installed-app check; other platforms fall out
            // of the switch. If the app is missing, checkWechatInstalled has already shown a toast
            // and the method just returns.
            switch (media) {
                case WEIXIN_CIRCLE:
                case WEIXIN:
                    if (!checkWechatInstalled()) {
                        return;
                    }
            }
            // On the very first call only the preference is marked; on every later call the stored
            // grant for this platform is deleted first, so a new verification is requested rather
            // than reusing the old one.
            if (AppPreferences.getInstance(activity).isUmLoginFirst()) {
                Logger.debug("dev", "umFirstLogin");
                AppPreferences.getInstance(activity).markUmLoginDone();
            } else {
                logout(media);
            }

            shareApi.doOauthVerify(activity, media, authListener);
        }


        /**
         * Returns whether the WEIXIN app is present; when it is not, a long toast is shown from
         * the application context, so callers only need to return.
         */
        protected boolean checkWechatInstalled() {
            boolean wechatInstalled = CommonUiUtil.isWeChatInstalled(BangApplication.getInstance());
            if (!wechatInstalled) {
                Toast.makeText(BangApplication.getInstance(),
                        getString(R.string.toast_wechat_check), Toast.LENGTH_LONG).show();
            }
            return wechatInstalled;
        }

        @Override
        public void logout(SHARE_MEDIA media) {
            shareApi.deleteOauth(activity, media, logoutListener);
        }

        /**
         * Sends openId, nickname and platform type to bindThirdAccount2; the request runs on a new
         * thread and results arrive on the main thread. Any error gives a fixed failure toast, and
         * each emitted value is cast to Result.
         */
        private void bindThirdParty(final String openId, final int type, final String nickname) {
            new UserInteractor.UserServiceImpl()
                    .bindThirdAccount2(openId, nickname, type)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new rx.Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(activity, "绑定失败", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(Object o) {
                            showBindResult((Result) o);
                        }


                    });
        }

        /**
         * Only state 1 counts as success: it posts a BIND_CHANGE PushEvent for other listeners,
         * then toasts. Any other state or a null result shows the failure toast with errorMsg
         * appended, or nothing appended for null.
         */
        private void showBindResult(Result result) {
            if (result != null && result.state == 1) {
                //绑定成功，发出绑定变更事件
                EventBus.getDefault().post(new PushEvent(PushEvent.EventType.BIND_CHANGE));
                Toast.makeText(activity, "绑定成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, "绑定失败，" + (result == null ? "" : result.errorMsg), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Logs in with the openId and the platform type chosen in onPlatformInfoComplete; no
         * scheduler is set here, and each emitted item is cast to RegisterItem and passed to
         * handleRegisterResult.
         */
        public void registerOpenId(String openId, int type) {
            BangApplication.getInstance().getInteractors().userService.loginByOpenId(openId, type).subscribe(new SafeSubscriber() {

                @Override
                public void onNext(Object o) {
                    RegisterItem item = (RegisterItem) o;
                    handleRegisterResult(item);
                }
            });
        }

        /**
         * States above 0 take the sign-in path, 0 opens the bind screen, and -1 and -2 show a
         * toast; any other negative value is ignored. For example, state 3 with res.ismob 1 signs
         * in, while state 3 with ismob 0 goes to CompleteInfoActivity.
         */
        private void handleRegisterResult(RegisterItem item) {
            if (item.state > 0) {
                if (item.res != null) {
                    // ismob 0 takes the complete-info route; any other value continues the
                    // sign-in.
                    if (item.res.ismob == 0) {
                        Logger.warn("todo dodododo ");
                        gotoCompleteInfo(item);
                    } else {
                        activity.getPresenter().showLoading();
                        // With no BangActivity instance, the user is saved, extra info is loaded,
                        // and BangActivity opens only from the success callback. With an instance,
                        // the user is saved and synced in place, and NEWLOGIN_FOR_SEEUSER_EVENT
                        // and PROFILECHANGE_EVENT are posted.
                        if (BangActivity.getInstance() == null) {
                            AppPreferences.getInstance(activity).setUser(item.res);
                            BangActions.loadUserAdditionalInfo(activity, item.res.uid, new BangActions.ActionCallback() {
                                @Override
                                public void onResult(boolean succ) {
                                    // Opened only on success; on error only a toast is shown, and
                                    // the login activity is still finished below.
                                    BangApplication.getInstance().openActivity(activity, BangActivity.class);
                                }

                                @Override
                                public void onError(Throwable ex, String errorMsg) {
                                    activity.showToast(getString(R.string.info_my_data_fail), Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                        } else {
                            BangActions.loadUserAdditionalInfo(activity, item.res.uid, null);
                            AppPreferences.getInstance(activity).setUser(item.res);
                            BangActions.asyncUserInfo();
                            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.NEWLOGIN_FOR_SEEUSER_EVENT));
                            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.PROFILECHANGE_EVENT));
                        }
                        // Runs right after the branch above, not from its callback, so the
                        // activity closes while loadUserAdditionalInfo may still be running; the
                        // loading shown earlier is dismissed here.
                        activity.finish();
                        activity.getPresenter().dismiss();
                    }
                }
                // Runs for every positive state, including a null res and the complete-info route;
                // all its outcomes are ignored.
                BangActions.saveDeviceSetting(activity, new BangActions.ActionCallback() {
                    @Override
                    public void onResult(boolean succ) {

                    }

                    @Override
                    public void onError(Throwable ex, String errorMsg) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

            } else if (item.state == 0) {
                // 跳转注册
                openProfile();
            } else if (item.state == -1) {
                // The -1 and -2 states only show a long toast and leave the activity open.
                Toast.makeText(activity, "参数提交错误", Toast.LENGTH_LONG).show();
            } else if (item.state == -2) {
                Toast.makeText(activity, "账号被禁止登录", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Saves the user from res before starting CompleteInfoActivity with it, then finishes the
         * current activity.
         */
        private void gotoCompleteInfo(RegisterItem item) {
            AppPreferences.getInstance(activity)
                    .setUser(item.res);
            CallActivity
                    .newInstance(CompleteInfoActivity.class)
                    .bundle(item.res)
                    .start(activity);
            activity.finish();
        }

        /**
         * Opens ThirdPartyBindFragment inside a JZBDynamicActivity with thirdPartyInfo under
         * "data". In this flow, onPlatformInfoComplete fills thirdPartyInfo before it calls
         * registerOpenId.
         */
        private void openProfile() {
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", thirdPartyInfo);

            JZBDynamicActivity.IntentBuilder builder =
                    new JZBDynamicActivity.IntentBuilder(activity, ThirdPartyBindFragment.class)
                            .withExtras(bundle);
            builder.start();
        }

        /**
         * Each save method fills its item from both maps and publishes it through
         * setThirdPartyItem; onPlatformInfoComplete then reads openId and nickname from that item.
         */
        private void saveSinaItem() {
            if (sinaItem == null) {
                sinaItem = new SinaItem();
            }

            sinaItem.updateAuthData(authData);
            sinaItem.updateData(userData);
            BangApplication.getInstance().setThirdPartyItem(sinaItem);

        }

        private void saveWeiXinItem() {
            if (weiXinItem == null) {
                weiXinItem = new WeiXinItem();
            }

            weiXinItem.updateAuthData(authData);
            weiXinItem.updateData(userData);
            BangApplication.getInstance().setThirdPartyItem(weiXinItem);
            Logger.warn(weiXinItem.toString());
        }

        private void saveQQItem() {
            if (qqItem == null) {
                qqItem = new QQItem();
            }
            qqItem.updateAuthData(authData);
            qqItem.updateData(userData);
            BangApplication.getInstance().setThirdPartyItem(qqItem);
        }

        /**
         * The hosting activity must call this from its own onActivityResult; it hands the result
         * to UMShareAPI, which delivers the authorization outcome to the listeners.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        }

        /**
         * authData and shareMedia are stored first because fetchPlatformInfo reads shareMedia. A
         * null map ends the flow with a short toast. Otherwise a login_suc event is tracked, with
         * QQ and QZONE sharing the "qq" label and the enum name as value, and user info is
         * requested.
         */
        protected void onAuthComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            DebugLog.debug("umAuthListener ==>");
            this.authData = data;
            this.shareMedia = platform;
            if (data != null) {
                // 第三方登录埋点
                if (platform == SHARE_MEDIA.SINA) {
                    activity.trackEvent("login_suc", "sina", "sina");
                } else if (platform == SHARE_MEDIA.QZONE || platform == SHARE_MEDIA.QQ) {
                    activity.trackEvent("login_suc", "qq", platform.name());
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    activity.trackEvent("login_suc", "wx", "wx");
                }
                fetchPlatformInfo();
            } else {
                Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Asks UMShareAPI for the profile on shareMedia; only success continues, while errors and
         * cancellation are silent.
         */
        public void fetchPlatformInfo() {
            shareApi.getPlatformInfo(activity, shareMedia, new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    onPlatformInfoComplete(platform, action, data);
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {

                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {

                }
            });
        }

        /**
         * thirdPartyInfo is updated even when data is null; everything after that needs non-null
         * data. For example, QZONE gives openType 4, runs saveQQItem and takes openId from
         * qqItem.uid, while a platform outside the switch leaves openType 0 and openId null.
         */
        protected void onPlatformInfoComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            DebugLog.debug("getUserPlatformInfo ==>");
            this.userData = data;
            if (thirdPartyInfo == null) {
                thirdPartyInfo = new SUserThirdPartyInfo();
            }
            thirdPartyInfo.update(shareMedia, authData, userData);
            if (data != null) {
                String openId = null;
                int openType = 0;

                switch (shareMedia) {
                    case SINA:
                        openType = 1;
                        saveSinaItem();
                        openId = sinaItem.uid;
                        nickName = sinaItem.screen_name;
                        break;
                    case WEIXIN:
                        // For WEIXIN the openId comes from unionid, not from a uid field.
                        openType = 5;
                        saveWeiXinItem();
                        openId = weiXinItem.unionid;
                        nickName = weiXinItem.nickName;

                        break;
                    case QQ:
                    case QZONE:
                        openType = 4;
                        saveQQItem();
                        openId = qqItem.uid;
                        nickName = qqItem.screen_name;
                        break;
                    default:
                        break;
                }
                DebugLog.debug("openId = " + openId +
                        " isJustGetOpenId = " + justGetOpenId);

                // In bind mode the bind request is sent with whatever openId holds; a login
                // request needs bind mode off and a non-empty openId.
                if (justGetOpenId) {
                    bindThirdParty(openId, openType, nickName);

                }

                if (!TextUtils.isEmpty(openId)) {
                    if (!justGetOpenId) {
                        registerOpenId(openId, openType);
                    }
                }
            }
        }
    }

    /**
     * Handles an entry that carries a token and openId, using a plain Context instead of an
     * activity; thirdPartyInfo is the state shared by registerThirdParty, fetchTalUser and
     * bindTalUser.
     */
    public static class TalUserLoginPresenter {
        protected Context context;
        protected SUserThirdPartyInfo thirdPartyInfo;

        public TalUserLoginPresenter(Context context) {
            this.context = context;
        }

        public void handleTalUserCall(String token, String openId) {
            AnalyticsHelper.trackEvent("帐号_第三方", "培优调起", "Android端");
            AppPreferences appPreferences = BangApplication.getInstance()
                    .getPreferences();

            UserItem cachedUser = AppPreferences.getCachedUser();
            if (cachedUser != null) {
                DebugLog.debug("appFocus debug handleTalUserCall ===> userItem:\n"
                        + BangApplication.getInstance().getGson().toJson(cachedUser));
            }
            // Built with type 6 before any branch, so every route below can use it.
            thirdPartyInfo = new SUserThirdPartyInfo();
            thirdPartyInfo.type = 6;

            thirdPartyInfo.token = token;
            thirdPartyInfo.openId = openId;

            // Normal route: the install guide is not pending, and there is no cached user or an
            // available one. An available user whose info is incomplete goes to
            // CompleteInfoActivity with type 2; no cached user, or a complete one, goes home
            // carrying thirdPartyInfo.
            if (!appPreferences.isInstallGuidePending() && (cachedUser == null
                    || cachedUser.isAvailable())) {
                if (cachedUser != null && !cachedUser.isInfoComplete()) {
                    //没有完善资料
                    CallActivity.newInstance(CompleteInfoActivity.class)
                            .bundle(cachedUser)
                            .type(2)
                            .start(context);
                } else {
                    new CallHome()
                            .talUserCall(thirdPartyInfo)
                            .build(context)
                            .launch();
                }
            } else {
                // Guide pending or cached user not available: a logged-in cached user clears the
                // guide flag and goes home with no third-party info; anyone else starts login by
                // openId.
                DebugLog.debug("appFocus debug handleTalUserCall ===> appSettings isInstallGuide: 首次安装引导");
                if (cachedUser != null && cachedUser.isLogin()) {
                    appPreferences.setInstallGuidePending(false);
                    new CallHome()
                            .talUserCall(null)
                            .build(context)
                            .launch();
                } else {
                    registerThirdParty();
                }
            }
        }


        /**
         * Replaces the stored info and starts registration at once, so the new info should already
         * carry its openId.
         */
        public void setThirdPartyInfo(SUserThirdPartyInfo thirdPartyInfo) {
            this.thirdPartyInfo = thirdPartyInfo;
            registerThirdParty();
        }

        /**
         * Two stages: map turns the info into a loginByOpenId Observable with type 6, or null when
         * a cached user is logged in. The subscriber then subscribes to that inner Observable and
         * hands its item on. A null inner value is skipped, so a logged-in user sends no request.
         * Nothing happens when thirdPartyInfo is null.
         */
        protected void registerThirdParty() {
            if (thirdPartyInfo != null) {
                Observable.just(thirdPartyInfo)
                        .compose(SchedulerTransformers.ioToMainShared())
                        .map(new rx.functions.Func1() {
                            @Override
                            public Object call(Object o) {
                                return registerForInfo((SUserThirdPartyInfo) o);
                            }

                            public Observable<RegisterItem> registerForInfo(SUserThirdPartyInfo talUserRes) {
                                if (AppPreferences.getCachedUser() == null || !AppPreferences.getCachedUser().isLogin()) {
                                    return BangApplication.getInstance().getInteractors().userService.loginByOpenId(
                                            talUserRes.openId
                                            , 6
                                    );
                                }
                                return null;
                            }
                        })
                        .compose(SchedulerTransformers.ioToMainShared())
                        .subscribe(new SafeSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                subscribeRegister((Observable<RegisterItem>) o);
                            }

                            public void subscribeRegister(Observable<RegisterItem> registerItemObservable) {
                                if (registerItemObservable != null) {
                                    registerItemObservable
                                            .compose(SchedulerTransformers.ioToMain())
                                            .subscribe(new SafeSubscriber() {
                                                @Override
                                                public void onNext(Object o) {
                                                    handleItem((RegisterItem) o);
                                                }

                                                public void handleItem(RegisterItem item) {
                                                    handleRegisterResult(item);
                                                }
                                            });
                                }

                            }
                        });
            }
        }

        /**
         * Uses the same state routing as the other presenter, but completeness comes from
         * isInfoComplete. The complete-info screen gets type 2, success goes home through
         * CallHome, and nothing is finished because there is only a Context.
         */
        protected void handleRegisterResult(RegisterItem item) {
            if (item.state > 0) {
                if (item.res != null) {
                    if (!item.res.isInfoComplete()) {
                        //没有完善资料
                        Logger.warn("todo dodododo ");
                        AppPreferences.getInstance(context)
                                .setUser(item.res);
                        CallActivity.newInstance(CompleteInfoActivity.class)
                                .bundle(item.res)
                                .type(2)
                                .start(context);
                    } else {
                        DebugLog.debug("appFocus debug ===> LoginTalUserPresenter handleTalUserCallResult 培优登录成功");
                        // Without a BangActivity instance, home opens only after the extra info
                        // loads; with one, the user is refreshed in place and the same two events
                        // are posted.
                        if (BangActivity.getInstance() == null) {
                            AppPreferences.getInstance(context).setUser(item.res);
                            BangActions.loadUserAdditionalInfo(context, item.res.uid, new BangActions.ActionCallback() {
                                @Override
                                public void onResult(boolean succ) {
                                    DebugLog.debug("appFocus debug ===> LoginTalUserPresenter handleTalUserCallResult 培优登录成功。。。。。。跳转");
                                    new CallHome()
                                            .talUserCall(null)
                                            .build(context)
                                            .launch();
                                }

                                @Override
                                public void onError(Throwable ex, String errorMsg) {
                                    Toast.makeText(context, R.string.info_my_data_fail, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onComplete() {
                                }


                            });
                        } else {
                            BangActions.loadUserAdditionalInfo(context, item.res.uid, null);
                            AppPreferences.getInstance(context).setUser(item.res);
                            BangActions.asyncUserInfo();
                            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.NEWLOGIN_FOR_SEEUSER_EVENT));
                            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.PROFILECHANGE_EVENT));
                        }
                    }
                }
                // Runs for every positive state; its results are ignored.
                BangActions.saveDeviceSetting(context, new BangActions.ActionCallback() {
                    @Override
                    public void onResult(boolean succ) {

                    }

                    @Override
                    public void onError(Throwable ex, String errorMsg) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

            } else if (item.state == 0) {
                // 跳转注册绑定
                fetchTalUser();
            } else if (item.state == -1) {
                // -1 and -2 only show a short toast.
                Toast.makeText(context, "参数提交错误", Toast.LENGTH_SHORT).show();
            } else if (item.state == -2) {
                Toast.makeText(context, "账号被禁止登录", Toast.LENGTH_SHORT).show();
            }
        }


        /**
         * Reached on state 0: looks up the user by the stored token and openId. thirdPartyInfo
         * must be non-null here; it is, because registration started from it.
         */
        protected void fetchTalUser() {
            BangApplication.getInstance().getInteractors().userService
                    .queryTalUser(thirdPartyInfo.token, thirdPartyInfo.openId)
                    .subscribe(new SafeSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleRes((STalUserRes) o);
                        }

                        public void handleRes(STalUserRes res) {
                            bindTalUser(res);
                        }
                    });
        }

        /**
         * Copies the username into openUserName only when the response carries data; otherwise the
         * bind screen opens without it. BIND_TAL_USER is posted before the activity is started
         * from the Context.
         */
        protected void bindTalUser(STalUserRes res) {
            if (res != null && res.data != null) {
                thirdPartyInfo.openUserName = res.data.username;
            }

            Bundle bundle = new Bundle();
            bundle.putParcelable("data", thirdPartyInfo);
            Intent intent = new JZBDynamicActivity.IntentBuilder(context, ThirdPartyBindFragment.class)
                    .withExtras(bundle)
                    .createIntent();
            EventBus.getDefault().post(new MainEvent(MainEvent.MainEventType.BIND_TAL_USER));
            context.startActivity(intent);
        }
    }
}

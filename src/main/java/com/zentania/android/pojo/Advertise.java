/*
 * Holds one advertisement as parsed by Gson and turns a tap on it into navigation. doAction first
 * rejects an empty uri with a toast. Then it either hands the ad to HotTodayResult.HotInfo, when
 * myTypeFrom marks it as coming from the home today-hot list, or dispatches on uriType: 0 parses
 * an in-app action string, 1 goes through JzbUrlJump, and 2 opens the URL through SystemUtils.
 * myType and myTypeFrom are set by callers rather than read from JSON, and must be filled before
 * doAction for the hot-today route to be taken. convertFromAdvertItem copies a locally stored
 * advert item into this shape.
 */
package com.zentania.android.pojo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.home.dao.ThreadAdvertDao;
import com.weltario.bang.model.SignInResult;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DialogUtils;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.home.model.HotTodayResult;
import com.zentania.android.util.JzbUrlJump;
import com.evnera.develop.system.SystemUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 广告返回
 * {@link com.weltario.bang.home.dao.ThreadAdvertDao.AdvertItem}
 */
public class Advertise {
    public int id;
    public String title;
    public String uri;


    @SerializedName("resource_uri")
    public String resource;

    public String image;

    @SerializedName("uri_type")
    public int uriType;

    /**
     * Values for myTypeFrom; in this class only TYPE_FROM_HOME_TODAY_HOT changes how doAction
     * routes.
     */
    public static final String TYPE_FROM_HOME_TODAY_HOT = "home_today_hot";
    public static final String TYPE_SCHOOL_DETAIL_ALBUM = "school_detail_album";

    @SerializedName("end_time")
    public String endTime;

    @SerializedName("can_webview_nav")
    public boolean canWebviewNav;

    @SerializedName("ad_type")
    public int type;

    /**
     * transient makes Gson skip these when reading and writing JSON, so they stay null until a
     * caller tags where the ad is shown.
     */
    public transient String myType;
    public transient String myTypeFrom;

    /**
     * uri 特殊action定义
     */
    public static class ActionFlag {
        //话题
        public static final String ACTION_THREAD = "com.weltario.bang.thread";
        //热帖
        public static final String ACTION_HOT_THREAD = "com.weltario.bang.hotthread";
        //提醒列表
        public static final String ACTION_REMIND = "com.weltario.bang.remind";
        //热门讨论组
        public static final String ACTION_GROUPS = "com.weltario.bang.groupchat";
        //签到
        public static final String ACTION_SIGN_IN = "com.weltario.bang.signin";
        //版块
        public static final String ACTION_FORUM = "com.weltario.bang.forum";
        //讨论组信息
        public static final String ACTION_GROUP_INFO = "com.weltario.group.detailinfo";
    }

    /**
     * Any uriType other than 0, 1 or 2 ends in the info_action_fail toast. Example: uriType 2 with
     * a non-empty uri opens it through SystemUtils.openUrl. The same ad with myTypeFrom
     * "home_today_hot" ignores uriType and goes through HotInfo instead.
     */
    public void doAction(Context context) {
        if (TextUtils.isEmpty(uri)) {
            Toast.makeText(context, context.getString(R.string.info_loop_picture_fail_1), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TYPE_FROM_HOME_TODAY_HOT.equals(myTypeFrom)) {
            // Builds a HotInfo from id, uri and myType so that the hot-today item's own action
            // logic decides where to go.
            HotTodayResult.HotInfo hotInfo = new HotTodayResult.HotInfo();
            hotInfo.id = id;
            hotInfo.url = uri;
            hotInfo.type = myType;
            hotInfo.doAction(context);
        } else {
            switch (uriType) {
                case 0:
                    doActionType0(context);
                    break;
                case 1:
                    String title = "share-轮播-" + id;
                    JzbUrlJump.jump(context, uri);
                    break;
                case 2:
                    SystemUtils.openUrl(context, uri);
                    break;
                default:
                    Toast.makeText(context, context.getString(R.string.info_action_fail), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Only reached after doAction has checked that uri is non-empty. Matching uses contains, so
     * the checks run in order (thread, sign-in, group info), and a uri holding more than one flag
     * takes the first match.
     */
    private void doActionType0(Context context) {
        if (uri.contains(ActionFlag.ACTION_THREAD)) {
            // Example: "com.weltario.bang.thread:123" splits into ["com.weltario.bang.thread", "123"],
            // giving threadId 123. With no ':' str[1] throws ArrayIndexOutOfBoundsException, and a
            // non-numeric part throws NumberFormatException.
            String str[] = uri.split(":");
            long threadId = Long.parseLong(str[1]);
            new ThreadActivity.ThreadIntentBuilder(context, threadId).launch();
        } else if (uri.contains(ActionFlag.ACTION_SIGN_IN)) {
            // Guest users cannot sign in here: loginPending is raised before the no-login dialog
            // is shown, and signIn is not called.
            if (AppPreferences.getInstance(context).isYoukeUser()) {
                BangApplication.loginPending = true;
                DialogUtils.showNoLoginDialog(context, context.getString(R.string.info_see_user_no_login));
            } else {
                signIn();
            }
        } else if (uri.contains(ActionFlag.ACTION_GROUP_INFO)) {
            // Takes the text between the first and second ':' as the group id and keeps it as a
            // string; for example "com.weltario.group.detailinfo:88" gives "88".
            String groupId = uri.split(":")[1];
            new GroupInfoActivity.IntentBuilder(context, groupId).launch();
        } else {
            Toast.makeText(context, context.getString(R.string.info_action_fail_uri), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing unless the current user's vipgrade is above 0. The request runs on the io
     * scheduler and its callbacks run on the main thread, where the toasts are shown.
     */
    private void signIn() {
        if (BangApplication.getInstance().getCurrentUser().vipgrade > 0) {
            BangApplication.getInstance().getInteractors().userService.signIn()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<SignInResult>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure only shows a toast; no event is posted.
                            Toast.makeText(BangApplication.getInstance(), R.string.sign_in_fail, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(SignInResult signInResult) {
                            Toast.makeText(BangApplication.getInstance(), R.string.sign_in_success, Toast.LENGTH_SHORT).show();
                            // On success the result is broadcast on the default EventBus as a
                            // SIGNINSUCCESS_EVENT, with the result stored in a Bundle under the
                            // "SignIn" key.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("SignIn", signInResult);
                            org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent(PushEvent.EventType.SIGNINSUCCESS_EVENT, bundle));
                        }
                    });
        }
    }

    /**
     * Copies only id, title, uri and uriType; image, endTime and the other fields keep their
     * previous values. ad_id is narrowed to int by the cast, so a value outside int range wraps.
     */
    public void convertFromAdvertItem(ThreadAdvertDao.AdvertItem advertItem) {
        this.id = (int) advertItem.ad_id;
        this.title = advertItem.title;
        this.uri = advertItem.uri;
        this.uriType = advertItem.uri_type;
    }
}

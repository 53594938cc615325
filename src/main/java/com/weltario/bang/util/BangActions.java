package com.weltario.bang.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.interactor.UserInteractor;
import com.weltario.bang.model.Bang;
import com.weltario.bang.model.KnowledgeResult;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.settings.LocalSettings;
import com.weltario.bang.settings.NotificationSettings;
import com.weltario.bang.model.UserResult;
import com.weltario.bang.model.ViewFlowItem;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.mycenter.model.UserAdditionalInfoResult;
import com.zentania.android.interactor.ForumInteractor;
import com.zentania.android.pojo.BaseGetResult;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.JzbUrlJump;
import com.daldaza.ApiClient;
import com.daldaza.RestClient;
import com.daldaza.http.ResponseCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Actions many screens share: the current user's data from the server, following forums,
 * saving knowledge, opening a personal home, and the small badges (VIP level, group master).
 */
public final class BangActions {

    /** Backgrounds of the personal home, chosen by a 1-based index. */
    private static final int[] HOME_BACKGROUNDS = new int[]{R.drawable.img_bg1, R.drawable.img_bg2,
            R.drawable.img_bg3, R.drawable.img_bg4, R.drawable.img_bg5, R.drawable.img_bg6,
            R.drawable.img_bg7, R.drawable.img_bg8, R.drawable.img_bg9, R.drawable.img_bg10};

    private static final int VIP_BADGE_COLOR = Color.parseColor("#F5A623");

    private static SimpleCallback userInfoListener;

    private BangActions() {
    }

    /** The outcome of an action: onResult, then onComplete; onError instead of onResult on failure. */
    public static abstract class ActionCallback {
        public void onResult(boolean success) {
        }

        public void onError(Throwable error, String message) {
        }

        public void onComplete() {
        }
    }

    /** Told once when the next user data refresh has ended. */
    public interface SimpleCallback {
        void onDone();
    }

    /** The stored user checked with the server at start. */
    public interface UserInfoCallback {
        /** The user as the server has it now, or null when nobody is stored. */
        void onSuccess(UserItem user);

        /**
         * The check failed: errCode is the server state (or -1 without an answer);
         * updateFromServerFail is true when the server refused the stored user.
         */
        void onFail(int errCode, Boolean updateFromServerFail);
    }

    public static void openPersonalHome(Context context, long uid) {
        openPersonalHome(context, String.valueOf(uid));
    }

    public static void openPersonalHome(Context context, String uid) {
        if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
            return;
        }
        PersonalHomeActivity.start(context, uid, null);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** The listener is told, once, when the next {@link #asyncUserInfo()} has ended. */
    public static synchronized void setListener(SimpleCallback listener) {
        userInfoListener = listener;
    }

    /** Reloads the current user from the server and stores the answer. */
    public static void asyncUserInfo() {
        if (!BangApplication.getInstance().getCurrentUser().isAvailable()) {
            notifyUserInfoListener();
            return;
        }
        new UserInteractor.UserServiceImpl().getUserInfo2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserResult>() {
                    @Override
                    public void onNext(UserResult result) {
                        if (result != null && result.state > 0 && result.user != null) {
                            storeUser(result.user);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        notifyUserInfoListener();
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyUserInfoListener();
                    }
                });
    }

    /**
     * Checks the stored user with the server (always when force is set, else when the network is
     * up), stores the answer and reports it.
     */
    public static void updateUserInfo(boolean force, final UserInfoCallback callback) {
        final UserItem stored = BangApplication.getInstance().getCurrentUser();
        if (!stored.isAvailable()) {
            callback.onSuccess(null);
            return;
        }
        if (!force && !BangApplication.getInstance().isNetworkAvailable()) {
            callback.onSuccess(stored);
            return;
        }
        new UserInteractor.UserServiceImpl().getUserInfo2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserResult>() {
                    @Override
                    public void onNext(UserResult result) {
                        if (result != null && result.state > 0 && result.user != null) {
                            callback.onSuccess(storeUser(result.user));
                        } else {
                            callback.onFail(result != null ? result.state : -1, true);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFail(-1, false);
                    }
                });
    }

    /** Loads a user by uid from the server and stores it as the current user. */
    public static void loadUserByUid(Context context, String uid, final ActionCallback callback) {
        ApiClient.getWithCallback(ApiUrls.userInfoUrl() + "uid=" + uid, null, new ForwardingCallback<UserResult>(callback) {
            @Override
            public void onSuccess(int statusCode, UserResult result) {
                boolean ok = result != null && result.state > 0 && result.user != null;
                if (ok) {
                    storeUser(result.user);
                }
                if (callback != null) {
                    if (ok) {
                        callback.onResult(true);
                    } else {
                        callback.onError(null, result != null ? result.errorMsg : null);
                    }
                }
            }
        }, context);
    }

    /** Loads the profile extras of the user (target school, background ...) and stores them. */
    public static void loadUserAdditionalInfo(Context context, String uid, final ActionCallback callback) {
        RestClient.getRestful(ApiUrls.accountProfileUrl() + "?uid=" + uid, new ForwardingCallback<UserAdditionalInfoResult>(callback) {
            @Override
            public void onSuccess(int statusCode, UserAdditionalInfoResult result) {
                boolean ok = result != null && result.userAdditionalInfo != null;
                if (ok) {
                    BangApplication.getInstance().getPreferences().setUserAdditionalInfo(result.userAdditionalInfo);
                }
                if (callback != null) {
                    callback.onResult(ok);
                }
            }
        }, true, context);
    }

    /**
     * Registers this device (its push client id, model, system and app version, city and grade)
     * for the current user, so that pushes reach the user here.
     */
    public static void saveDeviceSetting(Context context, final ActionCallback callback) {
        final AppPreferences preferences = AppPreferences.getInstance(context);
        UserItem user = preferences.getUser();
        RequestParams params = new RequestParams();
        params.put("tid", "2");
        params.put("token", TextUtils.isEmpty(preferences.getGetuiClientId()) ? "" : preferences.getGetuiClientId());
        params.put("device", Build.MODEL);
        params.put("sysver", Build.VERSION.RELEASE);
        params.put("subcity", TextUtils.isEmpty(user.subcity) ? "" : user.subcity);
        params.put("grade", TextUtils.isEmpty(user.grade) ? "" : user.grade);
        params.put("package", context.getPackageName());
        // The notification settings being synced: a pending local change, else the current value.
        SharedPreferences pending = LocalSettings.getInstance(context, user.uid).getPreferences();
        NotificationSettings settings = NotificationSettings.getInstance(context);
        params.put(NotificationSettings.KEY_MESSAGE_NOTIFICATION, pending.getBoolean(NotificationSettings.KEY_MESSAGE_NOTIFICATION,
                settings.isMessageNotificationEnabled()) ? "1" : "0");
        params.put(NotificationSettings.KEY_THREAD_REPLY, pending.getBoolean(NotificationSettings.KEY_THREAD_REPLY,
                settings.isThreadReplyEnabled()) ? "1" : "0");
        ApiClient.get(ApiUrls.asyncTokenUrl(), params, new TextHttpResponseHandler() {
            {
                // The setting service calls this from a worker thread, which has no looper to answer on.
                setUsePoolThread(Looper.myLooper() == null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Result result = parse(responseString);
                boolean ok = result != null && result.state > 0;
                if (ok) {
                    preferences.setDeviceAdded(true);
                }
                if (callback != null) {
                    callback.onResult(ok);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null) {
                    callback.onError(throwable, responseString);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }, context);
    }

    /** Saves (save true) or drops the knowledge item in the user's collection. */
    public static void saveKnowledge(boolean save, final KnowledgeResult.KnowledgeItem item, final ActionCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("kid", item.id);
            json.put("collected", save);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ResponseCallback<Result> handler = new ForwardingCallback<Result>(callback) {
            @Override
            public void onSuccess(int statusCode, Result result) {
                if (callback == null) {
                    return;
                }
                if (result != null && result.state > 0) {
                    callback.onResult(true);
                } else {
                    callback.onError(null, result != null ? result.errorMsg : null);
                }
            }
        };
        if (save) {
            RestClient.postJson(ApiUrls.userKnowledgeListUrl(), json, handler);
        } else {
            RestClient.putJson(ApiUrls.userKnowledgeUrl(item.id), json, handler);
        }
    }

    /**
     * Follows the forum, or stops following it, as the button's Boolean tag (followed or not)
     * says; the button then shows the new state.
     */
    public static void toggleCollect(long forumId, final TextView button) {
        final boolean followed = Boolean.TRUE.equals(button.getTag());
        button.setEnabled(false);
        followRequest(forumId, !followed).subscribe(new Subscriber<BaseGetResult>() {
            @Override
            public void onNext(BaseGetResult result) {
                if (result != null && result.state > 0) {
                    button.setTag(Boolean.valueOf(!followed));
                    button.setText(!followed ? R.string.collected : R.string.collect);
                } else {
                    showToast(button.getContext(), R.string.tips_open_failed);
                }
            }

            @Override
            public void onCompleted() {
                button.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                button.setEnabled(true);
                showToast(button.getContext(), R.string.tips_open_failed);
            }
        });
    }

    /**
     * Follows or stops following the forum that the view carries under R.id.bangKey, updating
     * its followedFlag before onResult(followed now).
     */
    public static void toggleFollow(long forumId, final TextView view, final ActionCallback callback) {
        final Bang bang = (Bang) view.getTag(R.id.bangKey);
        final boolean followed = bang != null && bang.followedFlag > 0;
        followRequest(forumId, !followed).subscribe(new Subscriber<BaseGetResult>() {
            @Override
            public void onNext(BaseGetResult result) {
                if (result != null && result.state > 0) {
                    if (bang != null) {
                        bang.followedFlag = followed ? 0 : 1;
                    }
                    callback.onResult(!followed);
                } else {
                    callback.onError(null, result != null ? result.errorMessage : null);
                }
            }

            @Override
            public void onCompleted() {
                callback.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e, e.getMessage());
                callback.onComplete();
            }
        });
    }

    /**
     * Stops following the forum; when it was the user's last one (lastOne), the user is told
     * that no forum is followed any more.
     */
    public static void unfollow(long forumId, final Context context, final boolean lastOne) {
        followRequest(forumId, false).subscribe(new Subscriber<BaseGetResult>() {
            @Override
            public void onNext(BaseGetResult result) {
                if (result == null || result.state <= 0) {
                    showToast(context, R.string.tips_open_failed);
                } else if (lastOne) {
                    showToast(context, R.string.bang_followed_none);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showToast(context, R.string.tips_open_failed);
            }
        });
    }

    /** Opens what an advert points at. */
    public static void openViewFlowItem(ViewFlowItem item, Context context) {
        if (item != null && !TextUtils.isEmpty(item.uri)) {
            JzbUrlJump.jump(context, item.uri);
        }
    }

    /** Shows a "V{level}" badge, or hides the view for level 0 and below. */
    public static void setVipLevelIcon(ImageView view, int level) {
        if (view == null) {
            return;
        }
        if (level <= 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setImageBitmap(vipBadge(view.getResources().getDisplayMetrics().density, level));
        view.setVisibility(View.VISIBLE);
    }

    /** Shows "V{level}", or hides the view for level 0 and below. */
    public static void setVipLevel(TextView view, int level) {
        if (view == null) {
            return;
        }
        if (level <= 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText("V" + level);
        view.setVisibility(View.VISIBLE);
    }

    /** The group master (role 0) gets the master icon; other members none. */
    public static void setGroupMasterIcon(ImageView view, int role) {
        if (view == null) {
            return;
        }
        if (role == 0) {
            view.setImageResource(R.drawable.bang_icon_group_master);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /** The personal home background of the 1-based index; other values leave it as it is. */
    public static void setImageBackground(View view, int index) {
        if (view != null && index >= 1 && index <= HOME_BACKGROUNDS.length) {
            view.setBackgroundResource(HOME_BACKGROUNDS[index - 1]);
        }
    }

    private static Observable<BaseGetResult> followRequest(long forumId, boolean follow) {
        ForumInteractor.ForumInteractorImpl forums = new ForumInteractor.ForumInteractorImpl();
        Observable<BaseGetResult> request = follow ? forums.followForum2(forumId) : forums.unfollowForum(forumId);
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Stores the server's user, keeping the saved token when the answer carries none, and tells the screens. */
    private static UserItem storeUser(UserItem user) {
        UserItem stored = BangApplication.getInstance().getCurrentUser();
        if (TextUtils.isEmpty(user.api_key)) {
            user.api_key = stored.api_key;
        }
        BangApplication.getInstance().getPreferences().setUser(user);
        Bundle bundle = new Bundle();
        bundle.putSerializable("UserItem", user);
        EventBus.getDefault().post(new PushEvent(PushEvent.EventType.ASYNUSER_EVENT, bundle));
        return user;
    }

    private static void notifyUserInfoListener() {
        SimpleCallback listener;
        synchronized (BangActions.class) {
            listener = userInfoListener;
            userInfoListener = null;
        }
        if (listener != null) {
            listener.onDone();
        }
    }

    private static Result parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return BangApplication.getInstance().getGson().fromJson(json, Result.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Bitmap vipBadge(float density, int level) {
        int height = (int) (14 * density);
        int width = (int) (24 * density);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(VIP_BADGE_COLOR);
        canvas.drawRoundRect(new RectF(0, 0, width, height), height / 2f, height / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(10 * density);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = height / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText("V" + level, width / 2f, baseline, paint);
        return bitmap;
    }

    /** A response callback that hands a failure and the request's end on to an ActionCallback. */
    private abstract static class ForwardingCallback<T> extends ResponseCallback<T> {
        final ActionCallback callback;

        ForwardingCallback(ActionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Throwable error, String content) {
            if (callback != null) {
                callback.onError(error, content);
            }
        }

        @Override
        public void onFinish() {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }
}

/*
 * Opens entries of a discovery list and loads that list from the server. openFindItem routes an
 * item by its type: 1 opens an in-app browser page, 0 maps to a native screen, 2 hands the uri to
 * the system, and any other type shows a failure toast. loadFindApps fetches a FindResult through
 * RestClient and relays finish, result or error to an optional ResultCallback, treating a reply
 * without a list as an error.
 */
package com.weltario.bang.interactor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.BrowserKnowledgeActivity;
import com.weltario.bang.app.ChoicenessPushActivity;
import com.weltario.bang.app.HotThreadActivity;
import com.weltario.bang.app.LiveAlbumActivity;
import com.weltario.bang.bbs.BBSBangHomeActivity;
import com.weltario.bang.chat.GroupActivity;
import com.weltario.bang.home.model.FindResult;
import com.zentania.android.util.ApiUrls;
import com.daldaza.RestClient;
import com.daldaza.http.ResponseCallback;

import java.lang.ref.SoftReference;

/**
 * 发现 interactor.
 */
public class FindInteractor {

    public interface FindInteractorContract {
        void openFindItem(FindResult.FindItem findItem, Context context);

        void loadFindApps(Activity activity, boolean forceRefresh, BaseInteractor.ResultCallback<FindResult> resultCallback);
    }

    public static class FindInteractorImpl implements FindInteractorContract {

        @Override
        public void openFindItem(FindResult.FindItem findItem, Context context) {
            try {
                // An item with a null or empty uri is rejected with a toast even when its type is
                // 0, although the native branch never reads the uri.
                if (findItem != null && !TextUtils.isEmpty(findItem.uri)) {
                    if (findItem.type == 1) {//打开小窗口web页面
                        // The everyday_knowledge item opens the general browser only when its uri
                        // contains "category"; any other uri for that item goes to the knowledge
                        // browser page.
                        if ("everyday_knowledge".equals(findItem.unique)) {
                            if (findItem.uri.contains("category")) {
                                new BrowserActivity.BrowserIntentBuilder(context,findItem.uri).start();
                            } else {
                                new BrowserKnowledgeActivity.KnowledgeIntentBuilder(context,findItem.uri).start();
                            }
                        } else {
                            // Other web items carry their name as title and their nav flag, and an
                            // item whose unique starts with "close" gets the close option; unique
                            // must be non-null here, or the exception ends in the catch below.
                            new BrowserActivity.BrowserIntentBuilder(context,findItem.uri)
                                    .setTitle(findItem.name)
                                    .setCanNav(findItem.isShowWebNav)
                                    .setClose(findItem.unique.startsWith("close"))
                                    .start();
                        }
                    } else if (findItem.type == 0) {  // 原生的功能定义&跳转
                        // Native action types without a case below fall through the switch with no
                        // screen and no toast.
                        switch (findItem.getNativeActionType()) {
                            case FORUM: // 论坛
                                Intent bbsIntent = new Intent(context, BBSBangHomeActivity.class);
                                // The forum screen receives the current user's subcity as "city"
                                // plus the "isgo" flag, so a current user must be set.
                                bbsIntent.putExtra("city", BangApplication.getInstance().getCurrentUser().subcity);
                                bbsIntent.putExtra("isgo", true);
                                context.startActivity(bbsIntent);
                                break;
                            case HOT_THREAD:// 热门帖子
                                context.startActivity(new Intent(context, HotThreadActivity.class));
                                break;
                            case GROUPS: // 小组/公开课
                                context.startActivity(new Intent(context, GroupActivity.class));
                                break;
                            case TODAY_READS:// 今日头条
                                new ChoicenessPushActivity.IntentFactory(context).start();
                                break;
                            case LIVE_TEACH_GROUP_LIST:// 直播/名师面授
                                context.startActivity(new Intent(context, LiveAlbumActivity.class));
                                break;

                        }
                    } else if (findItem.type == 2) {  // MPA（手机版网页）
                        // The uri is parsed as is and handed to any app that handles ACTION_VIEW;
                        // if none does, startActivity throws and the catch below takes it.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(findItem.uri)));
                    } else {
                        Toast.makeText(context, context.getString(R.string.info_action_fail), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.info_find_app_fail_1),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any exception while opening an item is only printed, so the caller gets no sign
                // of failure.
                e.printStackTrace();
            }
        }

        @Override
        public void loadFindApps(Activity activity, boolean forceRefresh, final BaseInteractor.ResultCallback<FindResult> resultCallback) {
            final SoftReference<Activity> mCurActivityRef = new SoftReference<>(activity);
            RestClient.getRestful(ApiUrls.appVersionUrl(), new ResponseCallback<FindResult>() {
                @Override
                public void onFinish() {
                    // The base onFinish runs before the finish is forwarded to the optional result
                    // callback.
                    super.onFinish();
                    if (resultCallback != null) {
                        resultCallback.onFinish();
                    }
                }

                @Override
                public void onSuccess(int states, FindResult findResult) {
                    // A reply counts as success only when both the result and its list are
                    // non-null; otherwise the user sees a toast and the callback gets onError with
                    // a null Throwable and a fixed message.
                    if (findResult != null && findResult.list != null) {
                        if (resultCallback != null) {
                            resultCallback.onResult(states, findResult);
                        }
                    } else {
                        Toast.makeText(BangApplication.getInstance(), R.string.info_rest_findapps_fail_2, Toast
                                .LENGTH_SHORT).show();
                        if (resultCallback != null) {
                            resultCallback.onError(null, "helper list onSuccess but content is null");
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // Failure toasts use the application context, so they do not depend on the
                    // activity passed in.
                    Toast.makeText(BangApplication.getInstance(), R.string.info_rest_findapps_fail_1, Toast.LENGTH_SHORT).show();
                    if (resultCallback != null) {
                        resultCallback.onError(error, content);
                    }
                }
            }, forceRefresh, activity);
        }
    }
}

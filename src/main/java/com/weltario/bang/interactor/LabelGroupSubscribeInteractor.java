/*
 * Builds the label-group requests for the subscribe flow. SubscribeApiImpl turns groups into a
 * comma-separated id string and requests batched content for those ids. It also loads the user's
 * label groups from a local cache or, when none are cached, from the user-tags endpoint. Only
 * joinGroupIds returns a value; every other method reports back through SubscribeCallback.
 * getUserSortLabelGroups chains into fetchLabelGroups with its own inner callback, writes fetched
 * groups back to the cache, and hands the final list to the caller through onGroups.
 */
package com.weltario.bang.interactor;

import android.content.Context;

import com.weltario.bang.BangApplication;
import com.weltario.bang.app.LabelSubscribeActivity;
import com.zentania.android.interactor.LabelInteractor.LabelCache;
import com.zentania.android.pojo.LabelGroupResult;
import com.zentania.android.pojo.SLabelGroup;
import com.zentania.android.util.ApiUrls;
import com.daldaza.ApiClient;
import com.daldaza.RestClient;
import com.daldaza.http.JsonResponseHandler;
import com.daldaza.http.ResponseCallback;
import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Label group subscribe interactor
 */
public class LabelGroupSubscribeInteractor {
    public static final String TAG = LabelGroupSubscribeInteractor.class.getSimpleName();

    /**
     * Receives request outcomes. subscribeGroupIds reports through onRawResponse and onError,
     * fetchLabelGroups through onLabelGroupResult and onError, and getUserSortLabelGroups through
     * onGroups, so an implementation may leave the methods its path never uses empty.
     */
    public interface SubscribeCallback {
        /**
         * getUserSortLabelGroups treats both 200 and 304 here as success.
         */
        void onLabelGroupResult(int statusCode, LabelGroupResult result);

        void onError(Throwable error, String content);

        /**
         * isForce echoes the flag the caller gave getUserSortLabelGroups; groups is null after a
         * fetch error and an empty list when a fetch returned nothing usable.
         */
        void onGroups(boolean isForce, List<SLabelGroup> groups);

        void onRawResponse(int statusCode, String result);
    }

    public interface SubscribeApi {
        void subscribeGroupIds(boolean isForce, String groupIds,
                               Context context, SubscribeCallback callback);

        void subscribeGroupList(boolean isForce, List<SLabelGroup> groups, Context context,
                                SubscribeCallback callback);

        void getUserSortLabelGroups(boolean isForce, Context context, SubscribeCallback callback);

        String joinGroupIds(List<SLabelGroup> groups);

        void fetchLabelGroups(Context context, boolean isForce, SubscribeCallback callback);
    }

    /**
     * Holds no fields, so one instance can serve several callers.
     */
    public static class SubscribeApiImpl implements SubscribeApi {

        /**
         * Appends each group's id plus a comma, then drops the trailing comma; ids 3 and 7 give
         * "3,7", while a null or empty list gives an empty string.
         */
        @Override
        public String joinGroupIds(List<SLabelGroup> groups) {
            StringBuffer sb = new StringBuffer();
            if (groups != null) {
                for (SLabelGroup sLabelGroup : groups) {
                    sb.append(sLabelGroup.id).append(",");
                }
                // Without this guard, an empty list would make deleteCharAt(-1) throw
                // StringIndexOutOfBoundsException.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
            }

            return sb.toString();
        }

        /**
         * Builds the request address from the batched-content base plus an ids parameter and
         * passes it to ApiClient.getOrCache with isForce. Success forwards the status and raw
         * body, and failure forwards the error and content, each only when callback is non-null.
         */
        @Override
        public void subscribeGroupIds(boolean isForce, String idArray, final Context context,
                                      final SubscribeCallback callback) {
            StringBuffer sb = new StringBuffer(ApiUrls.batchedContentUrl());
            // Adds the query marker only when the base has none, so a base "x" with ids "3,7"
            // becomes "x?ids=3,7".
            if (sb.indexOf("?") < 0) {
                sb.append("?");
            }
            sb.append("ids").append("=").append(idArray);
            Logger.e("我的关注" + " url --->" + sb.toString());
            ApiClient.getOrCache(sb.toString(), isForce, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    super.onSuccess(statusCode, headers, response);
                    if (callback != null) {
                        callback.onRawResponse(statusCode, response);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                    super.onFailure(statusCode, headers, content, error);
                    if (callback != null) {
                        callback.onError(error, content);
                    }
                }
            }, context);
        }

        /**
         * Joins the groups with joinGroupIds and delegates, so a null list sends an empty ids
         * value.
         */
        @Override
        public void subscribeGroupList(boolean isForce, List<SLabelGroup> groups,
                                       Context context, SubscribeCallback callback) {
            String idArray = joinGroupIds(groups);
            subscribeGroupIds(isForce, idArray, context, callback);
        }

        /**
         * Serves the groups cached under the application's label cache key when present and
         * otherwise fetches them. The caller hears back only through onGroups, with its own
         * isForce, and the callback is used without a null check, so it must be non-null.
         */
        @Override
        public void getUserSortLabelGroups(final boolean isForce,
                                           final Context context,
                                           final SubscribeCallback callback) {
            Logger.d("wiki", "我的关注" + " getUserSortLabelGroups------" + "      isForce------>"
                    + isForce);
            final List<SLabelGroup> mGroups = LabelCache
                    .loadLabelGroups(context, BangApplication.getInstance().getLabelCacheKey());
            if (mGroups == null) {
                Logger.d("wiki", "我的关注" + " getUserSortLabelGroups------"
                        + "      isForce------> mGroups == null");
                // A cache miss forces a network fetch by passing true, whatever the caller's
                // isForce was.
                fetchLabelGroups(context, true, new SubscribeCallback() {
                    @Override
                    public void onLabelGroupResult(int statusCode, LabelGroupResult result) {
                        List<SLabelGroup> groups = null;
                        if (statusCode == HttpStatus.SC_NOT_MODIFIED
                                || statusCode == HttpStatus.SC_OK) {
                            if (result != null && result.labelGroupList != null
                                    && result.labelGroupList.size() > 0) {
                                // Merges the fetched groups against no existing list and saves the
                                // result under the same key read above. It then flags
                                // LabelSubscribeActivity for refresh, so the next lookup is a
                                // cache hit.
                                groups = LabelCache
                                        .mergeSubscribedGroups(result.labelGroupList,
                                                null);
                                LabelCache.saveLabelGroups(context, BangApplication.getInstance().getLabelCacheKey(),
                                        groups);
                                BangApplication.getInstance().getRefreshManager()
                                        .setNeedRefresh(LabelSubscribeActivity.class, true);
                            }
                        }
                        // Non-success statuses and empty results become an empty list, so null in
                        // onGroups marks only a request error.
                        if (groups == null) {
                            groups = new ArrayList<SLabelGroup>();
                        }
                        callback.onGroups(isForce, groups);
                    }

                    @Override
                    public void onError(Throwable error, String content) {
                        // Reports null groups with the caller's isForce; the error and content are
                        // not passed on.
                        callback.onGroups(isForce, null);
                    }

                    // Left empty because fetchLabelGroups, the only caller of this callback, never
                    // invokes onGroups or onRawResponse.
                    @Override
                    public void onGroups(boolean isForce, List<SLabelGroup> groups) {
                    }

                    @Override
                    public void onRawResponse(int statusCode, String result) {

                    }
                });
            } else {
                // Cache hit: answers directly with the cached list and makes no request.
                callback.onGroups(isForce, mGroups);
            }
        }

        /**
         * Requests the user-tags endpoint through RestClient.getRestful, typed to
         * LabelGroupResult. It forwards the status and result, or the error and content, to
         * callback when callback is non-null; context and isForce pass through unchanged.
         */
        @Override
        public void fetchLabelGroups(Context context, boolean isForce, final SubscribeCallback callback) {
            RestClient.getRestful(ApiUrls.userTagsUrl(), new ResponseCallback<LabelGroupResult>() {
                @Override
                public void onResponse(int statusCode, Header[] headers, LabelGroupResult result) {
                    if (callback != null) {
                        callback.onLabelGroupResult(statusCode, result);
                    }
                }

                @Override
                public void onError(Throwable error, String content) {
                    super.onError(error, content);
                    if (callback != null) {
                        callback.onError(error, content);
                    }
                }
            }, isForce, context);
        }

    }

}

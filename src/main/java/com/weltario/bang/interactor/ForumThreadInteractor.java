/*
 * Loads a forum's details and its thread list over REST and relays each outcome to a
 * BaseInteractor.ResultCallback. loadForum formats the forum id into the forum info URL;
 * loadForumThreads takes its URL from a ForumThreadUriBuilder and rejects a null builder or empty
 * URL through onError before any request. Only loadForumThreads calls onStart, and only after
 * those checks pass. In both methods the response handlers pass status code and parsed result to
 * onResult, failures to onError, and forward onFinish. ForumThreadUriBuilder collects the list
 * query through chainable setters and renders it into the thread list URL.
 */
package com.weltario.bang.interactor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.weltario.bang.bbs.model.ForumThreadListResult;
import com.weltario.bang.model.ForumResult;
import com.zentania.android.util.ApiUrls;
import com.daldaza.RestClient;
import com.daldaza.http.ResponseHandler;

public class ForumThreadInteractor {

    public interface ForumInteractor2 {
        /**
         * 加载论坛信息
         * @param context 上下文
         * @param forumId 论坛id
         * @param refresh 是否刷新数据
         * @param resultCallback 结果回调
         */
        void loadForum(Context context, long forumId, boolean refresh, BaseInteractor.ResultCallback<ForumResult> resultCallback);

        /**
         * 加载论坛帖子
         * @param context 上下文
         * @param uriBuilder 帖子列表地址构造器
         * @param refresh 是否刷新数据
         * @param resultCallback 结果回调
         */

        void loadForumThreads(Context context, ForumThreadUriBuilder uriBuilder, boolean refresh, BaseInteractor.ResultCallback<ForumThreadListResult> resultCallback);
    }

    public static class DefaultForumInteractor implements ForumInteractor2 {

        @Override
        public void loadForum(Context context, long forumId, boolean refresh, final BaseInteractor.ResultCallback<ForumResult> resultCallback) {
            // forumInfoUrl is used as a format pattern with forumId as its only argument.
            String url = String.format(ApiUrls.forumInfoUrl(), forumId);
            RestClient.getRestful(url, new ResponseHandler<ForumResult>() {

                @Override
                public void onSuccess(int statusCode, ForumResult forumResult) {
                    // The base handler runs first, then the result is relayed with the HTTP status
                    // code.
                    super.onSuccess(statusCode, forumResult);

                    if (resultCallback != null) {
                        resultCallback.onResult(statusCode, forumResult);
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    if (resultCallback != null) {
                        resultCallback.onError(error, content);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Called without a null check, so a null resultCallback would throw here while
                    // the other handlers skip it.
                    resultCallback.onFinish();
                }
            }, refresh, context);

        }

        @Override
        public void loadForumThreads(Context context, ForumThreadUriBuilder uriBuilder, boolean refresh, final BaseInteractor.ResultCallback<ForumThreadListResult> resultCallback) {
            // Validation failures pass a null Throwable and a message to onError and return
            // without onStart or onFinish; resultCallback must be non-null on these paths.
            if (uriBuilder == null) {
                resultCallback.onError(null, "forum uri builder is null");
                return;
            }
            String url = uriBuilder.buildUrl();
            if (TextUtils.isEmpty(url)) {
                resultCallback.onError(null, "forum uri builder finish uri is null");
                return;
            }

            // Marks the start only once a request will really be sent.
            resultCallback.onStart();
            RestClient.getRestful(url, new ResponseHandler<ForumThreadListResult>() {
                @Override
                public void onSuccess(int statusCode, ForumThreadListResult resultItems) {
                    super.onSuccess(statusCode, resultItems);

                    if (resultCallback != null) {
                        resultCallback.onResult(statusCode, resultItems);
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    if (resultCallback != null) {
                        resultCallback.onError(error, content);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    resultCallback.onFinish();
                }
            }, refresh, context);

        }
    }

    /**
     * Mutable holder for the thread list query; the constructor sets forum, order, search type and
     * skip, and the setters return this so calls can be chained before buildUrl.
     */
    public static class ForumThreadUriBuilder {
        private long forumId;
        private int orderType;
        private String searchType;
        /**
         * Left at 0 unless set, and only sent when the search type is "ftype".
         */
        private int typeId;
        private int skip;
        /**
         * Page size sent as psize; 20 unless setPageSize changes it.
         */
        private int pageSize = 20;

        public ForumThreadUriBuilder(long forumId, int orderType, String searchType, int skip) {
            this.forumId = forumId;
            this.orderType = orderType;
            this.searchType = searchType;
            this.skip = skip;
        }

        public ForumThreadUriBuilder setForumId(long forumId) {
            this.forumId = forumId;
            return this;
        }

        public ForumThreadUriBuilder setOrderType(int orderType) {
            this.orderType = orderType;
            return this;
        }

        public ForumThreadUriBuilder setSearchType(String searchType) {
            this.searchType = searchType;
            return this;
        }

        public ForumThreadUriBuilder setTypeId(int typeId) {
            this.typeId = typeId;
            return this;
        }

        public ForumThreadUriBuilder setSkip(int skip) {
            this.skip = skip;
            return this;
        }

        public ForumThreadUriBuilder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        /**
         * Appends the parameters in a fixed order to the parsed base URL, with Uri.Builder
         * encoding each value. For example, forum 5, order 1, search type "ftype", type 3 and skip
         * 40, on a base without a query, yield
         * "?fid=5&ordertype=1&searchtype=ftype&typeid=3&skip=40&psize=20".
         */
        public String buildUrl() {
            Uri.Builder urlBuilder = Uri.parse(ApiUrls.threadListNewUrl()).buildUpon();
            urlBuilder.appendQueryParameter("fid", String.valueOf(forumId));
            urlBuilder.appendQueryParameter("ordertype", String.valueOf(orderType));
            urlBuilder.appendQueryParameter("searchtype", searchType);
            // searchType must be non-null, since equals is called on it; any other value leaves
            // typeid out of the URL.
            if (searchType.equals("ftype")) {
                urlBuilder.appendQueryParameter("typeid", String.valueOf(typeId));
            }
            urlBuilder.appendQueryParameter("skip", String.valueOf(skip));
            urlBuilder.appendQueryParameter("psize", String.valueOf(pageSize));
            return urlBuilder.toString();
        }

    }
}

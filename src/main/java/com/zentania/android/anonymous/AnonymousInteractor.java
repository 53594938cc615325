/*
 * Gives the app access to the anonymous-post REST API. A private Retrofit interface declares the
 * endpoints, AnonymousServiceImpl gets an instance from BaseInteractor and adapts each call, and
 * callers depend only on the public AnonymousService. Every implemented method subscribes on the
 * IO scheduler, delivers results on the Android main thread and unsubscribes on IO, so callers can
 * touch views in their callbacks. Paged feed methods turn a zero-based page into limit 20 and
 * offset page × 20. The comment, nested-comment and invite-code list methods pass limit and offset
 * through unchanged.
 */
package com.zentania.android.anonymous;

import com.weltario.bang.model.Result;
import com.zentania.android.pojo.AnonDetailRecommendResult;
import com.zentania.android.pojo.AnonymousCommentNestingResult;
import com.zentania.android.pojo.AnonymousCommentPostResult;
import com.zentania.android.pojo.AnonymousCommentPraisePostParam;
import com.zentania.android.pojo.AnonymousDetailCommentResult;
import com.zentania.android.pojo.AnonymousDetailMainResult;
import com.zentania.android.pojo.AnonymousFollowPostParam;
import com.zentania.android.pojo.AnonymousNestCommentPostResult;
import com.zentania.android.pojo.AnonymousPraisePostParam;
import com.zentania.android.pojo.AnonymousSendResult;
import com.zentania.android.pojo.BaseGetResult;
import com.zentania.android.pojo.CommentPostParam;
import com.zentania.android.pojo.InviteCodeListResult;
import com.zentania.android.pojo.NestCommentPostParam;
import com.zentania.android.pojo.ReportPostParam;
import com.zentania.android.pojo.ReportResult;
import com.zentania.android.pojo.SAnonymousHomeListResult;
import com.zentania.android.pojo.SAnonymousUserInfoResult;
import com.zentania.android.pojo.SHomeAnonymousResult;
import com.zentania.android.pojo.SInviteCodeHistoryResult;
import com.zentania.android.pojo.SParamAnonymousPraise;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.weltario.bang.interactor.BaseInteractor;

/**
 * Serves only as a namespace for the service contract, its implementation and the Retrofit
 * endpoint interface. It has no fields or methods of its own.
 */
public class AnonymousInteractor {

    /**
     * In AnonymousServiceImpl, each method returns a Retrofit Observable that sends its request
     * only when subscribed, and sends it again on each new subscription.
     */
    public static interface AnonymousService {
        /**
         * 获取邀请码使用信息
         */
        Observable<SInviteCodeHistoryResult> getInviteCodeHistory();

        /**
         * 获取真心话首页内容
         */
        Observable<SHomeAnonymousResult> getHomePageTopic2();

        /**
         * 使用邀请码
         */
        Observable<BaseGetResult> useInviteCode2(String code);

        /**
         * 获取真心话列表数据
         *
         * @param page 从 0 开始
         */
        Observable<SAnonymousHomeListResult> loadHotList(int page);

        /**
         * 获取关注列表数据
         *
         * @param page 从 0 开始
         */
        Observable<SAnonymousHomeListResult> loadFollowList(int page);

        /**
         * 获取未读列表数据
         *
         * @param page 从 0 开始
         */
        Observable<SAnonymousHomeListResult> loadUnreadList(int page);

        /**
         * 获取好友圈列表数据
         *
         * @param page 从 0 开始
         */
        Observable<SAnonymousHomeListResult> loadFriendCircle(int page);

        /**
         * 通知服务器分享成功
         */
        Observable<BaseGetResult> markShareSuccess2();

        /**
         * 获取用户信息
         */
        Observable<SAnonymousUserInfoResult> getUserInfo3();

        /**
         * 喜欢或取消喜欢
         */
        Observable<BaseGetResult> updateLike2(long itemId, boolean isLike);

        /**
         * 发布新的真心话
         */
        Observable<AnonymousSendResult> sendAnonymous2(RequestBody topicId, RequestBody content, MultipartBody.Part photoFile);

        /**
         * 请求真心话详情数据
         */
        Observable<AnonymousDetailMainResult> getAnonymousDetail(long itemId);

        /**
         * In the implementation, order, commentType and commentId become the order, owner and
         * retweet_id query parameters. limit and offset are sent exactly as given and are not
         * derived from a page.
         */
        Observable<AnonymousDetailCommentResult> loadAnonymousDetailComments(long itemId, String order, String commentType, String commentId,
                                                                      int limit, int offset);

        /**
         * commentId is sent as the retweet_id query parameter, and limit and offset pass through
         * unchanged.
         */
        Observable<AnonymousCommentNestingResult> loadNestComments(long commentId, int limit, int offset);

        /**
         * The whole param object is sent as the request body of a POST to the comment endpoint.
         */
        Observable<AnonymousNestCommentPostResult> sendNestComment2(NestCommentPostParam param);

        /**
         * postParam is the body of a POST to the retweet endpoint, the same path the detail
         * comment list reads from.
         */
        Observable<AnonymousCommentPostResult> sendComment2(CommentPostParam postParam);

        /**
         * commentId is placed into the path of a DELETE on the retweet endpoint.
         */
        Observable<Result> deleteComment2(long commentId);

        /**
         * tweetId is placed into the path of a DELETE on the tweet endpoint.
         */
        Observable<Result> deleteAnonymous2(long tweetId);

        /**
         * The follow POST responds with the same result type as getAnonymousDetail, so callers can
         * refresh the detail from the reply.
         */
        Observable<AnonymousDetailMainResult> followAnonymous(AnonymousFollowPostParam postParam);

        /**
         * Posts to the same like path as updateLike2, but with an AnonymousPraisePostParam body
         * and a plain Result reply.
         */
        Observable<Result> praiseMain2(AnonymousPraisePostParam postParam);

        /**
         * Likes go to the retweet like path, separate from the tweet like path used by
         * praiseMain2.
         */
        Observable<Result> praiseComment2(AnonymousCommentPraisePostParam postParam);

        /**
         * page is zero-based. For example, topicId 5 with page 2 asks for topic_id 5, limit 20,
         * offset 40.
         */
        Observable<SAnonymousHomeListResult> loadTopicContent(int topicId, int page);

        /**
         * Unlike the feed methods, the caller chooses limit and offset directly.
         */
        Observable<InviteCodeListResult> loadInviteCodes(int limit, int offset);

        /**
         * postParam is sent as the request body of the report POST.
         */
        Observable<ReportResult> submitReport(ReportPostParam postParam);

        /**
         * itemId fills the path of the recommend endpoint.
         */
        Observable<AnonDetailRecommendResult> getDetailRecommend2(long itemId);
    }

    /**
     * Holds no state besides webInterface, and each method wraps exactly one Retrofit call. One
     * instance can therefore serve any number of concurrent requests.
     */
    public static class AnonymousServiceImpl implements AnonymousService {

        /**
         * Created once in the constructor and reused by every method. It is protected, so
         * subclasses can reach it.
         */
        protected AnonymousWebInterface webInterface;

        public AnonymousServiceImpl() {
            // Runs on every construction, so each new AnonymousServiceImpl asks BaseInteractor for
            // its own AnonymousWebInterface instance.
            webInterface = BaseInteractor.createService(AnonymousWebInterface.class);
        }

        @Override
        public Observable<SInviteCodeHistoryResult> getInviteCodeHistory() {
            // observeOn comes before subscribeOn here, the reverse of most methods below. Where
            // subscribeOn sits in the chain does not change which thread subscribes, so the
            // request still runs on IO and results still arrive on the main thread.
            return webInterface.getCodeHistoryList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io());
        }

        @Override
        public Observable<SHomeAnonymousResult> getHomePageTopic2() {
            // Uses the same scheduler order as getInviteCodeHistory. The effect is the same as in
            // the other methods.
            return webInterface.getHomePageTopic()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io());
        }

        @Override
        public Observable<BaseGetResult> useInviteCode2(String code) {
            // The code goes out as the form field "code" of a URL-encoded POST. Retrofit leaves a
            // null field value out of the form.
            return webInterface.useInviteCode(code)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<SAnonymousHomeListResult> loadHotList(int page) {
            // Passing a null type makes Retrofit drop the type query parameter, so the hot list is
            // requested without any type filter.
            return loadHotListByType(page, null);
        }

        @Override
        public Observable<SAnonymousHomeListResult> loadUnreadList(int page) {
            // Same request as the hot list, except that the type query parameter is "unread".
            return loadHotListByType(page, "unread");
        }

        /**
         * Shared by the hot and unread lists. The only difference between them is the type value.
         */
        protected Observable<SAnonymousHomeListResult> loadHotListByType(int page, String type) {
            // Page 0 gives offset 0 and page 3 gives offset 60. The page size 20 appears both here
            // and as the limit argument, so both must change together.
            int offset = page * 20;
            return webInterface.getHotList(type, 20, offset)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<SAnonymousHomeListResult> loadFollowList(int page) {
            // Same paging as the hot list. For example, page 1 requests limit 20, offset 20 from
            // the follow endpoint.
            int offset = page * 20;
            return webInterface.getFollowList(20, offset)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<SAnonymousHomeListResult> loadFriendCircle(int page) {
            // Pages through the secretz/me/ endpoint with the same page-to-offset rule. For
            // example, page 2 gives offset 40.
            int offset = page * 20;
            return webInterface.getFriendCircle(20, offset)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<BaseGetResult> markShareSuccess2() {
            // A POST that carries no parameters or body.
            return webInterface.markShareSuccess()
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<SAnonymousUserInfoResult> getUserInfo3() {
            // A plain GET that takes no arguments.
            return webInterface.getUserInfo()
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<BaseGetResult> updateLike2(long itemId, boolean isLike) {
            // itemId and isLike are wrapped in one SParamAnonymousPraise that becomes the body of
            // the like POST.
            return webInterface.updateLike(new SParamAnonymousPraise(itemId, isLike))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<AnonymousSendResult> sendAnonymous2(RequestBody topicId, RequestBody content, MultipartBody.Part photoFile) {
            // Sent as a multipart POST. topicId and content are named parts, and photoFile brings
            // its own part headers. Retrofit omits a part whose value is null, so a post without a
            // photo can pass null here.
            return webInterface.sendAnonymous(topicId, content, photoFile)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<AnonymousDetailMainResult> getAnonymousDetail(long itemId) {
            // itemId fills the {id} segment of secretz/me/{id}/. That is the same base path the
            // friend-circle list uses, plus an id.
            return webInterface.getAnonymousDetailMain(itemId)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<AnonymousDetailCommentResult> loadAnonymousDetailComments(long itemId, String order, String commentType, String commentId,
                                                                             int limit, int offset) {
            // Parameters map in order to tweet_id, order, owner, retweet_id, limit and offset.
            // Null String values are left out of the query.
            return webInterface.getAnonymousDetailList(itemId, order, commentType, commentId, limit, offset)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<AnonymousCommentNestingResult> loadNestComments(long commentId, int limit, int offset) {
            // Sends retweet_id, limit and offset without changing them.
            return webInterface.getNestCommentList(commentId, limit, offset)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<AnonymousNestCommentPostResult> sendNestComment2(NestCommentPostParam param) {
            // The param object is the POST body and is not changed here.
            return webInterface.sendNestComment(param)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<AnonymousCommentPostResult> sendComment2(CommentPostParam postParam) {
            // postParam is the POST body and is passed through as is.
            return webInterface.sendComment(postParam)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<AnonymousDetailMainResult> followAnonymous(AnonymousFollowPostParam postParam) {
            // Posts to the same path that loadFollowList reads with a GET.
            return webInterface.followMainAction(postParam)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<Result> praiseMain2(AnonymousPraisePostParam postParam) {
            // Same path as updateLike2, with a different body type and reply type.
            return webInterface.praiseMain(postParam)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<Result> praiseComment2(AnonymousCommentPraisePostParam postParam) {
            // Posts the like to the retweet like path.
            return webInterface.praiseComment(postParam)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<Result> deleteComment2(long commentId) {
            // The id fills {retweet_id} in the DELETE path.
            return webInterface.deleteComment(commentId)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<Result> deleteAnonymous2(long tweetId) {
            // The id fills {tweet_id} in the DELETE path.
            return webInterface.deleteAnonymous(tweetId)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<SAnonymousHomeListResult> loadTopicContent(int topicId, int page) {
            // Zero-based page again. For example, page 0 of any topic asks for the first 20 items.
            int offset = page * 20;
            return webInterface.getTopicContentList(topicId, 20, offset)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<InviteCodeListResult> loadInviteCodes(int limit, int offset) {
            // Limit and offset come straight from the caller, so the paging size is set outside
            // this class.
            return webInterface.getInviteCodeList(limit, offset)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<ReportResult> submitReport(ReportPostParam postParam) {
            // The report body is posted as given.
            return webInterface.reportSubmit(postParam)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<AnonDetailRecommendResult> getDetailRecommend2(long itemId) {
            // The recommendation request is keyed only by the tweet id in the path.
            return webInterface.getDetailRecommend(itemId)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * 真心话接口集合
     */
    private interface AnonymousWebInterface {

        /**
         * 获取真心话首页数据
         */
        @GET("secretz/topic/recommend/")
        Observable<SHomeAnonymousResult> getHomePageTopic();

        /**
         * 请求话题内容列表
         *
         * @param topicId 话题ID
         * @param limit   数量
         * @param offset  偏移
         */
        @GET("secretz/topic/tweet/")
        Observable<SAnonymousHomeListResult> getTopicContentList(@Query("topic_id") int topicId, @Query("limit") int limit,
                                                          @Query("offset") int offset);

        /**
         * 获取真心话列表
         */
        @GET("secretz/me/")
        Observable<SAnonymousHomeListResult> getFriendCircle(@Query("limit") int limit, @Query("offset") int offset);

        /**
         * 获取关注列表
         */
        @GET("secretz/follow/")
        Observable<SAnonymousHomeListResult> getFollowList(@Query("limit") int limit, @Query("offset") int offset);

        /**
         * 获取热门或未读列表
         */
        @GET("secretz/tweet/")
        Observable<SAnonymousHomeListResult> getHotList(@Query("type") String type,
                                                 @Query("limit") int limit, @Query("offset") int offset);

        /**
         * 通知服务分享成功
         */
        @POST("secretz/user/share_ok/")
        Observable<BaseGetResult> markShareSuccess();

        /**
         * 使用邀请码
         */
        @FormUrlEncoded
        @POST("secretz/invitecode/use/")
        Observable<BaseGetResult> useInviteCode(@Field("code") String code);

        /**
         * 获取邀请码使用历史
         */
        @GET("secretz/invitecode/use/history/")
        Observable<SInviteCodeHistoryResult> getCodeHistoryList();

        /**
         * 获取邀请码列表
         */
        @GET("secretz/invitecode/")
        Observable<InviteCodeListResult> getInviteCodeList(@Query("limit") int limit, @Query("offset") int offset);

        /**
         * 喜欢或取消喜欢
         */
        @POST("secretz/tweet/like/")
        Observable<BaseGetResult> updateLike(@Body SParamAnonymousPraise param);

        /**
         * 获取用户信息
         */
        @GET("secretz/user/")
        Observable<SAnonymousUserInfoResult> getUserInfo();

        /**
         * 发布新的真心话
         */
        @Multipart
        @POST("secretz/tweet/create")
        Observable<AnonymousSendResult> sendAnonymous(@Part("topic_id") RequestBody topicId,
                                               @Part("content") RequestBody content,
                                               @Part MultipartBody.Part photoFile);

        /**
         * 请求主真心话
         */
        @GET("secretz/me/{id}/")
        Observable<AnonymousDetailMainResult> getAnonymousDetailMain(@Path("id") long id);

        /**
         * 获取跟帖列表
         */
        @GET("secretz/retweet/")
        Observable<AnonymousDetailCommentResult> getAnonymousDetailList(@Query("tweet_id") long tweetId, @Query("order") String type,
                                                                 @Query("owner") String owner, @Query("retweet_id") String retweetId,
                                                                 @Query("limit") int limit, @Query("offset") int offset);

        /**
         * 获取评论列表
         */
        @GET("secretz/comment/")
        Observable<AnonymousCommentNestingResult> getNestCommentList(@Query("retweet_id") long retweetId, @Query("limit") int limit,
                                                              @Query("offset") int offset);

        /**
         * 提交评论
         */
        @POST("secretz/comment/")
        Observable<AnonymousNestCommentPostResult> sendNestComment(@Body NestCommentPostParam param);

        /**
         * 发布跟帖
         */
        @POST("secretz/retweet/")
        Observable<AnonymousCommentPostResult> sendComment(@Body CommentPostParam postParam);

        /**
         * 主真心话操作关注
         */
        @POST("secretz/follow/")
        Observable<AnonymousDetailMainResult> followMainAction(@Body AnonymousFollowPostParam postParam);

        /**
         * 真心话点赞
         */
        @POST("secretz/tweet/like/")
        Observable<Result> praiseMain(@Body AnonymousPraisePostParam postParam);

        /**
         * 删除评论
         */
        @DELETE("secretz/retweet/{retweet_id}/")
        Observable<Result> deleteComment(@Path("retweet_id") long retweetId);

        /**
         * 删除真心话
         */
        @DELETE("secretz/tweet/{tweet_id}/")
        Observable<Result> deleteAnonymous(@Path("tweet_id") long tweetId);

        /**
         * 评论点赞
         */
        @POST("secretz/retweet/like/")
        Observable<Result> praiseComment(@Body AnonymousCommentPraisePostParam postParam);

        /**
         * 提交举报
         */
        @POST("secretz/tweet/report/")
        Observable<ReportResult> reportSubmit(@Body ReportPostParam postParam);

        /**
         * 获取推荐内容
         */
        @GET("secretz/recommend/{tweet_id}/")
        Observable<AnonDetailRecommendResult> getDetailRecommend(@Path("tweet_id") long tweetId);
    }

}

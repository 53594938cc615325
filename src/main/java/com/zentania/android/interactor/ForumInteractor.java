/*
 * Exposes forum operations (forum info, thread list, thread management, follow and unfollow, forum
 * lists) through ForumSource, implemented by ForumInteractorImpl forwarding to a Retrofit
 * ForumInterface proxy. Every method returns the Retrofit observable unchanged, with no schedulers
 * set, so threading and error handling are left to the caller. Five methods request a new proxy
 * from getWebApi on each call, while loadForumList and loadCommunityBang reuse the forumApi field
 * built in the constructor.
 */
package com.zentania.android.interactor;

import com.weltario.bang.bbs.model.BBSBangResult;
import com.weltario.bang.bbs.model.ForumThreadListResult;
import com.weltario.bang.interactor.BaseInteractor;
import com.weltario.bang.model.ForumResult;
import com.weltario.bang.model.Result;
import com.zentania.android.home.pojo.SCommunityBangResult;
import com.zentania.android.pojo.BaseGetResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class ForumInteractor extends BaseInteractor {

    public static class ForumInteractorImpl implements ForumSource {
        /**
         * Used only by loadForumList and loadCommunityBang. The other methods build their own
         * proxy per call.
         */
        ForumInterface  forumApi;
        public ForumInteractorImpl() {
            forumApi = BaseInteractor.getWebApi(ForumInterface.class);
        }


        @Override
        public Observable<ForumResult> loadForumInfo(long id) {
            return BaseInteractor.getWebApi(ForumInterface.class).getForumInfo(id);
        }

        @Override
        public Observable<ForumThreadListResult> loadThreadList(long id, int orderType, String searchType, String typeId, int skip, int psize) {
            return BaseInteractor.getWebApi(ForumInterface.class).getForumThreadList(id, orderType, searchType, typeId, skip, psize);
        }

        /**
         * The isTop string is sent as the action form field, together with the forum id, thread id
         * and level.
         */
        @Override
        public Observable<Result> manageThread(long fid, long tid, String isTop, int level) {
            return BaseInteractor.getWebApi(ForumInterface.class).managerThreadAction(fid, tid, isTop, level);
        }

        @Override
        public Observable<BaseGetResult> followForum2(long fid) {
            return BaseInteractor.getWebApi(ForumInterface.class).followForum(fid);
        }


        @Override
        public Observable<BaseGetResult> unfollowForum(long fid) {
            return BaseInteractor.getWebApi(ForumInterface.class).unFollowForum(fid);
        }

        @Override
        public Observable<BBSBangResult> loadForumList(int skip, int psize) {
            return forumApi.getForumList(skip, psize);
        }

        @Override
        public Observable<SCommunityBangResult> loadCommunityBang(int skip, int psize) {
            return forumApi.getCommunityBang(skip, psize);
        }
    }


    public interface ForumSource {
        Observable<ForumResult> loadForumInfo(long id);
        Observable<ForumThreadListResult> loadThreadList(long id,int orderType,String searchType,String typeId,int skip,int psize);
        Observable<Result> manageThread(long fid,long tid,String isTop,int level);
        Observable<BaseGetResult> followForum2(long fid);
        Observable<BaseGetResult> unfollowForum(long fid);
        Observable<BBSBangResult> loadForumList(int skip, int psize);
        Observable<SCommunityBangResult> loadCommunityBang(int skip, int psize);


    }

    public interface ForumInterface {

        /**
         * Same path as getCommunityBang. The one response is deserialized as BBSBangResult here
         * and as SCommunityBangResult there, depending on which method is called.
         */
        @GET("forum/my/MoreForum")
        Observable<BBSBangResult> getForumList(    @Query("skip") int skip, @Query("psize") int psize);

        @GET("forum/my/MoreForum")
        Observable<SCommunityBangResult> getCommunityBang(@Query("skip") int skip, @Query("psize") int psize);

        @GET("forum/forum/info")
        Observable<ForumResult> getForumInfo(@Query("fid") long forumId);

        /**
         * Every argument becomes a query parameter. Paging is controlled by skip and psize, and
         * the sort order by ordertype.
         */
        @GET("forum/thread/listnew")
        Observable<ForumThreadListResult> getForumThreadList(@Query("fid") long fid, @Query("ordertype") int orderType, @Query("searchtype") String searchType, @Query("typeid") String typeId, @Query("skip") int skip, @Query("psize") int size);

        /**
         * Form-encoded POST, so fid, tid, action and level travel in the request body.
         */
        @FormUrlEncoded
        @POST("forum/thread/Manage")
        Observable<Result> managerThreadAction(@Field("fid") long fid, @Field("tid") long tid, @Field("action") String action, @Field("level") int level);

        @FormUrlEncoded
        @POST("forum/follow/addforum")
        Observable<BaseGetResult> followForum(@Field("fid") long forumId);

        @FormUrlEncoded
        @POST("forum/follow/delforum")
        Observable<BaseGetResult> unFollowForum(@Field("fid") long forumId);

    }

}

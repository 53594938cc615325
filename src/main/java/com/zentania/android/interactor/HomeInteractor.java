/*
 * Loads the home screen data: daily courses, label groups, home topic, app grid, forum list, main
 * guide and everyday reading. HomeInteractorImpl holds three proxies of the same
 * HomeRemoteInterface, each bound through a different BaseInteractor factory or base URL. Every
 * method composes SchedulerTransformers.ioToMain, so callers receive results on the main thread.
 * Only loadLabelGroups changes the response, converting it into HomeLabelGroupData.
 */
package com.zentania.android.interactor;

import com.weltario.bang.home.model.FindResult;
import com.weltario.bang.interactor.BaseInteractor;
import com.zentania.android.home.model.MainGuideResult;
import com.zentania.android.home.pojo.SCommunityBangResult;
import com.zentania.android.pojo.EverydayReadResult;
import com.zentania.android.pojo.SHomeCourseListRes;
import com.zentania.android.pojo.SHomeLabelGroupRes;
import com.zentania.android.pojo.SHomeTopicRes;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.rx.SchedulerTransformers;
import com.zentania.android.v2.home.mainpage.model.HomeLabelGroupData;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Func1;

public class HomeInteractor {

    public static class HomeInteractorImpl implements Interactor {

        /**
         * Default createService proxy, used for labels, topic, grid, guide and everyday reading.
         */
        HomeRemoteInterface mainRemote;
        /**
         * Proxy from getWebApi, used only by loadForumList.
         */
        HomeRemoteInterface forumRemote;
        /**
         * Proxy bound to the weChat domain, used only by getCourseList.
         */
        HomeRemoteInterface weChatRemote;

        public HomeInteractorImpl() {
            mainRemote = BaseInteractor.createService(HomeRemoteInterface.class);
            forumRemote = BaseInteractor.getWebApi(HomeRemoteInterface.class);
            // The weChat domain is read once here, so this instance keeps the value that was
            // current when it was constructed.
            weChatRemote = BaseInteractor.createService(HomeRemoteInterface.class, ApiUrls.currentDomainInfo().weChat);
        }

        @Override
        public Observable<SHomeCourseListRes> getCourseList() {
            return weChatRemote.getCourseList().compose(SchedulerTransformers.ioToMain());
        }

        @Override
        public Observable<HomeLabelGroupData> loadLabelGroups() {
            // The response is shared through ioToMainShared, converted by the map, then moved by
            // ioToMain. A null response maps to a null HomeLabelGroupData rather than an error.
            return mainRemote.getLabelGroupList(1).compose(SchedulerTransformers.ioToMainShared())
                    .map(new Func1<SHomeLabelGroupRes, HomeLabelGroupData>() {

                        @Override
                        public HomeLabelGroupData call(SHomeLabelGroupRes sLabelGroupRes) {
                            return sLabelGroupRes != null ? sLabelGroupRes.toDataLabelGroupList() : null;
                        }
                    })
                    .compose(SchedulerTransformers.ioToMain());
        }

        @Override
        public Observable<SHomeTopicRes> loadHomeTopic() {
            return mainRemote.getHomeTopic().compose(SchedulerTransformers.ioToMain());
        }

        @Override
        public Observable<FindResult> loadGridList() {
            // Fixed query values os=2 and limit=100 are sent on every call.
            return mainRemote.getGridList(2, 100).compose(SchedulerTransformers.ioToMain());
        }

        @Override
        public Observable<SCommunityBangResult> loadForumList() {
            // Asks for one page starting at skip 0 with psize 1000, so the whole list is expected
            // in a single response.
            return forumRemote.getForumList(0, 1000).compose(SchedulerTransformers.ioToMain());
        }

        @Override
        public Observable<MainGuideResult> loadMainGuide() {
            return mainRemote.getMainGuide().compose(SchedulerTransformers.ioToMain());
        }

        @Override
        public Observable<EverydayReadResult> loadEverydayRead() {
            return mainRemote.getEverydayRead().compose(SchedulerTransformers.ioToMain());
        }

    }


    /**
     * Caller-facing contract, implemented by hand in HomeInteractorImpl rather than by Retrofit.
     */
    public interface Interactor {

        @GET("course/api/daily")
        Observable<SHomeCourseListRes> getCourseList();
        Observable<HomeLabelGroupData> loadLabelGroups();
        Observable<SHomeTopicRes> loadHomeTopic();
        Observable<FindResult> loadGridList();
        Observable<SCommunityBangResult> loadForumList();
        Observable<MainGuideResult> loadMainGuide();
        Observable<EverydayReadResult> loadEverydayRead();
    }

    public interface HomeRemoteInterface {

        @GET("course/api/daily")
        Observable<SHomeCourseListRes> getCourseList();

        @GET("mapi/user_tags/")
        Observable<SHomeLabelGroupRes> getLabelGroupList(@Query("home_tag") int homeTag);

        @GET("account/home_topic/")
        Observable<SHomeTopicRes> getHomeTopic();

        @GET("api/v1/app/")
        Observable<FindResult> getGridList(@Query("os") int os, @Query("limit") int limit);

        /**
         * Same path as ForumInterface.getForumList, deserialized here as SCommunityBangResult.
         */
        @GET("forum/my/MoreForum")
        Observable<SCommunityBangResult> getForumList(@Query("skip") int skip, @Query("psize") int psize);

        @GET("application/guide/settings")
        Observable<MainGuideResult> getMainGuide();

        @GET("knowledge/everydayread/index")
        Observable<EverydayReadResult> getEverydayRead();
    }

}

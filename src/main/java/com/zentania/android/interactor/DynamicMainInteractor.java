package com.zentania.android.interactor;

import com.weltario.bang.home.model.FindResult;
import com.weltario.bang.home.model.HomeCupResult;
import com.weltario.bang.interactor.BaseInteractor;
import com.zentania.android.home.model.CollegeEntranceResult;
import com.zentania.android.home.model.FeedResult;
import com.zentania.android.home.model.HotTodayResult;
import com.zentania.android.home.model.MainGuideResult;
import com.zentania.android.home.model.MonthAttentionResult;
import com.zentania.android.home.pojo.CourseLiveResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.g_2;

public class DynamicMainInteractor extends BaseInteractor {

    public interface Api {
        g_2<FindResult> getHelpList2();
        //  获取动态列表
        g_2<FeedResult> getFeedList2(int feedType, int page, int num);
        g_2<HomeCupResult> getCupMatch2();
        g_2<MonthAttentionResult> getMonthAttention2();
        @Deprecated
        g_2<HotTodayResult> getHotToday2();
        g_2<HotTodayResult> getTodayHotList2();
        g_2<MainGuideResult> getMainGuide2();
        g_2<CollegeEntranceResult> getCollegeEntranceInfo2();
        g_2<CourseLiveResult> getCourseLive2();
    }

    public static class ApiImpl implements Api {

        @Override
        public g_2<FeedResult> getFeedList2(int feedType, int page, int num) {
            return createWebService(MainInterface.class).getFeedList(feedType, page, num);
        }

        @Override
        public g_2<FindResult> getHelpList2() {
            return createWebService(MainInterface.class).getHelpList(2, 10000);
        }

        @Override
        public g_2<HomeCupResult> getCupMatch2() {
            return createWebService(MainInterface.class).getCupMatch(4);
        }

        @Override
        public g_2<MonthAttentionResult> getMonthAttention2() {
            return createApiService(MainInterface.class).getMonthAttention();
        }

        @Override
        public g_2<HotTodayResult> getHotToday2() {
            return createWebService(MainInterface.class).getHotToday();
        }

        @Override
        public g_2<HotTodayResult> getTodayHotList2() {
            return createWebService(MainInterface.class).getTodayHotList();
        }

        @Override
        public g_2<MainGuideResult> getMainGuide2() {
            return createWebService(MainInterface.class).getMainGuide();
        }

        @Override
        public g_2<CollegeEntranceResult> getCollegeEntranceInfo2() {
            return createWebService(MainInterface.class).getCollegeEntranceInfo();
        }

        @Override
        public g_2<CourseLiveResult> getCourseLive2() {
            return createWebService(MainInterface.class).getCourseLive();
        }
    }


    public interface MainInterface {

        @GET("schoolnews/feed/")
        g_2<FeedResult> getFeedList(
                @Query("type") int feedType,
                @Query("id") int id,
                @Query("limit") int psize
        );
        @GET("api/v1/app/")
        g_2<FindResult> getHelpList(
                @Query("os") int os,
                @Query("limit") int limit
        );

        @GET("cupgame/res/")
        g_2<HomeCupResult> getCupMatch(
                @Query("limit") int limit
        );

        @GET("cms/follow")
        g_2<MonthAttentionResult> getMonthAttention();

        @Deprecated
        @GET("mapi/today_hots/")
        g_2<HotTodayResult> getHotToday();

        @GET("mapi/today_hots/v53/")
        g_2<HotTodayResult> getTodayHotList();

        @GET("application/guide/settings")
        g_2<MainGuideResult> getMainGuide();

        @GET("schoolclass/api/gaokao/index")
        g_2<CollegeEntranceResult> getCollegeEntranceInfo();

        @GET("schoolclass/api/course/app/")
        g_2<CourseLiveResult> getCourseLive();
    }
}

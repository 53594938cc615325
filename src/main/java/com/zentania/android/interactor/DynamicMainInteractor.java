/*
 * Groups the Retrofit requests behind the home screen: the feed list, an app list, cup match
 * results, monthly attention content, today's hot lists, guide settings, college entrance
 * information and live courses. ApiImpl is stateless and builds a new MainInterface proxy on every
 * call. It uses createService for each call except the monthly attention call, which uses
 * getWebApi. Several wrappers fix query values the caller cannot change. None adds error handling,
 * so network failures reach the subscriber as onError.
 */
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

import rx.Observable;

public class DynamicMainInteractor extends BaseInteractor {

    public interface Api {
        Observable<FindResult> getHelpList2();
        //  获取动态列表
        Observable<FeedResult> getFeedList2(int feedType, int page, int num);
        Observable<HomeCupResult> getCupMatch2();
        Observable<MonthAttentionResult> getMonthAttention2();
        /**
         * getTodayHotList2 requests the v53 path under the same prefix and returns the same result
         * type.
         */
        @Deprecated
        Observable<HotTodayResult> getHotToday2();
        Observable<HotTodayResult> getTodayHotList2();
        Observable<MainGuideResult> getMainGuide2();
        Observable<CollegeEntranceResult> getCollegeEntranceInfo2();
        Observable<CourseLiveResult> getCourseLive2();
    }

    public static class ApiImpl implements Api {

        @Override
        public Observable<FeedResult> getFeedList2(int feedType, int page, int num) {
            // page is sent as the id query parameter rather than as an offset, and num is sent as
            // limit. For example, getFeedList2(1, 0, 20) requests type=1, id=0, limit=20.
            return createService(MainInterface.class).getFeedList(feedType, page, num);
        }

        @Override
        public Observable<FindResult> getHelpList2() {
            // Fixed values os=2 and limit=10000, so callers cannot page this list.
            return createService(MainInterface.class).getHelpList(2, 10000);
        }

        @Override
        public Observable<HomeCupResult> getCupMatch2() {
            // Fixed limit of 4 cup results.
            return createService(MainInterface.class).getCupMatch(4);
        }

        @Override
        public Observable<MonthAttentionResult> getMonthAttention2() {
            // The only call in this class built with getWebApi instead of createService.
            return getWebApi(MainInterface.class).getMonthAttention();
        }

        @Override
        public Observable<HotTodayResult> getHotToday2() {
            return createService(MainInterface.class).getHotToday();
        }

        @Override
        public Observable<HotTodayResult> getTodayHotList2() {
            return createService(MainInterface.class).getTodayHotList();
        }

        @Override
        public Observable<MainGuideResult> getMainGuide2() {
            return createService(MainInterface.class).getMainGuide();
        }

        @Override
        public Observable<CollegeEntranceResult> getCollegeEntranceInfo2() {
            return createService(MainInterface.class).getCollegeEntranceInfo();
        }

        @Override
        public Observable<CourseLiveResult> getCourseLive2() {
            return createService(MainInterface.class).getCourseLive();
        }
    }


    public interface MainInterface {

        /**
         * Query names come from the annotations rather than the Java parameter names, so renaming
         * a parameter leaves the request unchanged.
         */
        @GET("schoolnews/feed/")
        Observable<FeedResult> getFeedList(
                @Query("type") int feedType,
                @Query("id") int id,
                @Query("limit") int psize
        );
        @GET("api/v1/app/")
        Observable<FindResult> getHelpList(
                @Query("os") int os,
                @Query("limit") int limit
        );

        @GET("cupgame/res/")
        Observable<HomeCupResult> getCupMatch(
                @Query("limit") int limit
        );

        @GET("cms/follow")
        Observable<MonthAttentionResult> getMonthAttention();

        @Deprecated
        @GET("mapi/today_hots/")
        Observable<HotTodayResult> getHotToday();

        @GET("mapi/today_hots/v53/")
        Observable<HotTodayResult> getTodayHotList();

        @GET("application/guide/settings")
        Observable<MainGuideResult> getMainGuide();

        @GET("schoolclass/api/gaokao/index")
        Observable<CollegeEntranceResult> getCollegeEntranceInfo();

        @GET("schoolclass/api/course/app/")
        Observable<CourseLiveResult> getCourseLive();
    }
}

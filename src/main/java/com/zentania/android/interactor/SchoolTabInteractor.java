/*
 * Exposes the school tab's feed, recommendation, ranking and follower endpoints. SchoolTabApiImpl
 * forwards each SchoolTabApi call to one SchoolTabInterface service built once in its constructor.
 * Every method returns an Observable with no schedulers applied, so the caller picks the threads
 * and no request is sent until subscription.
 */
package com.zentania.android.interactor;

import com.weltario.bang.interactor.BaseInteractor;
import com.zentania.android.home.model.FeedResult;
import com.zentania.android.home.pojo.FeedRecommendSchoolResult;
import com.zentania.android.home.pojo.SchoolConcernRankResult;
import com.zentania.android.pojo.SchoolFollowUserResult;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public class SchoolTabInteractor extends BaseInteractor {

    public interface SchoolTabInterface {
        @GET("schoolnews/feed/")
        Observable<FeedResult> getFeedList(@Query("type")int type, @Query("id") int id, @Query("limit") int pageSize);

        @GET("school/recommend/")
        Observable<FeedRecommendSchoolResult> getFeedRecommendSchool();

        @GET("school/tops/")
        Observable<SchoolConcernRankResult> getSchoolConcernRank(@Query("limit") int limit, @Query("offset") int offset);

        /**
         * The leading slash makes this path resolve from the host root rather than under any base
         * URL path; the school id is a String here.
         */
        @GET("/school/{school_id}/followers/")
        Observable<SchoolFollowUserResult> getSchoolFollowUser(@Path("school_id") String schoolId,
                                                        @Query("offset") int offset,
                                                        @Query("limit") int limit);
    }


    /**
     * Gives the requests caller-facing names; getConcernRank takes limit before offset, matching
     * the endpoint.
     */
    public interface SchoolTabApi {
        Observable<FeedResult> getFeedList3(int type,int id, int pageSize);

        Observable<FeedRecommendSchoolResult> getRecommendedSchools();

        Observable<SchoolFollowUserResult> getSchoolFollowers(String schoolId, int offset, int limit);

        Observable<SchoolConcernRankResult> getConcernRank(int limit, int offset);
    }


    public static class SchoolTabApiImpl implements SchoolTabApi {
        /**
         * Shared by every method, so one instance reuses a single service.
         */
        SchoolTabInterface service;

        public SchoolTabApiImpl() {
            service = BaseInteractor.createService(SchoolTabInterface.class);
        }

        @Override
        public Observable<FeedResult> getFeedList3(int type,int id, int pageSize) {
            return service.getFeedList(type, id, pageSize);
        }

        @Override
        public Observable<FeedRecommendSchoolResult> getRecommendedSchools() {
            return service.getFeedRecommendSchool();
        }

        @Override
        public Observable<SchoolFollowUserResult> getSchoolFollowers(String schoolId, int offset, int limit) {
            // Passes the id through as text, with no int conversion.
            return service.getSchoolFollowUser(schoolId, offset, limit);
        }

        @Override
        public Observable<SchoolConcernRankResult> getConcernRank(int limit, int offset) {
            return service.getSchoolConcernRank(limit, offset);
        }
    }
}

package com.zentania.android.interactor;

import com.weltario.bang.interactor.BaseInteractor;
import com.weltario.bang.model.SearchFriendItem;
import com.weltario.bang.model.ThreadResult;
import com.zentania.android.classroom.pojo.SCourseSearchListResource;
import com.zentania.android.home.pojo.CourseSearchResult;
import com.zentania.android.model.SearchBangItem;
import com.zentania.android.pojo.GroupSearchResult;
import com.zentania.android.pojo.SchoolSearchResult;
import com.zentania.android.util.ApiUrls;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.c.p;
import rx.g_2;

/**
 * Search endpoints spread across several hosts, and each method picks the service bound to its
 * host.
 */
public class SearchInteractor extends BaseInteractor {

    public interface SearchInterface {
        /**
         * The fixed type=forum query is combined with the q, subcity, skip and psize parameters.
         */
        @GET("/forum/search/?type=forum")
        g_2<SearchBangItem> getSearchForum(@Query("q") String wd, @Query("subcity") String subcity, @Query("skip") int skip, @Query("psize") int pz);

        /**
         * Same path as getThreadFromFid, but this one filters by subcity and the other by forum
         * id.
         */
        @GET("/forum/search/")
        g_2<ThreadResult> getThreadFromSub(@Query("q") String wd, @Query("subcity") String subcity, @Query("skip") int skip, @Query("psize") int pz);

        @GET("/forum/search/")
        g_2<ThreadResult> getThreadFromFid(@Query("q") String wd, @Query("fid") int fid, @Query("skip") int skip, @Query("psize") int pz);

        /**
         * The parameters come in the order psize, skip, wd, which searchFriends keeps in its own
         * signature.
         */
        @GET("/friend/search")
        g_2<SearchFriendItem> getSearchFriend(@Query("psize") int pz, @Query("skip") int skip, @Query("wd") String wd);

        @GET("school/search")
        g_2<SchoolSearchResult> getSearchSchool(@Query("wd") String wd, @Query("city_id") int city_id, @Query("property") int property, @Query("skip") int skip, @Query("psize") int pz);

        @GET("course/api/search")
        g_2<SCourseSearchListResource> getCourseList(@Query("q") String wd , @Query("offset") int offset, @Query("limit") int limit);

        @GET("/groupchat/search/")
        g_2<GroupSearchResult> getSearchGroup(@Query("wd") String wd, @Query("offset") int offset, @Query("limit") int limit);

        @GET("/schoolclass/api/course/search/")
        g_2<CourseSearchResult> getSearchCourse(@Query("q") String wd, @Query("offset") int offset, @Query("limit") int limit);
    }


    public interface SearchApi {
        g_2<SearchBangItem> searchForums(String wd, String subcity, int skip, int pz);

        g_2<SchoolSearchResult> searchSchools(String wd, int city_id, int property, int skip, int pz);

        g_2<SearchFriendItem> searchFriends(int pz, int skip, String wd);

        g_2<ThreadResult> searchThreadsByForum(String wd, int fid, int skip, int pz);

        g_2<ThreadResult> searchThreadsBySubcity(String wd, String subcity, int skip, int pz);

        g_2<GroupSearchResult> searchGroups(String wd, int offset, int limit);

        g_2<CourseSearchResult> searchCourses(String wd,int offset, int limit );

        g_2<CourseSearchResult> searchSchoolCourses(String wd,int offset, int limit );
    }


    /**
     * Searches go to the default host, the WeChat host, the forum host or the subcity host
     * depending on the method.
     */
    public static class SearchApiImpl implements SearchApi {

        SearchInterface service;
        SearchInterface weChatService;

        public SearchApiImpl() {
            service = BaseInteractor.createService(SearchInterface.class);
            // The second service uses the host from currentDomainInfo().weChat, and only
            // searchCourses calls through it.
            weChatService = BaseInteractor.createService(SearchInterface.class,
                    ApiUrls.currentDomainInfo().weChat);
        }

        @Override
        public g_2<SchoolSearchResult> searchSchools(String wd, int city_id, int property, int skip, int pz) {
            return service.getSearchSchool(wd, city_id, property, skip, pz);
        }

        @Override
        public g_2<SearchFriendItem> searchFriends(int pz, int skip, String wd) {
            return service.getSearchFriend(pz, skip, wd);
        }

        @Override
        public g_2<CourseSearchResult> searchCourses(String wd, int offset, int limit) {
            // course search lives on the WeChat host; its result is converted to the common type
            return weChatService.getCourseList(wd, offset, limit)
                    .a(BaseInteractor.backgroundScheduler())
                    .r(new p<SCourseSearchListResource, CourseSearchResult>(){
                        @Override
                        public CourseSearchResult call(SCourseSearchListResource courseSearchListResource) {
                            // A null resource maps to a null result and does not throw.
                            return toSearchResult(courseSearchListResource);
                        }

                        public CourseSearchResult toSearchResult (SCourseSearchListResource courseSearchListResource) {
                            return courseSearchListResource != null ? courseSearchListResource.toCourseSearchResult() : null;
                        }
                    })
                    .a(BaseInteractor.mainScheduler());
        }

        @Override
        public g_2<ThreadResult> searchThreadsByForum(String wd, int fid, int skip, int pz){
            // This builds a forum-host service on every call instead of keeping one.
            return BaseInteractor.createForumService(SearchInterface.class)
                    .getThreadFromFid(wd, fid, skip, pz);
        }

        @Override
        public g_2<SearchBangItem> searchForums(String wd, String subcity, int skip, int pz) {
            return BaseInteractor.createForumService(SearchInterface.class)
                    .getSearchForum(wd, subcity, skip, pz);
        }

        @Override
        public g_2<ThreadResult> searchThreadsBySubcity(String wd, String subcity, int skip, int pz){
            // Thread search by subcity goes to the subcity host.
            return BaseInteractor.createSubcityService(SearchInterface.class)
                    .getThreadFromSub(wd, subcity, skip, pz);
        }

        @Override
        public g_2<GroupSearchResult> searchGroups(String wd, int offset, int limit) {
            return service.getSearchGroup(wd, offset, limit);
        }

        @Override
        public g_2<CourseSearchResult> searchSchoolCourses(String wd, int offset, int limit) {
            return service.getSearchCourse(wd, offset, limit);
        }
    }
}

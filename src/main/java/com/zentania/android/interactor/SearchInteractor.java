/*
 * Gathers search over forums, threads, friends, schools, group chats and courses behind SearchApi.
 * SearchApiImpl holds two services from BaseInteractor.createService: one for the default host and
 * one for the host from ApiUrls.currentDomainInfo().weChat, read once when the object is built.
 * Three forum and thread searches instead get a service through getWebApi on each call. Only
 * searchCourses converts its result and sets threads; the rest return Retrofit streams unchanged,
 * so callers subscribe and choose schedulers.
 */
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

import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class SearchInteractor extends BaseInteractor {

    public interface SearchInterface {
        /**
         * Fixes type=forum in the path while q, subcity, skip and psize are appended, so Retrofit
         * merges both into one query string; the leading slash resolves from the host root.
         */
        @GET("/forum/search/?type=forum")
        Observable<SearchBangItem> getSearchForum(@Query("q") String wd, @Query("subcity") String subcity, @Query("skip") int skip, @Query("psize") int pz);

        /**
         * Same path as getThreadFromFid; the two differ only in scoping by subcity versus fid, and
         * neither fixes a type.
         */
        @GET("/forum/search/")
        Observable<ThreadResult> getThreadFromSub(@Query("q") String wd, @Query("subcity") String subcity, @Query("skip") int skip, @Query("psize") int pz);

        @GET("/forum/search/")
        Observable<ThreadResult> getThreadFromFid(@Query("q") String wd, @Query("fid") int fid, @Query("skip") int skip, @Query("psize") int pz);

        /**
         * The parameter order is page size, skip, then keyword, unlike the methods that take the
         * keyword first.
         */
        @GET("/friend/search")
        Observable<SearchFriendItem> getSearchFriend(@Query("psize") int pz, @Query("skip") int skip, @Query("wd") String wd);

        /**
         * No leading slash, so this path resolves under the base URL's path.
         */
        @GET("school/search")
        Observable<SchoolSearchResult> getSearchSchool(@Query("wd") String wd, @Query("city_id") int city_id, @Query("property") int property, @Query("skip") int skip, @Query("psize") int pz);

        /**
         * Called only on the service built for the weChat host.
         */
        @GET("course/api/search")
        Observable<SCourseSearchListResource> getCourseList(@Query("q") String wd , @Query("offset") int offset, @Query("limit") int limit);

        @GET("/groupchat/search/")
        Observable<GroupSearchResult> getSearchGroup(@Query("wd") String wd, @Query("offset") int offset, @Query("limit") int limit);

        @GET("/schoolclass/api/course/search/")
        Observable<CourseSearchResult> getSearchCourse(@Query("q") String wd, @Query("offset") int offset, @Query("limit") int limit);
    }


    public interface SearchApi {
        Observable<SearchBangItem> searchForums(String wd, String subcity, int skip, int pz);

        Observable<SchoolSearchResult> searchSchools(String wd, int city_id, int property, int skip, int pz);

        Observable<SearchFriendItem> searchFriends(int pz, int skip, String wd);

        Observable<ThreadResult> searchThreadsByForum(String wd, int fid, int skip, int pz);

        Observable<ThreadResult> searchThreadsBySubcity(String wd, String subcity, int skip, int pz);

        Observable<GroupSearchResult> searchGroups(String wd, int offset, int limit);

        Observable<CourseSearchResult> searchCourses(String wd,int offset, int limit );

        Observable<CourseSearchResult> searchSchoolCourses(String wd,int offset, int limit );
    }


    public static class SearchApiImpl implements SearchApi {

        SearchInterface service;
        /**
         * Built against ApiUrls.currentDomainInfo().weChat as read in the constructor.
         */
        SearchInterface weChatService;

        public SearchApiImpl() {
            service = BaseInteractor.createService(SearchInterface.class);
            weChatService = BaseInteractor.createService(SearchInterface.class,
                    ApiUrls.currentDomainInfo().weChat);
        }

        @Override
        public Observable<SchoolSearchResult> searchSchools(String wd, int city_id, int property, int skip, int pz) {
            // Arguments pass through in the order wd, city_id, property, skip, psize.
            return service.getSearchSchool(wd, city_id, property, skip, pz);
        }

        @Override
        public Observable<SearchFriendItem> searchFriends(int pz, int skip, String wd) {
            return service.getSearchFriend(pz, skip, wd);
        }

        /**
         * The first observeOn moves the mapping onto the io scheduler, and the second hands the
         * mapped result to subscribers on the main thread. No subscribeOn is set, so the request
         * starts on whatever thread subscribes.
         */
        @Override
        public Observable<CourseSearchResult> searchCourses(String wd, int offset, int limit) {
            // course search lives on the WeChat host; its result is converted to the common type
            return weChatService.getCourseList(wd, offset, limit)
                    .observeOn(Schedulers.io())
                    .map(new Func1<SCourseSearchListResource, CourseSearchResult>(){
                        @Override
                        public CourseSearchResult call(SCourseSearchListResource courseSearchListResource) {
                            return toSearchResult(courseSearchListResource);
                        }

                        public CourseSearchResult toSearchResult (SCourseSearchListResource courseSearchListResource) {
                            // A null resource maps to null instead of throwing, so subscribers
                            // must handle a null item.
                            return courseSearchListResource != null ? courseSearchListResource.toCourseSearchResult() : null;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Observable<ThreadResult> searchThreadsByForum(String wd, int fid, int skip, int pz){
            // Gets the service through getWebApi on every call instead of using a stored field.
            return BaseInteractor.getWebApi(SearchInterface.class)
                    .getThreadFromFid(wd, fid, skip, pz);
        }

        @Override
        public Observable<SearchBangItem> searchForums(String wd, String subcity, int skip, int pz) {
            return BaseInteractor.getWebApi(SearchInterface.class)
                    .getSearchForum(wd, subcity, skip, pz);
        }

        @Override
        public Observable<ThreadResult> searchThreadsBySubcity(String wd, String subcity, int skip, int pz){
            return BaseInteractor.getWebApi(SearchInterface.class)
                    .getThreadFromSub(wd, subcity, skip, pz);
        }

        @Override
        public Observable<GroupSearchResult> searchGroups(String wd, int offset, int limit) {
            return service.getSearchGroup(wd, offset, limit);
        }

        @Override
        public Observable<CourseSearchResult> searchSchoolCourses(String wd, int offset, int limit) {
            // Has the same result type as searchCourses, but goes to the default host with no
            // conversion or scheduling.
            return service.getSearchCourse(wd, offset, limit);
        }
    }
}

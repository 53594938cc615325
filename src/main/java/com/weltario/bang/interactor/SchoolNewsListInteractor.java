/*
 * Reads a school's news articles and records article views through one service that
 * SchoolNewsListImpl builds at construction and reuses. getSchoolNews returns an unsubscribed
 * Observable for the page selected by limit, offset and school_id. addNewsViews enqueues a PUT on
 * the article's id with no body and reports through a Callback of Object.
 */
package com.weltario.bang.interactor;

import com.weltario.bang.model.SchoolNewListMeta;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public class SchoolNewsListInteractor extends BaseInteractor {

    public interface SchoolNewsListApi{
        Observable<SchoolNewListMeta> getSchoolNews(int limit, int offset, long schoolId);
        void addNewsViews(String newsId,Callback<Object> callback);
    }

    private interface SchoolNewsListInterface{
        @GET("/schoolnews/article")
        Observable<SchoolNewListMeta> getSchoolNewsListInterface(@Query("limit") int limit, @Query("offset") int offset, @Query("school_id") long schoolId);

        @PUT("/schoolnews/article/{newsId}/")
        Call<Object> addNewsViewsInterface(@Path("newsId")String newsId);
    }

    public static class SchoolNewsListImpl implements SchoolNewsListApi{
        /**
         * Created once per instance at field initialization, unlike the interactors that build a
         * service on each call.
         */
        final SchoolNewsListInterface api=BaseInteractor.createService(SchoolNewsListInterface.class);

        @Override
        public Observable<SchoolNewListMeta> getSchoolNews(int limit, int offset, long schoolId) {
            return api.getSchoolNewsListInterface(limit,offset,schoolId);
        }

        @Override
        public void addNewsViews(String newsId, Callback<Object> callback) {
            api.addNewsViewsInterface(newsId).enqueue(callback);
        }
    }

}

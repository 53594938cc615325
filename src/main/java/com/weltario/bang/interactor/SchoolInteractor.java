/*
 * Gives the app one entry point for school-related server calls: search and filtering, following,
 * reviews, news articles and their discussion, events, albums, detail pages and comments. Callers
 * use SchoolInteractorApi. SchoolInteractorImpl turns each call into a request declared in
 * SchoolWebInterface, and SchoolSearchParams carries the paging and keyword values for search.
 * Callback methods enqueue the request and report to the given Callback later. Observable methods
 * return the Retrofit observable unsubscribed, so the request runs only when a caller subscribes.
 * Several page sizes and sort keys are fixed inside the implementation, so those callers pass only
 * ids and offsets.
 */
package com.weltario.bang.interactor;

import android.content.Context;
import android.net.Uri;

import com.weltario.bang.model.HomeTargetSchoolResult;
import com.weltario.bang.model.Result;
import com.weltario.bang.school.model.DiscussSchoolNewsRequest;
import com.weltario.bang.school.model.PraiseReviewRequest;
import com.weltario.bang.school.model.ReviewCommitResult;
import com.weltario.bang.school.model.ReviewPraiseResult;
import com.weltario.bang.school.model.SchoolAlbumResult;
import com.weltario.bang.school.model.SchoolCommentResult;
import com.weltario.bang.school.model.SchoolDetailResult;
import com.weltario.bang.school.model.SchoolEventResult;
import com.weltario.bang.school.model.SchoolFilterResult;
import com.weltario.bang.school.model.SchoolFollowResult;
import com.weltario.bang.school.model.SchoolNewsDetailsResult;
import com.weltario.bang.school.model.SchoolNewsDiscussResult;
import com.weltario.bang.school.model.SchoolReputationResult;
import com.weltario.bang.thread.bean.SchoolThreadAtUsersResult;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public class SchoolInteractor extends BaseInteractor {


	/**
	 * For each operation the caller gets either a Callback, which Retrofit invokes once the
	 * enqueued request finishes, or an Observable; follow and unfollow offer both forms against
	 * the same endpoints.
	 */
	public interface SchoolInteractorApi {
		void searchSchools(SchoolSearchParams params, Callback<SchoolFilterResult> callback);

		void loadSchoolThreadAtUsers(int schoolId, Callback<SchoolThreadAtUsersResult> callback);
		
		void loadSchoolFollow(int offset, Callback<SchoolFollowResult> callback);

		void followSchool2(int schoolId, Callback<Result> callback);

        Observable<Result> followSchoolRx2(int schoolId);

		void cancelFollowSchool2(int schoolId, Callback<Result> callback);

        Observable<Result> cancelFollowSchoolRx2(int schoolId);

		void loadReputationInfo(Context context, int schoolId, int limit, int offset, int order, Callback<SchoolReputationResult> callback);

		void praiseReview2(Context context, int reviewId, boolean isPraise, Callback<ReviewPraiseResult> callback);

		void commitReview2(Context context, int schoolId, HashMap<String, Object> data, Callback<ReviewCommitResult> callback);

		void loadOldReview(Context context, int schoolId, Callback<Object> callback);

		void loadSchoolNewsDetails(long newsId, String fields, Callback<SchoolNewsDetailsResult> callback);

		Observable<SchoolEventResult> loadSchoolEvents(int schoolId);

		Observable<SchoolAlbumResult> loadAlbum(int schoolId, int orderType, int skip);

		Observable<SchoolNewsDiscussResult.DiscussItem> commitNewsDiscuss2(long newsId, String discuss);

		Observable<SchoolNewsDiscussResult> loadSchoolNewsDiscuss(long newsId, int offset, int limit);

        Observable<HomeTargetSchoolResult> loadHomeTargetSchool();

        Observable<SchoolFilterResult> loadSchoolFilter(int offset, int areaId, String location, int level);
        Observable<SchoolDetailResult> loadSchoolDetail(int schoolId);

        Observable<SchoolCommentResult> loadSchoolComments(int schoolId, int offset, int orderby);
    }
	/**
	 * Mutable search values that default to 20 results per page and property 1; the constructor
	 * sets only offset, so keyword stays null until assigned.
	 */
	public static class SchoolSearchParams{
		public int offset;
		public int limit = 20;
		
		public String keyword;
		public int property = 1;
		public SchoolSearchParams(int offset) {
			this.offset = offset;
		}
		/**
		 * Appends the same four values that searchSchools passes through Retrofit, percent-encoded
		 * by Uri.Builder; e.g. offset 40 with the defaults yields
		 * ...?offset=40&limit=20&wd=<keyword>&property=1.
		 */
		public String buildUrl(){
			Uri.Builder builder = Uri.parse(com.zentania.android.util.ApiUrls.schoolSearchBaseUrl()).buildUpon();
			builder.appendQueryParameter("offset", String.valueOf(offset));
			builder.appendQueryParameter("limit", String.valueOf(limit));
			builder.appendQueryParameter("wd", keyword);
			builder.appendQueryParameter("property", String.valueOf(property));
			return builder.toString();
		}
	}
	
	/**
	 * Relative paths resolve against the base URL of the built service, while a path with a
	 * leading slash, as in the at-users request, resolves against the host root.
	 */
	public interface SchoolWebInterface {

		@GET("school/search/")
		Call<SchoolFilterResult> searchSchool(@Query("wd") String keyword,
				@Query("property") int property,
				@Query("offset") int offset,
				@Query("limit") int limit);

		@GET("/school/{school_id}/atusers")
		Call<SchoolThreadAtUsersResult> getSchoolThreadAtUsers(@Path("school_id") int school_id);

		@GET("school/follows/")
		Call<SchoolFollowResult> getSchoolFollow(@Query("offset") int offset, @Query("limit") int limit);
		
		/**
		 * The school id is sent as a form-encoded string field; the Call and Observable variants
		 * post to the same endpoint and differ only in how the result is delivered.
		 */
		@FormUrlEncoded
		@POST("school/follow/submit")
		Call<Result> followSchool(@Field("school_id") String schoolId);

        @FormUrlEncoded
        @POST("school/follow/submit")
        Observable<Result> followSchoolRx(@Field("school_id") String schoolId);

		@FormUrlEncoded
		@POST("school/unfollow/submit")
		Call<Result> cancelFollowSchool(@Field("school_id") String schoolId);

        @FormUrlEncoded
        @POST("school/unfollow/submit")
        Observable<Result> cancelFollowSchoolRx(@Field("school_id") String schoolId);

		@GET("school/{schoolId}/review/")
		Call<SchoolReputationResult> getReputationInfo(@Path("schoolId") int schoolId, @Query("limit") int limit,
				@Query("offset") int offset, @Query("order") int order);

		@POST("school/review/{review_id}/like/")
		Call<ReviewPraiseResult> praiseReview(@Path("review_id") int review_id, @Body PraiseReviewRequest request);

		/**
		 * The same review/user path takes a POST with an arbitrary key/value body to submit a
		 * review and a GET in getOldReview, whose untyped Object result leaves interpretation to
		 * the caller.
		 */
		@POST("school/{school_id}/review/user/")
		Call<ReviewCommitResult> commitReview(@Path("school_id") int school_id, @Body HashMap<String, Object> data);

		@GET("school/{school_id}/review/user/")
		Call<Object> getOldReview(@Path("school_id") int school_id);

		@GET("schoolnews/article/{newsId}/")
		Call<SchoolNewsDetailsResult> getSchoolNewsDetails(@Path("newsId") long newsId, @Query("fields") String fields);

		@GET("schoolnews/event/{school_id}/")
		Observable<SchoolEventResult> getSchoolEvents(@Path("school_id") int school_id, @Query("limit") int limit);

		@GET("forum/schalbum/imglist")
		Observable<SchoolAlbumResult> getAlbum(@Query("schid") int schoolId, @Query("ordertype")int order, @Query("skip")int skip);

		@POST("schoolnews/discuss")
		Observable<SchoolNewsDiscussResult.DiscussItem> commitNewsDiscuss(@Body DiscussSchoolNewsRequest request);

		@GET("schoolnews/discuss/")
		Observable<SchoolNewsDiscussResult> getSchoolNewsDiscuss(@Query("news_id") long newsId, @Query("offset") int offset, @Query("limit") int limit);

        /**
         * The limit of 3 is part of the relative path, so this request takes no parameters and
         * always asks for three entries.
         */
        @GET("mapi/school_stat/?limit=3")
        Observable<HomeTargetSchoolResult> getHomeTargetSchool();

        /**
         * The Java parameters keyword and property map to the location and level query keys;
         * offset and limit page the filtered list.
         */
        @GET("school/filter/v53/")
        Observable<SchoolFilterResult> getSchoolFilter(
                @Query("offset") int offset,
                @Query("limit") int limit,
                @Query("area_id") int areaId,
                @Query("location") String keyword,
                @Query("level") int property);

        @GET("school/page/{schoolId}/")
        Observable<SchoolDetailResult> getDetailPageHeaderData(@Path("schoolId") int schoolId);

        /**
         * Paging and sort values are declared as strings, so fetchCommentPage converts its int
         * offset and limit before calling.
         */
        @GET("school/{schoolId}/tag")
        Observable<SchoolCommentResult> getDetailPageCommentList(
                @Path("schoolId") int schoolId,
                @Query("offset") String offset,
                @Query("limit") String limit,
                @Query("orderby") String orderby);
    }
	
	/**
	 * Most methods build a fresh service through createService on every call; only
	 * loadHomeTargetSchool reuses the webInterface field, and loadAlbum obtains its service from
	 * getWebApi.
	 */
	public static class SchoolInteractorImpl implements SchoolInteractorApi{

		SchoolWebInterface webInterface = BaseInteractor.createService(SchoolWebInterface.class);

		@Override
		public void searchSchools(SchoolSearchParams params, Callback<SchoolFilterResult> callback) {
			// Reads the params fields directly rather than calling buildUrl, so params must be
			// non-null; enqueue returns at once and the callback gets the response or failure
			// later.
			BaseInteractor.createService(SchoolWebInterface.class).searchSchool(params.keyword, params.property, params.offset, params.limit)
			.enqueue(callback);
		}

		@Override
		public void loadSchoolThreadAtUsers(int schoolId, Callback<SchoolThreadAtUsersResult> callback) {
			BaseInteractor.createService(SchoolWebInterface.class).getSchoolThreadAtUsers(schoolId).enqueue(callback);
		}
		
		@Override
		public void loadSchoolFollow(int offset, Callback<SchoolFollowResult> callback) {
			// The page size for followed schools is fixed at 20, so the next page starts at offset
			// + 20.
			BaseInteractor.createService(SchoolWebInterface.class).getSchoolFollow(offset, 20).enqueue(callback);
		}

		@Override
		public void followSchool2(int schoolId, Callback<Result> callback) {
			// The int id becomes its decimal string, e.g. 1024 becomes "1024", to match the form
			// field type.
			BaseInteractor.createService(SchoolWebInterface.class).followSchool(String.valueOf(schoolId)).enqueue(callback);
		}

        @Override
        public Observable<Result> followSchoolRx2(int schoolId) {
            // Nothing is posted until the caller subscribes to the returned observable.
            return BaseInteractor.createService(SchoolWebInterface.class).followSchoolRx(String.valueOf(schoolId));
        }

        @Override
		public void cancelFollowSchool2(int schoolId, Callback<Result> callback) {
			BaseInteractor.createService(SchoolWebInterface.class).cancelFollowSchool(String.valueOf(schoolId)).enqueue(callback);
		}

        @Override
        public Observable<Result> cancelFollowSchoolRx2(int schoolId) {
            return BaseInteractor.createService(SchoolWebInterface.class).cancelFollowSchoolRx(String.valueOf(schoolId));
        }

        @Override
		public void loadReputationInfo(Context context, int schoolId, int limit, int offset, int order,
				Callback<SchoolReputationResult> callback) {
			BaseInteractor.createService(SchoolWebInterface.class).getReputationInfo(schoolId, limit, offset, order).enqueue(callback);
		}

		@Override
		public void praiseReview2(Context context, int reviewId, boolean isPraise,
				Callback<ReviewPraiseResult> callback) {
			// The boolean travels only in the request body; true and false hit the same endpoint.
			BaseInteractor.createService(SchoolWebInterface.class).praiseReview(reviewId, new PraiseReviewRequest(isPraise)).enqueue(callback);
		}

		@Override
		public void commitReview2(Context context, int schoolId, HashMap<String, Object> data,
				Callback<ReviewCommitResult> callback) {
			// The map is handed to Retrofit unchanged as the request body, so its entries are
			// serialized as given.
			BaseInteractor.createService(SchoolWebInterface.class).commitReview(schoolId, data).enqueue(callback);
		}

		@Override
		public void loadOldReview(Context context, int schoolId, Callback<Object> callback) {
			BaseInteractor.createService(SchoolWebInterface.class).getOldReview(schoolId).enqueue(callback);
		}

		@Override
		public void loadSchoolNewsDetails(long newsId, String fields, Callback<SchoolNewsDetailsResult> callback) {
			BaseInteractor.createService(SchoolWebInterface.class).getSchoolNewsDetails(newsId, fields).enqueue(callback);
		}

		@Override
		public Observable<SchoolEventResult> loadSchoolEvents(int schoolId) {
			// The limit query is fixed at 1 for every call.
			return BaseInteractor.createService(SchoolWebInterface.class).getSchoolEvents(schoolId, 1);
		}

		@Override
		public Observable<SchoolAlbumResult> loadAlbum(int schoolId, int order, int skip) {
			return BaseInteractor.getWebApi(SchoolWebInterface.class).getAlbum(schoolId, order, skip);
		}

		@Override
		public Observable<SchoolNewsDiscussResult.DiscussItem> commitNewsDiscuss2(long newsId, String discuss) {
			// The news id and text are combined into one request body; the observable emits a
			// single DiscussItem parsed from the response.
			return BaseInteractor.createService(SchoolWebInterface.class)
					.commitNewsDiscuss(new DiscussSchoolNewsRequest(newsId, discuss));
		}

		@Override
		public Observable<SchoolNewsDiscussResult> loadSchoolNewsDiscuss(long newsId, int offset, int limit) {
			return BaseInteractor.createService(SchoolWebInterface.class).getSchoolNewsDiscuss(newsId, offset, limit);
		}

        @Override
        public Observable<HomeTargetSchoolResult> loadHomeTargetSchool() {
            return webInterface.getHomeTargetSchool();
        }

        @Override
        public Observable<SchoolFilterResult> loadSchoolFilter(int offset, int areaId, String location, int level) {
            // The page size is fixed at 20; e.g. loadSchoolFilter(40, 3, "x", 2) sends offset=40,
            // limit=20, area_id=3, location=x, level=2.
            return BaseInteractor.createService(SchoolWebInterface.class).getSchoolFilter(offset, 20, areaId, location, level);
        }

        /**
         * 按页加载学校评论列表。
         *
         * @param schoolId
         * @param offset
         * @param limit
         * @param timeSortType 排序字段
         */
        public Observable<SchoolCommentResult> fetchCommentPage(int schoolId, int offset, int limit, String timeSortType) {
            return BaseInteractor.createService(SchoolWebInterface.class).getDetailPageCommentList(schoolId, String.valueOf(offset), String.valueOf(limit), timeSortType);
        }

        @Override
        public Observable<SchoolCommentResult> loadSchoolComments(int schoolId, int offset, int orderby) {
            // Order 0 selects lasttime and every other value, negatives included, selects
            // dateline; e.g. loadSchoolComments(7, 40, 1) requests school 7 with offset "40",
            // limit "20", orderby "dateline".
            return fetchCommentPage(schoolId,offset,20,orderby == 0 ? "lasttime" : "dateline");
        }

        @Override
        public Observable<SchoolDetailResult> loadSchoolDetail(int schoolId) {
            return BaseInteractor.createService(SchoolWebInterface.class).getDetailPageHeaderData(schoolId);
        }
    }

}

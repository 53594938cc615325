/*
 * Wraps the school-related HTTP endpoints. SchoolWebInterface declares each Retrofit request,
 * SchoolApi lists the operations callers use, and SchoolApiImpl maps each operation onto one
 * request, adding fixed values such as page sizes or sort keys. Methods that take a Callback
 * enqueue the Call at once, so the callback gets the response asynchronously. Methods returning
 * Observable hand back a stream that sends no request until the caller subscribes. SchoolApiImpl
 * keeps one service built in its constructor, yet many of its methods build a fresh service
 * through BaseInteractor on each call instead. SchoolSearchParams carries search paging state and
 * can render it as a full URL.
 */
package com.zentania.android.interactor;

import android.content.Context;
import android.net.Uri;

import com.weltario.bang.interactor.BaseInteractor;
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
import com.zentania.android.pojo.SPreschool;
import com.zentania.android.pojo.SSDetailComment;
import com.zentania.android.pojo.SSchool;
import com.zentania.android.pojo.SSchoolDetail;
import com.zentania.android.pojo.SSchoolEvaluationResult;
import com.zentania.android.pojo.SSchoolFollowersResult;
import com.zentania.android.pojo.SSchoolMatchedArray;
import com.zentania.android.util.ApiUrls;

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
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves only as a namespace for the nested interfaces and classes below; it declares no fields or
 * methods of its own.
 */
public class SchoolInteractor extends BaseInteractor {


	/**
	 * Methods returning Call are run by the caller through enqueue, while Observable methods hand back a
	 * stream the caller subscribes to.
	 */
	public interface SchoolWebInterface {
		/**
		 * Form-encoded POST, so the school id goes in the request body as the school_id field; it
		 * is typed String, so callers convert the int id with String.valueOf.
		 */
		@POST("school/follow/submit")
		@FormUrlEncoded
		Call<Result> followSchool(@Field("school_id") String school_id);
		
		/**
		 * Same request as followSchool, but as a stream that sends nothing until it is subscribed.
		 */
		@POST("school/follow/submit")
		@FormUrlEncoded
		Observable<Result> followSchoolRx(@Field("school_id") String school_id);

		/**
		 * The school id fills the {school_id} path segment, and the whole map is sent as the
		 * request body through the configured converter.
		 */
		@POST("school/{school_id}/review/user/")
		Call<ReviewCommitResult> commitReview(@Path("school_id") int schoolId, @Body HashMap<String, Object> paras);

		/**
		 * Pages the discussion of one news item by offset and limit.
		 */
		@GET("schoolnews/discuss/")
		Observable<SchoolNewsDiscussResult> getSchoolNewsDiscuss(@Query("news_id") long newsId, @Query("offset") int offset, @Query("limit") int limit);

		/**
		 * Mirrors followSchool on the unfollow path, with the same form field.
		 */
		@POST("school/unfollow/submit")
		@FormUrlEncoded
		Call<Result> cancelFollowSchool (@Field("school_id") String school_id);
		
		@POST("school/unfollow/submit")
		@FormUrlEncoded
		Observable<Result> cancelFollowSchoolRx (@Field("school_id") String school_id);

		/**
		 * Tag-filtered comments; a null orderby or tag_id is left out of the query string by
		 * Retrofit.
		 */
		@GET("school/{schoolId}/tag/")
		Observable<SSDetailComment> getCommentList(@Path("schoolId") int schoolId,
				@Query("orderby") String orderby,
				@Query("tag_id") String tag_id,
				@Query("offset") int offset,
				@Query("limit") int limit);

		/**
		 * The review id goes in the path, and the like flag travels in the request body.
		 */
		@POST("school/review/{review_id}/like/")
		Call<ReviewPraiseResult> praiseReview(@Path("review_id") int reviewId, @Body PraiseReviewRequest request);

		/**
		 * All five values become query parameters; SchoolApiImpl fixes limit to PAGE_SIZE20.
		 */
		@GET("school/filter/v53/")
		Observable<SchoolFilterResult> getSchoolFilter(@Query("offset") int offset, @Query("limit") int limit, @Query("area_id") int areaId, @Query("location") String location, @Query("level") int level);

		/**
		 * SchoolApiImpl passes a limit of 1 here.
		 */
		@GET("schoolnews/event/{school_id}/")
		Observable<SchoolEventResult> getSchoolEvents(@Path("school_id") int schoolId, @Query("limit") int limit);

		/**
		 * The result type is Object, so the caller gets whatever the converter produces, with no
		 * typed model.
		 */
		@GET("school/{school_id}/review/user/")
		Call<Object> getOldReview(@Path("school_id") int schoolId);

		@GET("school/{schoolId}/matched/")
		Observable<SSchoolMatchedArray> getMatchedSchoolList(@Path("schoolId") int schoolId, @Query("offset") int offset, @Query("limit") int limit);

		/**
		 * Backs searchSchool2, whose SchoolSearchParams supply wd, property, offset and limit.
		 */
		@GET("school/search/")
		Call<SchoolFilterResult> searchSchool(@Query("wd") String wd, @Query("property") int property, @Query("offset") int offset, @Query("limit") int limit);

		@GET("school/{id}/followers/")
		Observable<SSchoolFollowersResult> getFollowerList(@Path("id") int id, @Query("offset") int offset, @Query("limit") int limit);

		@GET("schoolnews/article/{newsId}/")
		Call<SchoolNewsDetailsResult> getSchoolNewsDetails(@Path("newsId") long newsId, @Query("fields") String fields);

		@POST("schoolnews/discuss")
		Observable<SchoolNewsDiscussResult.DiscussItem> commitNewsDiscuss(@Body DiscussSchoolNewsRequest body);

		/**
		 * The limit of 3 is part of the path's query string, so this call takes no arguments.
		 */
		@GET("mapi/school_stat/?limit=3")
		Observable<HomeTargetSchoolResult> getHomeTargetSchool();

		/**
		 * Two overloads hit the same path; this one sends only order, offset and limit.
		 */
		@GET("school/{schoolId}/review/")
		Observable<SSchoolEvaluationResult> getEvaluation(@Path("schoolId") int schoolId, @Query("order") int order, @Query("offset") int offset, @Query("limit") int limit);

		/**
		 * Adds the random query parameter; passing null for it makes Retrofit drop the parameter,
		 * which gives the same request as the four-argument form above.
		 */
		@GET("school/{schoolId}/review/")
		Observable<SSchoolEvaluationResult> getEvaluation(@Path("schoolId") int schoolId,
												   @Query("order") int order,
												   @Query("offset") int offset,
												   @Query("limit") int limit,
												   @Query("random") String random);

		@GET("school/page/{schoolId}/")
		Observable<SchoolDetailResult> getDetailPageHeaderData(@Path("schoolId") int schoolId);

		/**
		 * Offset and limit are declared as String, so callers must format the numbers first.
		 */
		@GET("school/{schoolId}/tag")
		Observable<SchoolCommentResult> getDetailPageCommentList(@Path("schoolId") int schoolId,
			  		@Query("offset") String offset, @Query("limit") String limit,
			  		@Query("orderby") String orderby);

		@GET("school/kid/page/{schoolId}/")
		Observable<SPreschool> getPreschoolInfo(@Path("schoolId") int schoolId);

		@GET("school/simple/{schoolId}/")
		Observable<SSchool> getInfo(@Path("schoolId") int schoolId);

		@GET("school/detail/{schoolId}/")
		Observable<SSchoolDetail> getDetailInfo(@Path("schoolId") int schoolId);

		/**
		 * Same review path as getEvaluation, but it returns a Call and takes limit before offset,
		 * so callers must watch the argument order.
		 */
		@GET("school/{schoolId}/review/")
		Call<SchoolReputationResult> getReputationInfo(@Path("schoolId") int schoolId, @Query("limit") int limit, @Query("offset") int offset, @Query("order") int order);

		@GET("school/follows/")
		Call<SchoolFollowResult> getSchoolFollow(@Query("offset") int offset,@Query("limit") int limit);

		/**
		 * Pages by skip rather than by offset.
		 */
		@GET("forum/schalbum/imglist")
		Observable<SchoolAlbumResult> getAlbum(@Query("schid") int schid, @Query("ordertype") int ordertype, @Query("skip") int skip);

		/**
		 * The leading slash makes Retrofit resolve this path from the host root, ignoring any path
		 * in the base URL.
		 */
		@GET("/school/{school_id}/atusers")
		Call<SchoolThreadAtUsersResult> getSchoolThreadAtUsers(@Path("school_id") int schoolId);
	}

	/**
	 * Mutable search state that is passed to searchSchool2 or turned into a URL; property defaults
	 * to 1, limit to 20, and keyword stays null until it is assigned.
	 */
	public static class SchoolSearchParams {
		public String keyword;
		public int property = 1;
		public int limit = 20;
		public int offset;

		/**
		 * Starts a query at the given offset; the other fields keep their defaults until assigned.
		 */
		public SchoolSearchParams(int offset) {
			this.offset = offset;
		}


		/** Builds the full school search URL from these parameters. */
		public String buildUrl() {
			// Starts from the base search URL in ApiUrls and appends offset, limit, wd and
			// property in that order, with the builder percent-encoding each value. For example,
			// offset 40 and keyword abc with the default fields give the query
			// offset=40&limit=20&wd=abc&property=1.
			Uri uri = Uri.parse(ApiUrls.schoolSearchBaseUrl());
			Uri.Builder b = uri.buildUpon();
			b.appendQueryParameter("offset", String.valueOf(this.offset));
			b.appendQueryParameter("limit", String.valueOf(this.limit));
			b.appendQueryParameter("wd", this.keyword);
			b.appendQueryParameter("property", String.valueOf(this.property));
			return b.toString();
		}
	}

	/**
	 * Operation-level API that callers program against; in SchoolApiImpl each method maps onto one
	 * SchoolWebInterface request.
	 */
	public interface SchoolApi {
		Observable<SchoolDetailResult> getDetailHeader(int schoolId);

		Observable<SchoolFilterResult> searchSchoolFilter(int offset, int areaId, String location, int level);

		Observable<SchoolNewsDiscussResult> getNewsDiscuss(long newsId, int offset, int limit);

		Observable<SchoolEventResult> getSchoolEvents2(int schoolId);

		void commitReview2(Context context, int schoolId, HashMap<String, Object> params, Callback<ReviewCommitResult> callback);

		void getOldReview2(Context context, int schoolId, Callback<Object> callback);

		Observable<SchoolNewsDiscussResult.DiscussItem> commitNewsDiscuss2(long newsId, String content);

		Observable<SSchoolMatchedArray> getMatchedSchools(int id, int offset, int limit);

		void getSchoolFollow2(int offset,Callback<SchoolFollowResult> callback);

		Observable<SchoolCommentResult> getDetailComments(int schooId, int offset, int sort);

		Observable<HomeTargetSchoolResult> getHomeTargetSchool2();

		Observable<SSchoolEvaluationResult> getEvaluations(int schoolId, int type, int offset, int limit);

		Observable<SSchoolEvaluationResult> getDefaultEvaluation(int schoolId);

		Observable<SSchoolDetail> getSchoolDetail(int schoolId);

		Observable<SPreschool> getPreschoolInfo2(int schoolId);

		Observable<SSchool>getSchoolInfo(int schoolId);

		void getReputation(Context context, int schoolId, int limit, int offset, int sort, Callback<SchoolReputationResult> callback);

		void getNewsDetails(long newsId, String fields, Callback<SchoolNewsDetailsResult> callback);

		void followSchool2(int schoolId, Callback<Result> callback);

		void unfollowSchool(int schoolId, Callback<Result> callback);

		Observable<SSchoolFollowersResult> getFollowers(int id, int offset, int limit);

		void searchSchool2(SchoolSearchParams params, Callback<SchoolFilterResult> callback);

		void praiseReview2(Context context, int reviewId, boolean isPraise, Callback<ReviewPraiseResult> callback);

		Observable<SSDetailComment> getTagComments(int id, String orderType, String tagId, int offset, int limit);

		void getThreadAtUsers(int schoolId, Callback<SchoolThreadAtUsersResult> callback);

		Observable<SchoolAlbumResult> getAlbum2(int schoolId, int ordertype, int skip);

		Observable<Result> followSchoolObservable(int schoolId);

		Observable<Result> unfollowSchoolObservable(int schoolId);
	}

	/**
	 * Each method forwards its arguments and adds fixed values where needed. It then either
	 * enqueues the Call with the given callback or returns the Observable without changes; only
	 * getFollowers applies schedulers.
	 */
	public static class SchoolApiImpl implements SchoolApi {

		/**
		 * Built once in the constructor and used only by the methods that refer to it; the other
		 * methods create a service on every call.
		 */
		SchoolWebInterface service;

		public SchoolApiImpl() {
			service = BaseInteractor.createService(SchoolWebInterface.class);
		}

		@Override
		public Observable<SchoolDetailResult> getDetailHeader(int schoolId) {
			// Creates a new service on each call rather than reusing the field.
			return BaseInteractor.createService(SchoolWebInterface.class).getDetailPageHeaderData(schoolId);
		}

		@Override
		public Observable<SchoolFilterResult> searchSchoolFilter(int offset, int areaId, String location, int level) {
			// The page size is fixed to PAGE_SIZE20; callers choose only the offset and the
			// filters.
			return BaseInteractor.createService(SchoolWebInterface.class).getSchoolFilter(offset, PAGE_SIZE20, areaId, location, level);
		}

		@Override
		public Observable<SchoolNewsDiscussResult> getNewsDiscuss(long newsId, int offset, int limit) {
			return BaseInteractor.createService(SchoolWebInterface.class).getSchoolNewsDiscuss(newsId, offset, limit);
		}

		@Override
		public Observable<SchoolNewsDiscussResult.DiscussItem> commitNewsDiscuss2(long newsId, String content) {
			// Wraps the news id and text into the request object that is sent as the body.
			DiscussSchoolNewsRequest body=new DiscussSchoolNewsRequest(newsId,content);


			return BaseInteractor.createService(SchoolWebInterface.class).commitNewsDiscuss(body);
		}

		@Override
		public Observable<SchoolEventResult> getSchoolEvents2(int schoolId) {
			// Passes limit 1, so the request asks for a single event.
			return BaseInteractor.createService(SchoolWebInterface.class).getSchoolEvents(schoolId, 1);
		}

		@Override
		public Observable<SchoolAlbumResult> getAlbum2(int schoolId, int ordertype, int skip) {
			// Gets its service through BaseInteractor.getWebApi rather than createService.
			return BaseInteractor.getWebApi(SchoolWebInterface.class).getAlbum(schoolId, ordertype, skip);
		}

		@Override
		public void getNewsDetails(long newsId, String fields, Callback<SchoolNewsDetailsResult> callback) {
			// The enqueue call returns at once; the callback fires later with either the response
			// or the failure.
			BaseInteractor.createService(SchoolWebInterface.class).getSchoolNewsDetails(newsId, fields).enqueue(callback);
		}

		@Override
		public void getReputation(Context context, int schoolId, int limit, int offset, int sort, Callback<SchoolReputationResult> callback) {
			// Keeps the limit-then-offset order of getReputationInfo, and sort becomes the order
			// query value.
			BaseInteractor.createService(SchoolWebInterface.class).getReputationInfo(schoolId, limit, offset, sort).enqueue(callback);
		}

		@Override
		public void praiseReview2(Context context, int reviewId, boolean isPraise, Callback<ReviewPraiseResult> callback) {
			// Wraps the boolean in PraiseReviewRequest, so one endpoint serves both true and
			// false.
			BaseInteractor.createService(SchoolWebInterface.class).praiseReview(reviewId, new PraiseReviewRequest(isPraise)).enqueue(callback);
		}

		@Override
		public void commitReview2(Context context, int schoolId, HashMap<String, Object> params, Callback<ReviewCommitResult> callback) {
			// Sends the params map unchanged as the body.
			BaseInteractor.createService(SchoolWebInterface.class).commitReview(schoolId, params).enqueue(callback);
		}

		@Override
		public void getOldReview2(Context context, int schoolId, Callback<Object> callback) {
			BaseInteractor.createService(SchoolWebInterface.class).getOldReview(schoolId).enqueue(callback);
		}

		/**
		 * Unlike the other Observable methods here, which leave threading to the caller, this one
		 * comes back already scheduled. Because its subscribeOn sits nearest the source, a
		 * subscribeOn that a caller adds later does not move the request off the io scheduler.
		 */
		@Override
		public Observable<SSchoolFollowersResult> getFollowers(int id, int offset, int limit) {
				// observe on the main thread, subscribe and unsubscribe in the background
				return service.getFollowerList(id, offset, limit)
									.observeOn(AndroidSchedulers.mainThread())
									.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io());
		}

		@Override
		public Observable<SPreschool> getPreschoolInfo2(int id) {
			return service.getPreschoolInfo(id);
		}

		@Override
		public Observable<SSchool> getSchoolInfo(int id) {
			return service.getInfo(id);
		}

		@Override
		public Observable<SSchoolEvaluationResult> getEvaluations(int id, int type, int offset, int limit) {
			// Passes null for random, so Retrofit omits that parameter and the request carries
			// only order, offset and limit.
			return service.getEvaluation(id, type, offset, limit, null);
		}

		@Override
		public Observable<SSchoolEvaluationResult> getDefaultEvaluation(int id) {
			// Fixed request: order 1, only the first item (offset 0, limit 1), with random set to
			// "1".
			return service.getEvaluation(id, 1, 0, 1, "1");
		}

		@Override
		public Observable<SSchoolMatchedArray> getMatchedSchools(int id, final int offset, int limit) {
			return service.getMatchedSchoolList(id, offset, limit);
		}

		@Override
		public Observable<SSDetailComment> getTagComments(int id, String orderType, String tagId, int pageOffset, int pageSize) {
			// The parameter names differ from the interface's but map by position: orderType to
			// orderby, tagId to tag_id, pageOffset to offset and pageSize to limit.
			return service.getCommentList(id, orderType, tagId, pageOffset, pageSize);
		}


		@Override
		public Observable<SSchoolDetail> getSchoolDetail(final int id) {
			return service.getDetailInfo(id);
		}

		@Override
		public Observable<HomeTargetSchoolResult> getHomeTargetSchool2() {
			// The limit of 3 comes from the endpoint annotation, not from this call.
			return service.getHomeTargetSchool();
		}

		@Override
		public void getSchoolFollow2(int offset,Callback<SchoolFollowResult> callback) {
			// Only the offset varies; the page size is PAGE_SIZE20.
			BaseInteractor.createService(SchoolWebInterface.class).getSchoolFollow(offset, PAGE_SIZE20).enqueue(callback);
		}

		@Override
		public void searchSchool2(SchoolSearchParams params, Callback<SchoolFilterResult> callback) {
			// Reads the four fields straight from params, so a null params throws
			// NullPointerException before any request; a null keyword is dropped from the query.
			BaseInteractor.createService(SchoolWebInterface.class).searchSchool(params.keyword, params.property, params.offset, params.limit).enqueue(callback);
		}

		@Override
		public void getThreadAtUsers(int schoolId, Callback<SchoolThreadAtUsersResult> callback) {
			BaseInteractor.createService(SchoolWebInterface.class).getSchoolThreadAtUsers(schoolId).enqueue(callback);
		}


		/**
		 * Not part of SchoolApi. It turns the numeric paging values into strings because the
		 * endpoint declares them as String, so offset 20 becomes "20".
		 */
		public Observable<SchoolCommentResult> getCommentPage(int id, int offset, int limit, String order) {

			return BaseInteractor.createService(SchoolWebInterface.class).
												getDetailPageCommentList(id, String.valueOf(offset), String.valueOf(limit), order);
		}

		@Override
		public Observable<SchoolCommentResult> getDetailComments(int schooId, int offset, int sort) {
			// sort 0 orders by last reply time, anything else by post date
			String order = (sort == 0 ? "lasttime" : "dateline");

			// Example: sort 0 with offset 40 requests offset "40", limit PAGE_SIZE20 and orderby
			// lasttime, while sort 1 sends dateline.
			return getCommentPage(schooId, offset, PAGE_SIZE20, order);
		}

		@Override
		public void followSchool2(int schoolId, Callback<Result> callback) {
			// The int id becomes text for the school_id form field, so 42 is posted as
			// school_id=42.
			BaseInteractor.createService(SchoolWebInterface.class).followSchool(String.valueOf(schoolId)).enqueue(callback);
		}
		@Override
		public Observable<Result> followSchoolObservable(int schoolId) {
			// The follow is sent only when the stream is subscribed, and each new subscription
			// sends it again.
			return BaseInteractor.createService(SchoolWebInterface.class).followSchoolRx(String.valueOf(schoolId));
		}

		@Override
		public void unfollowSchool(int schoolId, Callback<Result> callback) {
			// Same conversion as followSchool2, against the unfollow path.
			BaseInteractor.createService(SchoolWebInterface.class).cancelFollowSchool(String.valueOf(schoolId)).enqueue(callback);
		}

		@Override
		public Observable<Result> unfollowSchoolObservable(int schoolId) {
			return BaseInteractor.createService(SchoolWebInterface.class).cancelFollowSchoolRx(String.valueOf(schoolId));
		}
	}
}

/*
 * Wraps the course, comment, sign-in, praise and video-report HTTP endpoints behind one repository
 * API. A private Retrofit interface declares the endpoints. CourseInteractorImpl builds two
 * services from it, one on the default base URL and one on the weChat domain, and implements
 * CourseRepository by forwarding each call to one of them. Methods that return Observable hand the
 * stream back to the caller, in some cases after scheduler or result transformers and a mapping to
 * a client model. Methods that take a Callback enqueue a Call, so they return before the response
 * arrives.
 */
package com.weltario.bang.interactor;

import com.weltario.bang.chat.bean.AlbumDetailResult;
import com.weltario.bang.model.RequestExportLiveTeachCourse;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.VideoCourse;
import com.zentania.android.classroom.model.CourseInfo;
import com.zentania.android.classroom.pojo.SCourseCommentListResource;
import com.zentania.android.classroom.pojo.SCourseInfoV2;
import com.zentania.android.classroom.pojo.SParamCourseComment;
import com.zentania.android.course.pojo.CourseCategoryResult;
import com.zentania.android.course.pojo.CourseResult;
import com.zentania.android.pojo.BaseGetResult;
import com.zentania.android.pojo.ClassRoomCommentAddResult;
import com.zentania.android.pojo.ClassRoomCommentPostData;
import com.zentania.android.pojo.ClassRoomCommentResult;
import com.zentania.android.pojo.MyCourseListResult;
import com.zentania.android.pojo.SCourseInfo;
import com.zentania.android.pojo.SCourseInfoOld;
import com.zentania.android.pojo.SPraiseCourseParam;
import com.zentania.android.pojo.SPraiseCourseResult;
import com.zentania.android.pojo.SVideoPostData;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.rx.SchedulerTransformers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Extends BaseInteractor to use its createService factory and its responseTransformer,
 * resultTransformer helpers.
 */
public class CourseInteractor extends BaseInteractor {

	/**
	 * Each path here is relative, so it resolves against the base URL of the service built from
	 * this interface. Endpoints returning Call run through enqueue, while those returning
	 * Observable wait for a subscriber.
	 */
	private interface CourseWebInterface {

		/**
		 * Form-encoded POST, so the id goes in the request body as the course_id field.
		 */
		@POST("schoolclass/course/signin")
		@FormUrlEncoded
		Call<Result> getSignIn(@Field("course_id") int courseId);

		@GET("schoolclass/api/coursecategory/")
		Observable<CourseCategoryResult> getCourseCategory();

		/**
		 * 获取课程列表信息
		 */
		@GET("schoolclass/api/sccourse/")
		Observable<CourseResult> getCourse(@Query("category") int category, @Query("offset") int offset, @Query("limit") int limit);

		@GET("schoolclass/api/sccourse/{courseId}")
		Observable<SCourseInfoOld> getInfo_V_5_1(@Path("courseId") int courseId);

		/**
		 * 获取课程详情
		 */
		@GET("schoolclass/api/appcourse/{courseId}/")
		Observable<SCourseInfo> getInfo(@Path("courseId") int courseId);

		/**
		 * 获取课程评论
		 */
		@GET("schoolclass/api/comment")
		Observable<ClassRoomCommentResult> getCourseComment(@Query("id") String courseId, @Query("type") String type, @Query("offset") int offset, @Query("limit") int limit);

		/**
		 * 提交课程评论
		 */
		@POST("schoolclass/api/comment/")
		Observable<ClassRoomCommentAddResult> submitCourseComment(@Body ClassRoomCommentPostData postData);

		/**
		 * 我的课程列表
		 */
		@GET("schoolclass/api/course/mycourse/")
		Observable<MyCourseListResult> getMyCourseInfo(@Query("limit") int limit, @Query("offset") int offset);

		/**
		 * 获取极课
		 */
		@GET("groupchat/chat_room_course/{chatRoomId}/")
		Observable<VideoCourse> getRoomVideoCourse(@Path("chatRoomId") String roomId);

		/**
		 * A POST whose course id travels in the query string, not the body, because it is
		 * annotated with Query.
		 */
		@POST("groupchat/course/hits/incr")
		Call<Result> postHistoryCourseClick(@Query("course_id") int courseId);

		/**
		 * 导出极课讲课
		 */
		@POST("groupchat/{roomId}/live_album/")
		Call<AlbumDetailResult> exportLiveTeachCourse(@Path("roomId") String chatRoomId, @Body RequestExportLiveTeachCourse params);

		/**
		 * The Url parameter replaces the base URL entirely, so the caller picks the full endpoint.
		 */
		@POST
		Observable<BaseGetResult> postVideoReportData(@Url String url, @Body SVideoPostData postData);

		/**
		 * This endpoint and the two below it are called only through weChatWebInterface in the
		 * implementation below.
		 */
		@POST("course/api/comment/add/{id}")
		Observable<ClassRoomCommentAddResult> postComment(@Path("id") long id, @Body SParamCourseComment parguest);

		@GET("course/api/detail/{id}")
		Observable<SCourseInfoV2> getDetailInfo(@Path("id") long id);

		@GET("course/api/comment/list/{id}")
		Observable<SCourseCommentListResource> getCommentList(
				@Path("id") long id,
				@Query("offset") int offset,
				@Query("limit") int limit);

		@POST("schoolclass/api/like")
		Observable<SPraiseCourseResult> praise(@Body SPraiseCourseParam parguest);
	}

	/**
	 * Sent as the type query to the shared comment endpoint, so comments for a daily news item
	 * come back instead of those with type "course".
	 */
	public static final String NEW_READ_TYPE = "newread";

	public static class CourseInteractorImpl implements CourseRepository {

		/**
		 * Built once per CourseInteractorImpl instance, against the default base URL that
		 * createService picks.
		 */
		CourseWebInterface webInterface = BaseInteractor.createService(CourseWebInterface.class);

		/**
		 * ApiUrls.currentDomainInfo() is read once, when the instance is built, so a later domain
		 * change does not reach this field.
		 */
		CourseWebInterface weChatWebInterface = BaseInteractor.createService(CourseWebInterface.class, ApiUrls.currentDomainInfo().weChat);

		@Override
		public Observable<BaseGetResult> reportVideoData(SVideoPostData postData) {
			// The report goes to a fixed absolute address, ignoring both base URLs, and
			// ioToMainShared sets the threading for the stream.
			return webInterface.postVideoReportData("https://stats.example:443/report", postData)
					.compose(SchedulerTransformers.ioToMainShared());
		}

		@Override
		public Observable<ClassRoomCommentAddResult> postCourseComment(long courseId, SParamCourseComment comment) {
			return weChatWebInterface.postComment(courseId, comment).compose(BaseInteractor.resultTransformer());
		}

		@Override
		public Observable<CourseInfo> getClassroomCourseInfo(long courseId) {
			// Order matters here. The map receives whatever responseTransformer emits, typed as
			// SCourseInfoV2, and resultTransformer then acts on the converted CourseInfo.
			return weChatWebInterface.getDetailInfo(courseId)
					.compose(BaseInteractor.responseTransformer())
					.map(new Func1<SCourseInfoV2, CourseInfo>() {
						@Override
						public CourseInfo call(SCourseInfoV2 sCourseInfoV2) {
							// Returns null instead of throwing when the emitted item is null.
							return sCourseInfoV2 != null ? sCourseInfoV2.toCourseInfo() : null;
						}
					})
					.compose(BaseInteractor.resultTransformer());
		}

		@Override
		public Observable<MyCourseListResult> getMyCourses(int limit, int offset) {
			// Takes limit before offset, unlike getCourses. For example, getMyCourses(20, 40) asks
			// for 20 items starting at 40.
			return webInterface.getMyCourseInfo(limit, offset);
		}


		@Override
		public Observable<VideoCourse> getRoomVideoCourse2(String roomId) {
			return webInterface.getRoomVideoCourse(roomId);
		}

		@Override
		public void recordCourseClick(int courseId, Callback<Result> callback) {
			// enqueue returns at once, and the callback later gets either the response or the
			// failure.
			webInterface.postHistoryCourseClick(courseId)
					.enqueue(callback);
		}

		@Override
		public void exportLiveTeachCourse2(String roomId, RequestExportLiveTeachCourse params, Callback<AlbumDetailResult> callback) {
			webInterface.exportLiveTeachCourse(roomId, params).enqueue(callback);
		}

		@Override
		public Observable<com.zentania.android.model.CourseInfo> getCourseInfo(int courseId) {
			// subscribeOn and observeOn both use io, so the request and the map below run off the
			// main thread. A caller that updates views must switch threads itself.
			return webInterface.getInfo(courseId)
					.observeOn(Schedulers.io())
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.io())
					.map(new Func1<SCourseInfo, com.zentania.android.model.CourseInfo>() {
						@Override
						public com.zentania.android.model.CourseInfo call(SCourseInfo sCourseInfo) {
							// Yields com.zentania.android.model.CourseInfo, a different class from
							// the imported classroom CourseInfo that getClassroomCourseInfo
							// returns.
							return sCourseInfo != null ? sCourseInfo.toCourseInfo() : null;
						}
					});
		}


		@Override
		public Observable<ClassRoomCommentResult> getCourseComments(String id, int offset, int limit) {
			return webInterface.getCourseComment(id, "course", offset, limit);
		}

		@Override
		public Observable<ClassRoomCommentResult> getCourseCommentsById(long id, int offset, int limit) {
			// Same endpoint as getCourseComments. The long id is turned into its decimal string,
			// so 42L is sent as id=42.
			return webInterface.getCourseComment(String.valueOf(id), "course", offset, limit);
		}

		@Override
		public Observable<ClassRoomCommentResult> getCommentList2(long courseId, int offset, int limit) {
			return weChatWebInterface.getCommentList(courseId, offset, limit)
					.compose(BaseInteractor.responseTransformer())
					.map(new Func1<SCourseCommentListResource, ClassRoomCommentResult>() {
						@Override
						public ClassRoomCommentResult call(SCourseCommentListResource sCourseCommentListResource) {
							// Converts the comment list resource into the same
							// ClassRoomCommentResult type the older comment endpoint returns.
							return sCourseCommentListResource != null ? sCourseCommentListResource.toClassRoomCommentResult() : null;
						}
					}).compose(BaseInteractor.resultTransformer());
		}

		@Override
		public Observable<ClassRoomCommentResult> getNewReadComments(String dailyNewsId, int offset, int limit) {
			// Reuses the course comment endpoint. Only the type value differs, and it selects
			// daily news comments.
			return webInterface.getCourseComment(dailyNewsId, NEW_READ_TYPE, offset, limit);
		}

		@Override
		public Observable<ClassRoomCommentAddResult> submitCourseComment2(ClassRoomCommentPostData params) {
			return webInterface.submitCourseComment(params);
		}


		@Override
		public Observable<CourseCategoryResult> getCourseCategories() {
			return webInterface.getCourseCategory();
		}

		@Override
		public Observable<CourseResult> getCourses(int category, int offset, int limit) {
			return webInterface.getCourse(category, offset, limit);
		}

		@Override
		public Observable<SCourseInfoOld> getLegacyCourseInfo(int courseId) {
			return webInterface.getInfo_V_5_1(courseId);
		}

		@Override
		public void signIn(int courseId, Callback<Result> callback) {
			webInterface.getSignIn(courseId).enqueue(callback);
		}

		@Override
		public Observable<SPraiseCourseResult> praiseCourse(String id, String type) {
			// A new param object is built per call from the two strings, with no check on either
			// value.
			SPraiseCourseParam paramData = new SPraiseCourseParam();
			paramData.id = id;
			paramData.type = type;
			return webInterface.praise(paramData);
		}
	}

	/**
	 * Callers depend on this contract, not on the Retrofit interface. Methods that return
	 * Observable start no request until subscribed, and the void methods start theirs immediately
	 * and report through the callback.
	 */
	public interface CourseRepository {

		Observable<CourseCategoryResult> getCourseCategories();

		Observable<CourseResult> getCourses(int category, int offset, int limit);

		Observable<com.zentania.android.model.CourseInfo> getCourseInfo(int courseId);

		Observable<SCourseInfoOld> getLegacyCourseInfo(int courseId);

		Observable<ClassRoomCommentResult> getCourseComments(String id, int offset, int limit);

		Observable<ClassRoomCommentResult> getCourseCommentsById(long id, int offset, int limit);

		Observable<ClassRoomCommentResult> getCommentList2(long courseId, int offset, int limit);

		Observable<CourseInfo> getClassroomCourseInfo(long courseId);

		Observable<ClassRoomCommentResult> getNewReadComments(String dailyNewsId, int offset, int limit);

		Observable<ClassRoomCommentAddResult> postCourseComment(long courseId, SParamCourseComment comment);

		Observable<ClassRoomCommentAddResult> submitCourseComment2(ClassRoomCommentPostData params);

		Observable<MyCourseListResult> getMyCourses(int limit, int offset);

		/**
		 * Sends the sign-in asynchronously, and the result arrives only through the callback.
		 */
		void signIn(int courseId, Callback<Result> callback);

		Observable<VideoCourse> getRoomVideoCourse2(String roomId);

		void exportLiveTeachCourse2(String roomId, RequestExportLiveTeachCourse request, Callback<AlbumDetailResult> callback);

		Observable<BaseGetResult> reportVideoData(SVideoPostData data);

		void recordCourseClick(int courseId, Callback<Result> callback);

		Observable<SPraiseCourseResult> praiseCourse(String id, String type);
	}


}

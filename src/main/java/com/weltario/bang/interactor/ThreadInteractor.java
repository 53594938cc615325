/*
 * Covers forum thread traffic: reading a thread's posts and school card, praising, reporting,
 * collecting, polling, cancelling an activity sign-up, uploading an attachment, and creating or
 * replying to threads. ThreadImpl maps each ThreadApi call onto one ThreadWebInterface request and
 * returns the Observable unsubscribed. It holds two services built at construction, one from
 * getWebApi and one from BaseInteractor.createService, and its other methods obtain a fresh
 * service per call. ThreadUrlBuilder separately assembles the topic-list URL as a string without
 * sending anything.
 */
package com.weltario.bang.interactor;

import android.net.Uri;
import android.text.TextUtils;

import com.weltario.bang.model.Result;
import com.weltario.bang.model.ThreadReplyResult;
import com.weltario.bang.thread.bean.ThreadPostResult;
import com.weltario.bang.thread.bean.ThreadRequestData;
import com.zentania.android.thread.pojo.ResultSchoolCard;
import com.zentania.android.util.ApiUrls;
import com.evnera.develop.storage.ProgressRequestBody;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public class ThreadInteractor extends BaseInteractor {

	public interface ThreadApi {

		Observable<Result> cancelActivitySignUp2(long tid);

		Observable<Result> threadPoll2(long tid, String optionsId);

		/**
		 * Arguments map positionally onto getThreadPost, so authorId fills the type query
		 * parameter and endPid fills pid.
		 */
		Observable<ThreadPostResult> getThreadPost2(long tid, int authorId, int skip,
				int width, long endPid, int recmd, String task_id, String from);

		Observable<ResultSchoolCard> getSchoolCard2(String threadId, String ids);

		Observable<Result> praiseThread2(long fId, long tid, long pid, long authorId,
				int type);

		Observable<Result> reportThread2(long fId, long tid, long pid, String message);

		Observable<Result> collect2(long tid);

		Observable<Result> cancelCollect2(long collid);

		Observable<ThreadReplyResult> createThread(ThreadRequestData data);

		Observable<ThreadReplyResult> replyThread(ThreadRequestData data);

		Observable<Result> uploadFileWithProgress(String path,
				ProgressRequestBody.ProgressListener progress);

		Observable<Result> uploadFile(String path);
	}

	/**
	 * Retrofit leaves out any Field or Query whose value is null; this is how createThread drops
	 * schid.
	 */
	private interface ThreadWebInterface {
		@GET("forum/topic/list")
		Observable<ThreadPostResult> getThreadPost(@Query("tid") long tid,
				@Query("type") int type, @Query("skip") int skip,
				@Query("width") int width, @Query("pid") long pid,
				@Query("recmd") int recmd, @Query("task_id") String taskId,
				@Query("from") String from);

		@GET("school/card/{threadId}/")
		Observable<ResultSchoolCard> getSchoolCard(
				@Path("threadId") String threadId, @Query("ids") String ids);

		@FormUrlEncoded
		@POST("forum/thread/Praise")
		Observable<Result> praiseThread(@Field("fid") long fId,
				@Field("tid") long tid, @Field("pid") long pid,
				@Field("authorid") long authorId, @Field("type") int type);

		@FormUrlEncoded
		@POST("forum/thread/Report")
		Observable<Result> reportThread(@Field("fid") long fId,
				@Field("tid") long tid, @Field("pid") long pid,
				@Field("message") String message);

		@FormUrlEncoded
		@POST("forum/thread/setcoll")
		Observable<Result> collect(@Field("tid") long tid);

		@FormUrlEncoded
		@POST("forum/thread/delcoll")
		Observable<Result> cancelCollect(@Field("collid") long collid);

		@FormUrlEncoded
		@POST("forum/thread/add")
		Observable<ThreadReplyResult> create(@Field("fid") int fid,
				@Field("title") String title, @Field("content") String content,
				@Field("atthids") String atthids, @Field("ident") int ident,
				@Field("schid") String schid);

		@FormUrlEncoded
		@POST("forum/topic/add")
		Observable<ThreadReplyResult> reply(@Field("fid") int fid,
				@Field("tid") long tid, @Field("pid") int pid,
				@Field("schid") int schid, @Field("title") String title,
				@Field("content") String content,
				@Field("atthids") String atthids, @Field("ident") int ident);

		@FormUrlEncoded
		@POST("forum/topic/poll")
		Observable<Result> threadPoll(@Field("tid") long tid,
				@Field("optionid") String optionsId);

		@GET("forum/topic/activity")
		Observable<Result> cancelActivitySignUp(@Query("tid") long tid);

		/**
		 * Multipart POST carrying the file as one part; the part's name and filename come from the
		 * annotation string, not from the local path.
		 */
		@Multipart
		@POST("forum/upload")
		Observable<Result> upload(
				@Part("filedata\"; filename=\"IMG_20150920_095204.jpg\"") RequestBody lists);

	}

	public static class ThreadImpl implements ThreadApi {

		/**
		 * Built once when ThreadImpl is constructed; only getThreadPost2 uses it.
		 */
		ThreadWebInterface webApi = getWebApi(ThreadWebInterface.class);

		/**
		 * Second service, from BaseInteractor.createService, used only by getSchoolCard2.
		 */
		ThreadWebInterface schoolWebApi = BaseInteractor.createService(ThreadWebInterface.class);
		
		@Override
		public Observable<ThreadPostResult> getThreadPost2(long tid, int authorId,
				int skip, int width, long endPid, int recmd, String task_id, String from) {
			return webApi.getThreadPost(tid, authorId, skip, width, endPid, recmd, task_id, from);
		}

		@Override
		public Observable<ResultSchoolCard> getSchoolCard2(String threadId, String ids) {
			return schoolWebApi.getSchoolCard(threadId, ids);
		}

		/**
		 * From here on, each method asks getWebApi for a new service per call instead of reusing
		 * webApi.
		 */
		@Override
		public Observable<Result> praiseThread2(long fId, long tid, long pid,
				long authorId, int type) {
			return getWebApi(ThreadWebInterface.class).praiseThread(fId, tid,
					pid, authorId, type);
		}

		@Override
		public Observable<Result> reportThread2(long fId, long tid, long pid,
				String message) {
			return getWebApi(ThreadWebInterface.class).reportThread(fId, tid,
					pid, message);
		}

		@Override
		public Observable<Result> cancelActivitySignUp2(long tid) {
			return getWebApi(ThreadWebInterface.class)
					.cancelActivitySignUp(tid);
		}

		@Override
		public Observable<Result> threadPoll2(long tid, String optionsId) {
			return getWebApi(ThreadWebInterface.class).threadPoll(tid,
					optionsId);
		}

		@Override
		public Observable<Result> collect2(long tid) {
			return getWebApi(ThreadWebInterface.class).collect(tid);
		}

		@Override
		public Observable<Result> cancelCollect2(long collid) {
			return getWebApi(ThreadWebInterface.class).cancelCollect(collid);
		}

		/**
		 * The path is wrapped in a File and handed, together with the listener, to
		 * ProgressRequestBody, which becomes the upload part.
		 */
		@Override
		public Observable<Result> uploadFileWithProgress(String path,
				ProgressRequestBody.ProgressListener progress) {
			File file = new File(path);
			return getWebApi(ThreadWebInterface.class)
					.upload(new ProgressRequestBody(
							file, progress));
		}

		/**
		 * Same upload without progress reporting: the file is sent as an application/octet-stream
		 * body built by OkHttp, which opens the file only when the body is written.
		 */
		@Override
		public Observable<Result> uploadFile(String path) {
			File file = new File(path);
			return getWebApi(ThreadWebInterface.class)
					.upload(RequestBody.create(
							MediaType.parse("application/octet-stream"), file));
		}
		
		/**
		 * ident is always 2. schid is sent only for a positive schoolId, so schoolId 15 becomes
		 * the string 15, while 0 or a negative id yields null and the field is omitted.
		 */
		@Override
		public Observable<ThreadReplyResult> createThread(ThreadRequestData data) {
			return getWebApi(ThreadWebInterface.class)
					.create(data.forumId, data.title,
							data.content, data.atthids, 2,
							data.schoolId > 0 ? String
									.valueOf(data.schoolId) : null);
		}
		
		/**
		 * ident is again fixed at 2, but schoolId is passed as an int, so schid is sent even when
		 * it is 0.
		 */
		@Override
		public Observable<ThreadReplyResult> replyThread(ThreadRequestData data) {
			return getWebApi(ThreadWebInterface.class).reply(data.forumId,
					data.threadId, data.floorId, data.schoolId, data.title,
					data.content, data.atthids, 2);
		}
	}

	/**
	 * Mutable holder for topic-list query options; set the public fields after construction, then
	 * call buildUrl, which reads them at that moment.
	 */
	public static class ThreadUrlBuilder {
		public long tid;
		/**
		 * With the defaults, type 1 and pid 0 are still written, while recmd false and taskId 0
		 * add nothing.
		 */
		public int type = 1;
		public int skip;
		public int width;
		public long pid = 0;
		public boolean recmd = false;
		public int taskId;
		public String from;

		public ThreadUrlBuilder(long tid) {
			this.tid = tid;
		}

		/**
		 * Starts from ApiUrls.topicListUrl, keeping any query it already has, and appends encoded
		 * parameters in a fixed order. For tid 42 with defaults and skip 20, the result ends in
		 * tid=42&type=1&skip=20&width=0&pid=0 followed by the fixed v parameter.
		 */
		public String buildUrl() {
			Uri.Builder uriBuilder = Uri
					.parse(ApiUrls.topicListUrl())
					.buildUpon();
			uriBuilder.appendQueryParameter("tid", String.valueOf(tid));
			uriBuilder.appendQueryParameter("type", String.valueOf(type));
			uriBuilder.appendQueryParameter("skip", String.valueOf(skip));
			uriBuilder.appendQueryParameter("width", String.valueOf(width));
			uriBuilder.appendQueryParameter("pid", String.valueOf(pid));
			uriBuilder.appendQueryParameter("v", "6.01");
			// task_id is added only when positive, from only when non-null and non-empty, and
			// recmd as 1 only when true; otherwise each is left out entirely.
			if (taskId > 0) {
				uriBuilder.appendQueryParameter("task_id",
						String.valueOf(taskId));
			}
			if (!TextUtils.isEmpty(from)) {
				uriBuilder.appendQueryParameter("from", from);
			}
			if (recmd) {
				uriBuilder.appendQueryParameter("recmd", "1");
			}
			return uriBuilder.toString();
		}
	}
}

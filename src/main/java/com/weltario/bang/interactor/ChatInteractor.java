/*
 * Chat-room network calls behind the ChatService2 interface. Two go through a Retrofit service
 * obtained from BaseInteractor and deliver their result to a Retrofit Callback asynchronously. The
 * third downloads audio with a plain OkHttp client. Callers depend on ChatService2, and
 * ChatInteractorImpl implements it.
 */
package com.weltario.bang.interactor;

import com.weltario.bang.chat.bean.AlbumDetailResult;
import com.weltario.bang.component.LiveTeachChatComponent;
import com.weltario.bang.http.ApiConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class ChatInteractor extends BaseInteractor {

	public static class ChatInteractorImpl implements ChatService2 {

		/**
		 * Each ChatInteractorImpl owns its own client, used only by downloadAudio and separate
		 * from the Retrofit services.
		 */
		OkHttpClient client = new OkHttpClient();

		/**
		 * A stamp of zero or less becomes null, and Retrofit leaves out null query parameters. So
		 * minStamp 0 with maxStamp 1500 sends only maxstamp=1500, and both zero send neither.
		 */
		@Override
		public void getTeacherMessages(String chatRoomId, long minStamp, long maxStamp,
									   Callback<LiveTeachChatComponent.TeacherMessageResult> callback) {
			BaseInteractor.createService(WebInterface.class)
					.getTeacherMessageList(
							chatRoomId,
							minStamp > 0 ? String.valueOf(minStamp) : null,
							maxStamp > 0 ? String.valueOf(maxStamp) : null).enqueue(callback);
		}

		@Override
		public void getAlbumDetail2(Callback<AlbumDetailResult> callback, int chatRoomId, int roomId) {
			BaseInteractor.createService(WebInterface.class)
					.getAlbumDetail(chatRoomId, roomId)
					.enqueue(callback);
		}

		@Override
		public void downloadAudio(okhttp3.Callback callback, String fullUrl) {
			// This bypasses the Retrofit services, so the auth and User-Agent headers are set by
			// hand, which needs ApiConfig.init to have run. fullUrl must be absolute, since no
			// base URL applies here.
			Request request = new Request.Builder().url(fullUrl)
					.header(ApiConfig.AUTH_HEADER, ApiConfig.getOAuthToken())
					.header(ApiConfig.USER_AGENT_HEADER, ApiConfig.getUserAgent())
					.header("Content-Type", "audio/amr")
					.build();

			client.newCall(request).enqueue(callback);
		}
	}

	private interface WebInterface {

		/**
		 * 获取讲课消息列表
		 */
		@GET("groupchat/{chat_room_id}/conversation/")
		Call<LiveTeachChatComponent.TeacherMessageResult> getTeacherMessageList(
				@Path("chat_room_id") String chatRoomId,
				@Query("minstamp") String minStamp,
				@Query("maxstamp") String maxStamp
		);

		@GET("groupchat/{chat_room_id}/live_album/{album_id}/")
		Call<AlbumDetailResult> getAlbumDetail(
				@Path("chat_room_id") int chatRoomId,
				@Path("album_id") int albumId);

	}

	public interface ChatService2 {
		void getTeacherMessages(String chatRoomId, long minStamp, long maxStamp,
								Callback<LiveTeachChatComponent.TeacherMessageResult> callback);

		void getAlbumDetail2(Callback<AlbumDetailResult> callback, int chatRoomId, int roomId);

		void downloadAudio(okhttp3.Callback callback, String fullUrl);
	}

}

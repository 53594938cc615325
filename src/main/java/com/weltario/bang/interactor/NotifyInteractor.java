package com.weltario.bang.interactor;

import org.json.JSONArray;

import retrofit2.http.GET;

import rx.g_2;

/**
 * Fetches the notice counts for the group-chat user.
 */
public class NotifyInteractor extends BaseInteractor {
	
	public interface NotifyInterface {
		
		 @GET("/groupchat/user/notice/get")
	     g_2<JSONArray> getNotifyMessageCount();
	}
	
	public interface NotifyApi {
		g_2<JSONArray> getNotifyCount();
	}
	
	public static class NotifyImpl implements NotifyApi {

		@Override
		public g_2<JSONArray> getNotifyCount() {
			return getApi(NotifyInterface.class).getNotifyMessageCount();
		}
		
	}
}

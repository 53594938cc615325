/*
 * Exposes one stream: NotifyImpl builds the public NotifyInterface through
 * BaseInteractor.createService and returns, unsubscribed, the Observable for a GET of the
 * group-chat user notice endpoint, parsed as a JSONArray.
 */
package com.weltario.bang.interactor;

import org.json.JSONArray;

import retrofit2.http.GET;

import rx.Observable;

public class NotifyInteractor extends BaseInteractor {
	
	public interface NotifyInterface {
		
		 @GET("/groupchat/user/notice/get")
	     Observable<JSONArray> getNotifyMessageCount();
	}
	
	public interface NotifyApi {
		Observable<JSONArray> getNotifyCount();
	}
	
	public static class NotifyImpl implements NotifyApi {

		@Override
		public Observable<JSONArray> getNotifyCount() {
			return BaseInteractor.createService(NotifyInterface.class).getNotifyMessageCount();
		}
		
	}
}

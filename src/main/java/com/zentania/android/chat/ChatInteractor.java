/*
 * Supplies the chat room list through the ChatRoomSource interface. The remote implementation
 * builds a Retrofit service from the private WebInterface and returns the request as an RxJava
 * Observable.
 */
package com.zentania.android.chat;

import com.weltario.bang.interactor.BaseInteractor;
import com.weltario.bang.model.XmppUserChatRooms;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ChatInteractor {

    public interface ChatRoomSource {

        /**
         * 获取聊天室列表
         */
        Observable<XmppUserChatRooms> fetchRoomList(int limit);
    }

    public static class ChatRoomRemoteSource implements ChatRoomSource {

        WebInterface webApi;

        public ChatRoomRemoteSource() {
            this.webApi = BaseInteractor.createService(WebInterface.class);
        }

        /**
         * With limit 20 the request is GET api/v1/user_chat_room/?limit=20; since results also
         * arrive on an IO thread, UI subscribers must switch to the main thread themselves.
         */
        @Override
        public Observable<XmppUserChatRooms> fetchRoomList(int limit) {
            // The request and its scheduling all use the same Schedulers.io() scheduler.
            return webApi.getRoomList(limit)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io());
        }
    }


    private interface WebInterface {

        @GET("api/v1/user_chat_room/")
        Observable<XmppUserChatRooms> getRoomList(@Query("limit") int limit);
    }
}

/*
 * Loads a chat room's course history and its image-and-text album page by page. LiveHistoryImpl
 * builds a service per call through BaseInteractor.createService and enqueues the request, so each
 * result reaches the caller's Callback asynchronously. getLatestLiveHistory is only a preset over
 * getLiveHistory2.
 */
package com.weltario.bang.interactor;

import com.weltario.bang.model.ImgTextHistoryItem;
import com.weltario.bang.model.LiveHistoryItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class LiveHistoryInteractor extends BaseInteractor {

    public interface LiveHistoryApi {
        void getLiveHistory2(Callback<LiveHistoryItem> callback, String chatRoom, int limit, int offset);

        void getLatestLiveHistory(Callback<LiveHistoryItem> callback, String chatroom);

        void getImgTextHistoryList(Callback<ImgTextHistoryItem> callback, String chatRoom, int limit, int offset);
    }

    private interface LiveHistoryInterface {
        @GET("groupchat/chat_room_course/history/")
        Call<LiveHistoryItem> getLiveHistory(@Query("chat_room_id") String chatRoom, @Query("limit") int limit, @Query("offset") int offset);

        /**
         * Here the chat room id goes into the URL path, while the course-history request sends it
         * as a chat_room_id query parameter.
         */
        @GET("groupchat/{chat_room_id}/live_album/")
        Call<ImgTextHistoryItem> getImgTextHistory(@Path("chat_room_id") String chatRoom, @Query("limit") int limit, @Query("offset") int offset);
    }

    public static class LiveHistoryImpl implements LiveHistoryApi {
        /**
         * Asks for the first 100 entries, with limit 100 at offset 0; anything beyond that needs
         * getLiveHistory2 with a larger offset.
         */
        @Override
        public void getLatestLiveHistory(Callback<LiveHistoryItem> callback, String chatroom) {
            getLiveHistory2(callback, chatroom, 100, 0);
        }

        @Override
        public void getLiveHistory2(Callback<LiveHistoryItem> callback, String chatRoom, int limit, int offset) {
            BaseInteractor.createService(LiveHistoryInterface.class).getLiveHistory(chatRoom, limit, offset).enqueue(callback);
        }

        @Override
        public void getImgTextHistoryList(Callback<ImgTextHistoryItem> callback, String chatRoom, int limit, int offset) {
            BaseInteractor.createService(LiveHistoryInterface.class).getImgTextHistory(chatRoom, limit, offset).enqueue(callback);
        }
    }
}

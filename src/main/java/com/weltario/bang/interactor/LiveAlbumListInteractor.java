/*
 * Fetches one page of live-group albums: LiveAlbumListImpl builds a service through
 * BaseInteractor.createService and enqueues a GET with limit and offset as query parameters,
 * delivering the parsed LiveAlbumList to the Callback asynchronously.
 */
package com.weltario.bang.interactor;

import com.weltario.bang.model.LiveAlbumList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class LiveAlbumListInteractor extends BaseInteractor {
    public interface LiveAlbumListApi {
        void getLiveAlbumList(Callback<LiveAlbumList> callback, int limit, int offset);
    }

    private interface LiveAlbumListInterface {
        @GET("groupchat/live_group/")
        Call<LiveAlbumList> geLiveAlbumList(@Query("limit") int limit, @Query("offset") int offset);

    }

    /**
     * Arguments pass through unchanged; for example, limit 20 with offset 40 asks for twenty
     * entries starting after the first forty.
     */
    public static class LiveAlbumListImpl implements LiveAlbumListApi {
        @Override
        public void getLiveAlbumList(Callback<LiveAlbumList> callback, int limit , int offset) {
            BaseInteractor.createService(LiveAlbumListInterface.class).geLiveAlbumList(limit, offset).enqueue(callback);
        }
    }


}

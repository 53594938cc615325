/*
 * Fetches advertising data for the splash screen: SplashApiImpl builds an ISplashData service on
 * each call and enqueues the GET, so the callback gets the result asynchronously.
 */
package com.zentania.android.interactor;

import com.weltario.bang.interactor.BaseInteractor;
import com.weltario.bang.model.LoopPictureResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class SplashInteractor extends BaseInteractor {

    public interface ISplashData {
        @GET("/api/v1/advertising/")
        Call<LoopPictureResult> getSplashData(@Query("ad_type") int ad_type,
                                        @Query("channel") String channel,
                               @Query("version") int version);
    }

    public interface SplashApi {
        void getSplashAds(int ad_type, String channel, int version, Callback<LoopPictureResult> callback);
    }


    public static class SplashApiImpl implements SplashApi {

        public SplashApiImpl() {
        }

        @Override
        public void getSplashAds(final int ad_type, final String channel, final int version, Callback<LoopPictureResult> callback) {
            // Ad type, channel and version all travel as query parameters, and Retrofit leaves out
            // a null channel.
            BaseInteractor.createService(ISplashData.class).getSplashData(ad_type, channel, version).enqueue(callback);
        }
    }


}

/*
 * Fetches advertising data from the api/v1/advertising endpoint through Retrofit and RxJava.
 * ApiImpl creates one service proxy via createService and sends an integer ad type together with
 * the channel string from the application instance. getDefaultAd fixes the type to AD_TYPE_11 and
 * routes errors through onErrorResumeNext, while getAd2 lets the caller choose the type and passes
 * errors through unchanged.
 */
package com.zentania.android.interactor;

import com.weltario.bang.BangApplication;
import com.weltario.bang.interactor.BaseInteractor;
import com.zentania.android.pojo.AdvertiseResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.functions.Func1;
import rx.Observable;

public class AdvertiseInteractor extends BaseInteractor {

    /**
     * Integer codes sent as the ad_type query value; the sequence skips 4 and 5.
     */
    public static final int AD_TYPE_0 = 0;
    public static final int AD_TYPE_1 = 1;
    public static final int AD_TYPE_2 = 2;
    public static final int AD_TYPE_3 = 3;
    public static final int AD_TYPE_6 = 6;
    public static final int AD_TYPE_7 = 7;
    public static final int AD_TYPE_8 = 8;
    public static final int AD_TYPE_9 = 9;
    public static final int AD_TYPE_10 = 10;
    public static final int AD_TYPE_11 = 11;
    public static final int AD_TYPE_12 = 12;

    public interface Api {
        Observable<AdvertiseResult> getDefaultAd();
        Observable<AdvertiseResult> getAd2(int type);
    }

    public static class ApiImpl implements Api {
        WebInterface service = createService(WebInterface.class);

        @Override
        public Observable<AdvertiseResult> getDefaultAd() {
            // The channel is read on every call rather than cached in the field, so each request
            // carries the value the application returns at that moment.
            return service.getAd(AD_TYPE_11, BangApplication.getInstance().getChannel()).onErrorResumeNext(new Func1() {
                @Override
                public Object call(Object o) {
                    return fallback((Throwable)o);
                }

                protected Observable<? extends AdvertiseResult> fallback(Throwable error) {
                    return null;
                }
            });
        }

        @Override
        public Observable<AdvertiseResult> getAd2(int type) {
            return service.getAd(type, BangApplication.getInstance().getChannel());
        }
    }

    private interface WebInterface {
        @GET("api/v1/advertising")
        Observable<AdvertiseResult> getAd(
                @Query("ad_type") int type,
                @Query("channel") String channel
        );
    }
}

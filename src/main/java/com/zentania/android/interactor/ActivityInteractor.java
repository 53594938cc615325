/*
 * Exposes the forum activity lookup behind the Api interface. ApiImpl gets a Retrofit service from
 * getWebApi and passes getActivity2 straight to a GET on /forum/thread/activity/, which returns
 * the result as an RxJava Observable.
 */
package com.zentania.android.interactor;

import com.weltario.bang.home.model.ActivityResult;
import com.weltario.bang.interactor.BaseInteractor;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class ActivityInteractor extends BaseInteractor {

    public interface Api {
        Observable<ActivityResult> getActivity2(int showNum,int type,int isCmp);
    }

    public static class ApiImpl implements Api {
        ActivityInterface service = getWebApi(ActivityInterface.class);

        @Override
        public Observable<ActivityResult> getActivity2(int showNum, int type, int isCmp) {
            return service.getActivity(showNum, type, isCmp);
        }
    }

    /**
     * Each int argument becomes a query parameter, named shownum, type and iscmp in that order.
     */
    private interface ActivityInterface {
        @GET("/forum/thread/activity/")
        Observable<ActivityResult> getActivity(
                @Query("shownum") int showNum,
                @Query("type") int type,
                @Query("iscmp") int isCmp
        );
    }
}

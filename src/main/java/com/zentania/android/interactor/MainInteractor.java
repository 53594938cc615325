package com.zentania.android.interactor;

import com.weltario.bang.interactor.BaseInteractor;
import com.zentania.android.pojo.SDomainResult;

import retrofit2.http.GET;
import rx.Observable;

/**
 * App-wide settings fetched at start: the set of server domains the app should talk to.
 */
public class MainInteractor extends BaseInteractor {

    interface MainInterface {
        @GET("api/v1/domains/")
        Observable<SDomainResult> getDomains();
    }

    public interface MainApi {
        /** The domain set ({"enabled": bool, "domains": {...}}) from the current api host. */
        Observable<SDomainResult> fetchDomainInfo();
    }

    public static class MainApiImpl implements MainApi {
        @Override
        public Observable<SDomainResult> fetchDomainInfo() {
            return createService(MainInterface.class).getDomains();
        }
    }
}

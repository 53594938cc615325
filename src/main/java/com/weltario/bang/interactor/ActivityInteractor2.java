/*
 * Loads an activity list through RestClient and hands the status, the parsed ActivityResult and
 * the caller's type to an optional ActivityListCallback, so one callback can tell apart replies
 * for different types. Only the success path is overridden here, so a failed request produces no
 * callback call.
 */
package com.weltario.bang.interactor;

import android.app.Activity;

import com.weltario.bang.home.model.ActivityResult;
import com.zentania.android.util.ApiUrls;
import com.daldaza.RestClient;
import com.daldaza.http.ResponseCallback;

/**
 * Activity list interactor.
 */
public class ActivityInteractor2 {

    public interface ActivityListCallback {
        void onActivityListLoaded(int states, ActivityResult activityResult, int betterType);
    }

    public interface ActivityInteractorContract {
        void loadActivityList(boolean forceRefresh, Activity activity, ActivityListCallback activityListCallback, int betterType);
    }

    public static class ActivityInteractorImpl implements ActivityInteractorContract {
        @Override
        public void loadActivityList(boolean forceRefresh, Activity activity, final ActivityListCallback callback, final int type) {
            // The first URL argument depends on type: it is 3 when type is 1 and 10 for any other
            // value, so type 2 builds threadActivityUrl(10, 1, 2).
            RestClient.getRestful(ApiUrls.threadActivityUrl(type==1 ? 3 : 10, 1,type),
                    new ResponseCallback<ActivityResult>() {
                        @Override
                        public void onSuccess(int states, ActivityResult activityResult) {
                            if (callback != null) {
                                callback.onActivityListLoaded(states,activityResult,type);
                            }
                        }
                    },forceRefresh,activity);

        }
    }
}

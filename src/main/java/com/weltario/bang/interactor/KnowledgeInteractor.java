package com.weltario.bang.interactor;

import android.app.Activity;

import com.weltario.bang.model.KnowledgeResult;
import com.zentania.android.util.ApiUrls;
import com.daldaza.RestClient;
import com.daldaza.http.ResponseCallback;

/**
 * 每日必得 interactor.
 */
public class KnowledgeInteractor {

    /**
     * Receives the today knowledge result just as the response handler gets it; a failed request
     * gives states 0 and a null result.
     */
    public interface KnowledgeCallback {
        void onKnowledgeLoaded(int states, KnowledgeResult knowledgeResult);
    }

    /**
     * 每日必得 interactor.
     */
    public interface KnowledgeInteractorContract {
        void loadKnowledgeList(boolean forceRefresh, Activity activity, KnowledgeCallback knowledgeCallback);
    }

    public static class KnowledgeInteractorImpl implements KnowledgeInteractorContract {

        @Override
        public void loadKnowledgeList(boolean forceRefresh, Activity activity, final KnowledgeCallback callback) {
            // callback is used without a null check; a failure reaches it as a null result.
            RestClient.getRestful(ApiUrls.todayKnowledgeUrl(), new ResponseCallback<KnowledgeResult>() {
                @Override
                public void onSuccess(int states, KnowledgeResult activityResult) {
                    callback.onKnowledgeLoaded(states, activityResult);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    callback.onKnowledgeLoaded(0, null);
                }
            }, forceRefresh,activity);

        }
    }
}

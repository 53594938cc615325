package com.weltario.bang.interactor;

import android.app.Activity;

import com.weltario.bang.model.LoopPictureResult;
import com.daldaza.RestClient;
import com.daldaza.http.ResponseCallback;

/**
 * Loads the carousel pictures (LoopPictureWidget). The only caller passes the full advertising
 * url as the key; a school carousel (isSchool) is read fresh from the web, others may come from
 * the cache.
 */
public class LoopPictureInteractor {

    public interface LoopPictureCallback {
        void onSuccess(int statusCode, LoopPictureResult pictureResult);

        void onFailure(Throwable throwable, String message);
    }

    public static class LoopPictureRequestImpl {

        public void loadLoopPictures(String url, boolean isSchool, Activity activity,
                                     final LoopPictureCallback callback) {
            RestClient.getRestful(url, new ResponseCallback<LoopPictureResult>() {
                @Override
                public void onSuccess(int statusCode, LoopPictureResult result) {
                    callback.onSuccess(statusCode, result);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    callback.onFailure(error, content);
                }
            }, isSchool, activity);
        }
    }
}

/*
 * Fetches a chat channel's announcement list through RestClient and reports it to a
 * ResultCallback. The notice url gets an encoded channel query only when a channel is given.
 * forceRefresh and the activity are passed through to RestClient unchanged. A reply without a list
 * is reported as an error, not as a result.
 */
package com.weltario.bang.interactor;

import android.app.Activity;
import android.net.Uri;

import com.weltario.bang.chat.bean.AnnouncementResult;
import com.zentania.android.util.ApiUrls;
import com.daldaza.RestClient;
import com.daldaza.http.ResponseCallback;

/**
 * Loads the announcements of a channel (the chat room's announcement bar) from the chat room
 * notice list.
 */
public class AnnouncementInteractor {

    public interface AnnouncementRequest {
        void loadAnnouncement(Activity activity, String channel, boolean forceRefresh,
                              BaseInteractor.ResultCallback<AnnouncementResult> callback);
    }

    public static class AnnouncementRequestImpl implements AnnouncementRequest {
        @Override
        public void loadAnnouncement(Activity activity, String channel, boolean forceRefresh,
                                     final BaseInteractor.ResultCallback<AnnouncementResult> callback) {
            String url = ApiUrls.chatRoomNoticeUrl();
            // A null channel leaves the url without a query. Uri.encode escapes characters such as
            // spaces or ampersands, so the value cannot break up the query string.
            if (channel != null) {
                url += "?channel=" + Uri.encode(channel);
            }
            RestClient.getRestful(url, new ResponseCallback<AnnouncementResult>() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(int statusCode, AnnouncementResult result) {
                    // A null result and a result with a null list both go to onError with a null
                    // throwable, so onResult only ever sees a non-null list.
                    if (result != null && result.list != null) {
                        callback.onResult(statusCode, result);
                    } else {
                        callback.onError(null, "announcement list is empty");
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    callback.onError(error, content);
                }

                @Override
                public void onFinish() {
                    callback.onFinish();
                }
            }, forceRefresh, activity);
        }
    }
}

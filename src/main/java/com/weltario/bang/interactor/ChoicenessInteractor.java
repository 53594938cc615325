/*
 * Loads one page of the home push-task list and hands the parsed result to a caller's callback.
 * The default loader builds a GET URL with limit and offset query parameters and logs the request
 * details. It then passes the URL, the refresh flag and the context to RestClient, and forwards
 * only the success result to the callback.
 */
package com.weltario.bang.interactor;

import android.content.Context;

import com.weltario.bang.BangApplication;
import com.weltario.bang.model.UserItem;
import com.zentania.android.pojo.ChoicenessPushResult;
import com.zentania.android.util.ApiUrls;
import com.daldaza.RestClient;
import com.daldaza.http.ResponseHandler;
import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.Charsets;

public class ChoicenessInteractor {
    public final static String TAG = ChoicenessInteractor.class.getSimpleName();
    /**
     * In the default loader the code passed here is always 0, because it is called only from the
     * success handler.
     */
    public interface ChoicenessCallback {
        /**
         * 加载回调
         *
         * @param errorCode 结果吗
         * @param result       加载结果
         */
        void onResult(int errorCode, ChoicenessPushResult result);
    }

    public interface ChoicenessLoader {
        void load(boolean refresh, Context context,
                  ChoicenessCallback callback);

        /**
         * The offset and limit go straight into the query string; this code does not check their
         * ranges.
         */
        void load(boolean refresh, int offset, int limit, Context context,
                  ChoicenessCallback callback);
    }

    public static class DefaultChoicenessLoader implements ChoicenessLoader {

        /**
         * Page size used by the short overload.
         */
        public final static int DEFAULT_LIMIT = 20;

        @Override
        public void load(boolean refresh, Context context,
                         final ChoicenessCallback callback) {
            // Requests the first page, which with these values means offset 0 and limit 20.
            load(refresh, 0, DEFAULT_LIMIT, context, callback);
        }

        @Override
        public void load(boolean refresh, int offset, int limit, Context context,
                         final ChoicenessCallback callback) {
            // The result has the form base?limit=L&offset=O; limit comes first because it is added
            // to the list first.
            StringBuffer urlCreate = new StringBuffer(ApiUrls.pushTaskHomeUrl())
                    .append("?");
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
            params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
            // Encodes the name-value pairs as UTF-8 and joins them with '&', for example
            // "limit=20&offset=40".
            String urlParams = URLEncodedUtils.format(params, Charsets.UTF_8);
            urlCreate.append(urlParams);
            String url = urlCreate.toString();
            Logger.debug(TAG, "今日必读 key--->" + RestClient.getToken());
            Logger.debug(TAG, "今日必读 refreshData force--->" + refresh);
            Logger.debug(TAG, "今日必读 url --->" + url);
            UserItem user = BangApplication.getInstance().getCurrentUser();
            // Reads the current user only for logging; a missing user is logged as null.
            Logger.debug(TAG, "今日必读 user --->" + (user == null ? null : user.grade + "------>" + user.subcity));
            // The refresh flag and context are passed on to RestClient unchanged.
            RestClient.getRestful(url, new ResponseHandler<ChoicenessPushResult>() {
                @Override
                public void onSuccess(ChoicenessPushResult result) {
                    // A null callback is allowed, and the result is then dropped.
                    if (callback != null) {
                        callback.onResult(0, result);
                    }
                }
            }, refresh, context);
        }
    }

}

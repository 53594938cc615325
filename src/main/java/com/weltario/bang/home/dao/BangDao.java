/*
 * Sends follow and unfollow requests for a forum (a Bang) and reports the outcome through a toast
 * and a listener callback. Each call builds a GET with the forum id as "fid", then parses the body
 * into a Result in the asynchronous response handler. Success requires a parsed Result whose
 * errorCode is 0. Any network failure, non-zero code or JSON syntax error counts as failure. The
 * caller's context is passed both to the request and to every toast.
 */
package com.weltario.bang.home.dao;

import android.content.Context;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.model.Bang;
import com.weltario.bang.model.Result;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.Header;

public class BangDao {
    public final static String TAG = BangDao.class.getSimpleName();

    /**
     * 通用关注邦
     */
    public final static void follow(final Context context, final Bang bang, final BangFollowListener listener) {
        // The URL comes from ApiUrls on every call and is not cached, so it reflects whatever
        // ApiUrls returns at request time.
        String forumFollowAddUrl = ApiUrls.forumFollowAddUrl();
        Logger.debug(forumFollowAddUrl);
        RequestParams forumFollowAddParams = new RequestParams();
        // The id is sent as text, so a bang with id 42 becomes fid "42"; bang must not be null.
        forumFollowAddParams.put("fid", "" + bang.id);
        // The handler runs later, after the request completes, so this method returns before the
        // listener hears anything; the listener is dereferenced without a null check on every
        // outcome.
        ApiClient.get(forumFollowAddUrl, forumFollowAddParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable e) {
                Toast.makeText(context, R.string.post_follow_fail, Toast.LENGTH_SHORT).show();
                listener.onFail();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Logs the raw response body before parsing, on success and failure alike.
                Logger.error(responseString);
                Gson gson = BangApplication.getInstance().getGson();
                try {
                    Result result = gson.fromJson(responseString, Result.class);
                    // Gson returns null for an empty body, so an empty response takes the failure
                    // branch rather than throwing.
                    if (result != null && result.errorCode == 0) {
                        listener.onFollow(bang);
                        Toast.makeText(context, R.string.post_follow_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, R.string.post_follow_fail, Toast.LENGTH_SHORT).show();
                        listener.onFail();
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is treated exactly like a rejected request: same failure
                    // toast, same onFail call.
                    e.printStackTrace();
                    Toast.makeText(context, R.string.post_follow_fail, Toast.LENGTH_SHORT).show();
                    listener.onFail();
                }
            }
        }, context);
    }

    /**
     * 通用取消关注邦
     */
    public final static void unfollow(final Context context, final Bang bang, final BangFollowListener listener) {
        // Mirrors follow step for step, differing only in the endpoint, the unfollow strings and
        // calling onUnFollow instead of onFollow.
        String forumFollowAddUrl = ApiUrls.forumFollowDelUrl();
        Logger.debug(forumFollowAddUrl);
        RequestParams forumFollowAddParams = new RequestParams();
        forumFollowAddParams.put("fid", "" + bang.id);
        // Success is judged the same way as in follow: a non-null Result with errorCode 0.
        ApiClient.get(forumFollowAddUrl, forumFollowAddParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable e) {
                Toast.makeText(context, R.string.post_unfollow_fail, Toast.LENGTH_SHORT).show();
                listener.onFail();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Logger.error(responseString);
                Gson gson = BangApplication.getInstance().getGson();
                try {
                    Result result = gson.fromJson(responseString, Result.class);
                    // The listener is told before the success toast is shown, matching the order
                    // in follow.
                    if (result != null && result.errorCode == 0) {
                        listener.onUnFollow(bang);
                        Toast.makeText(context, R.string.post_unfollow_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, R.string.post_unfollow_fail, Toast.LENGTH_SHORT).show();
                        listener.onFail();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.post_unfollow_fail, Toast.LENGTH_SHORT).show();
                    listener.onFail();
                }
            }
        }, context);
    }

    /**
     * One listener serves both operations, so an implementation receives onFollow or onUnFollow on
     * success depending on which method was called, and a shared onFail that does not say which
     * operation failed.
     */
    public interface BangFollowListener {
        void onFollow(Bang bang);
        void onUnFollow(Bang bang);
        void onFail();
    }
}

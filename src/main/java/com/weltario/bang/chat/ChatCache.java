package com.weltario.bang.chat;

import android.content.Context;

import com.weltario.bang.BangApplication;
import com.zentania.android.util.ApiUrls;

/**
 * Cached answers of the chat screens.
 */
public class ChatCache {

    /**
     * The group list shown by GroupActivity (the recommended groups of the current user).
     */
    public static class GroupCache {

        /** Drops the cached group list, so that the next load asks the server (after a join). */
        public static void clear(Context context) {
            String url = ApiUrls.recommendationListUrl() + "&uid=" + BangApplication.getInstance().getCurrentUser().uid;
            BangApplication.getInstance().getDataManager().remove(url);
        }
    }
}

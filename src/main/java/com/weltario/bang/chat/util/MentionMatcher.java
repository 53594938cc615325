package com.weltario.bang.chat.util;

import android.text.TextUtils;

/**
 * Whether a group message mentions the current user: "@" followed by the user's name or by the
 * user's nickname in that room.
 */
public class MentionMatcher {

    public static boolean isMentioned(String content, String userName, String roomNickname) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        return (!TextUtils.isEmpty(userName) && content.contains("@" + userName))
                || (!TextUtils.isEmpty(roomNickname) && content.contains("@" + roomNickname));
    }
}

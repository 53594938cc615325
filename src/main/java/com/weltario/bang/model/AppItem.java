/*
 * App entry with id, name, intro and url, all strings.
 */
package com.weltario.bang.model;

import com.zentania.android.util.ApiUrls;

public class AppItem {
    public String id;

    public String name;

    public String intro;

    public String url;

    /**
     * Parses id as an int for the avatar address, so a null or non-numeric id throws
     * NumberFormatException.
     */
    public String getAvatarUrlById(int avatarSize) {
        return ApiUrls.scaledAvatarUrl(Integer.parseInt(id), avatarSize);
    }
}

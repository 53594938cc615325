/*
 * Account data from a third-party login, all kept as strings and filled from string maps in two
 * separate steps.
 */
package com.weltario.bang.model;

import android.text.TextUtils;

import java.util.Map;

public class SinaItem {

    public String uid;
    public String access_token;
    public String favourites_count;
    public String followers_count;
    public String friends_count;
    public String gender;
    public String location;
    public String description;
    public String screen_name;
    public String verified;
    public String statuses_count;
    public String profile_image_url;

    /**
     * Every field listed here is overwritten, with null for a missing key.
     */
    public void updateData(Map<String, String> map) {
        // Falls back to the id key when uid is missing or empty; e.g. a map holding only id 42
        // gives uid "42".
        uid = map.get("uid");
        if (TextUtils.isEmpty(uid))
            uid = map.get("id");

        favourites_count = map.get("favourites_count");
        location = map.get("location");
        description = map.get("description");
        verified = map.get("verified");
        friends_count = map.get("friends_count");
        gender = map.get("gender");
        screen_name = map.get("screen_name");
        statuses_count = map.get("statuses_count");
        followers_count = map.get("followers_count");
        profile_image_url = map.get("profile_image_url");
    }

    /**
     * Only sets access_token; the profile fields stay as they were.
     */
    public void updateAuthData(Map<String, String> map) {
        access_token = map.get("access_token");
    }

}

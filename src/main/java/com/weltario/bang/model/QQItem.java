/*
 * Account data from a third-party login, filled from string maps in two separate steps.
 */
package com.weltario.bang.model;

import java.util.Map;

public class QQItem {
    public String uid;
    public String access_token;
    public String openid;
    public String screen_name;
    public String verified;
    public String profile_image_url;

    /**
     * Overwrites three profile fields; a key missing from the map sets its field to null.
     */
    public void updateData(Map<String, String> map) {
        screen_name = map.get("screen_name");
        profile_image_url = map.get("profile_image_url");
        openid = map.get("openid");

    }

    public void updateAuthData(Map<String, String> map) {
        uid = map.get("uid");
        access_token = map.get("access_token");
        verified = map.get("verified");
    }
}

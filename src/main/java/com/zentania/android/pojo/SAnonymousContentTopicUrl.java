/*
 * Serialises itself to JSON with the app's shared Gson and wraps the result between the
 * TOPIC_URL_P and TOPIC_URL_S markers to build the string sent to the server.
 */
package com.zentania.android.pojo;

import com.weltario.bang.BangApplication;

/**
 * 功能描述：匿名内容token
 */
public class SAnonymousContentTopicUrl {

    public String type;
    public String text;
    public int id;

    public String toServerString() {
        return TOPIC_URL_P + BangApplication.getInstance().getGson().toJson(this) + TOPIC_URL_S;
    }

    private static final String TOPIC_URL_P = "[jzburl]";
    private static final String TOPIC_URL_S = "[/jzburl]";

}

/*
 * Gson model for one notice: its id, status, app type and timestamps kept as strings, plus two
 * nested bodies. The object key fills ContentBody and the actor key fills ActorBody.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class NoticeInfo {

    public long id;
    public int status;
    @SerializedName("app_type")
    public String appType;
    @SerializedName("object")
    public ContentBody contentBody;
    @SerializedName("actor")
    public ActorBody actorBody;
    /**
     * Both times stay raw strings and are not parsed here.
     */
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("update_time")
    public String updateTime;

    public static class ActorBody {
        public long id;
        @SerializedName("icon_url")
        public String iconUrl;
        public String type;
        public String name;
        /**
         * Read from target_url; the other actor fields use their own names.
         */
        @SerializedName("target_url")
        public String targetUrl;
    }

    public static class ContentBody {
        public long id;
        public String summary;
        public String title;
        public String type;
        public String url;
    }

}

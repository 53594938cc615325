/*
 * Gson model of a forum's detail page. It holds id, name, city, icon, description, member, post
 * and thread counts, follow state, and lists of moderators and experts.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.util.ApiUrls;

import java.util.List;

public class Forum {
    /**
     * 帮主eduuId
     */
    @SerializedName("fid")
    public long id;
    /**
     * 帮主名字
     */
    public String name;
    /**
     * 所属城市名字
     */
    @SerializedName("cityname")
    public String city;

    /**
     * 头像
     */
    public String icon;

    @SerializedName("desc")
    public String descr;

    /**
     * 会员数
     */
    @SerializedName("follows")
    public int memberNumber;

    /**
     * 帖子数
     */
    @SerializedName("posts")
    public int postNumber;

    /**
     * 话题数
     */
    @SerializedName("threads")
    public int threadNumber;

    /**
     * 关注状态:
     * 0 未关注;
     * 1 已关注.
     */
    @SerializedName("state")
    public int followedFlag;


    /**
     * 版主
     */
    @SerializedName("moderator")
    public List<User> moderatorList;
    /**
     * 达人
     */
    @SerializedName("expert")
    public List<User> expertList;

    /**
     * Unannotated, so Gson fills it only from a todayposts key.
     */
    public int todayposts;

    /**
     * 头像URL
     */
    public String getIconUrl() {
        // Inserts icon into a fixed common-image path; a null icon puts the text null into the
        // address.
        return String.format("https://atths.appsite.example/common/%s", icon);
    }

    /**
     * Minimal user whose name and id come from the uname and uid keys.
     */
    public static class User {
        @SerializedName("uname")
        public String name;
        @SerializedName("uid")
        public long id;

        /**
         * Builds this user's avatar address from id at the requested size.
         */
        public String getAvatarUrlById(int avatarSize) {
            return ApiUrls.scaledAvatarUrl(id, avatarSize);
        }

    }
}

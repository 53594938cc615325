package com.weltario.bang.model;

import com.weltario.bang.home.model.HomeBangThread;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.util.ApiUrls;

import java.io.Serializable;
import java.util.List;

/**
 * A bang as returned by the server; equality depends only on id.
 */
public class Bang implements Serializable {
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
     * 头像
     */
    public String icon;

    /**
     * 关注人数
     */
    @SerializedName("follows")
    public int followNumber;

    /**
     * 话题数
     */
    @SerializedName("threads")
    public int threadNumber;

    /**
     * 今日新增话题数
     */
    @SerializedName("todayposts")
    public int todayPostFlag;

    /**
     * 帮主最新主题
     */
    @SerializedName("lastpost")
    public String lastPostTitle;

    /**
     * 关注用户ID列表
     */
    @SerializedName("uidary")
    public List<Long> memberIdList;

    /**
     * 关注状态:
     * 0 未关注;
     * 1 已关注.
     */
    @SerializedName("state")
    public int followedFlag;

    /**
     * 帮内最新帖子
     */
    @SerializedName("showthread")
    public List<HomeBangThread> threadList;

    public long lastScanTime;

    public int searchType = 0;

    public String getAvatarUrlById(long k, int avatarSize) {
        return ApiUrls.scaledAvatarUrl(k, avatarSize);
    }
    /**
     * 头像URL
     */
    public String getIconUrl() {
        // icon is used as a path under the common attachment host; a null icon gives
        // ".../common/null".
        return String.format("https://atths.appsite.example/common/%s", icon);
    }


    /**
     * Two instances are equal when their fid matches. hashCode is derived from the same fid,
     * so hashed collections treat equal instances as the same.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Bang) {
            Bang p = (Bang) o;
            return p.id == this.id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}

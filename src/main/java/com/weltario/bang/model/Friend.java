/*
 * Gson model of a friend entry: id, name, city, relation grade, the mutual-follow flag, and the
 * certification role, intro and sub-role.
 */
package com.weltario.bang.model;

import android.content.Context;

import com.weltario.bang.util.CommonUtil;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.util.ApiUrls;

public class Friend {
    /**
     * friend eduu id;
     */
    @SerializedName("friend_eduu_id")
    public long uid;

    /**
     * friend username;
     */
    @SerializedName("friend_user_name")
    public String username;

    /**
     * 城市（若无则为空串，eg："北京"）
     */
    @SerializedName("friend_city")
    public String city;

    /**
     * 关系（若无则为空串，eg："学长/学姐/同届学子/实习学长/实习学姐"）
     */
    @SerializedName("friend_grade")
    public String grade;

    /**
     * 是否互为好友;
     */
    @SerializedName("is_followed_each")
    public boolean isFollowedEach;

    /**
     * 认证角色
     * 0-未认证
     * 1-毕业生
     * 2-导师
     * 3-同学
     */
    @SerializedName("friend_cert_role")
    public int certRole;
    /**
     * 认证简介
     */
    @SerializedName("friend_cert_intro")
    public String certIntro;

    /**
     * 角色子分类
     */
    @SerializedName("friend_sub_role")
    public String subRole;


    /**
     * 我是否已关注
     */
    public boolean isMyFollowedEach;

    /**
     * Puts city and the relation label that CommonUtil derives from grade together with one space
     * between them; a null city prints as null.
     */
    public String getFriendDescr(Context context) {
        String relation = CommonUtil.getRelationLabel(context, grade);
        return String.format("%s %s", city, relation
        );
    }

    /**
     * Builds the avatar address from uid at the requested size.
     */
    public String getAvatar(int avatarSize) {
        return ApiUrls.scaledAvatarUrl(uid, avatarSize);
    }
}

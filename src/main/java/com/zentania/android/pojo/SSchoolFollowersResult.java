/*
 * Gson result for one page of school followers: the followers from "objects" plus the page's meta
 * block.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 学校关注列表
 */

public class SSchoolFollowersResult {

    @SerializedName("objects")
    public List<SSchoolFollower> followerList;

    public SSchoolFollowersMeta meta;

}

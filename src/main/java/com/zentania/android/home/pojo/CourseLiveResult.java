/*
 * Adds the response's objects array to the fields of BaseMetaResult.Meta, read as SCourseInfo
 * entries into courseInfos.
 */
package com.zentania.android.home.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.pojo.BaseMetaResult;
import com.zentania.android.pojo.SCourseInfo;

import java.util.List;

public class CourseLiveResult extends BaseMetaResult.Meta {
    @SerializedName("objects")
    public List<SCourseInfo> courseInfos;
}

/*
 * Gson-mapped response whose "objects" array becomes a list of categories, each an id and a name.
 */
package com.zentania.android.course.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.pojo.BaseMetaResult;

import java.util.List;

public class CourseCategoryResult extends BaseMetaResult {

    public static class CourseCategory {
       public int id;
       public String name;
    }

    @SerializedName("objects")
    public List<CourseCategory> categories;
}

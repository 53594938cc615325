/*
 * Gson wrapper for a page of search results that wraps each course in an SCourseSearch and keeps
 * the paging meta.
 */
package com.zentania.android.classroom.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.home.pojo.CourseSearchResult;
import com.zentania.android.pojo.BaseMetaResult;

import java.util.ArrayList;
import java.util.List;

public class SCourseSearchListResource extends BaseMetaResult {

    @SerializedName("objects")
    public List<SCourseSearchV2> courseList;

    /**
     * The result list is never null. Null entries in objects are skipped, so a page of three with
     * one null gives two results.
     */
    public CourseSearchResult toCourseSearchResult() {
        CourseSearchResult addSearchResult = new CourseSearchResult();
        addSearchResult.meta = meta;
        addSearchResult.courseList = new ArrayList<>();
        if(courseList != null && courseList.size() > 0) {
            for(SCourseSearchV2 course : courseList) {
                if(course != null)
                    addSearchResult.courseList.add(course.toSCourseSearch());
            }
        }
        return addSearchResult;
    }
}

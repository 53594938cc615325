/*
 * A search response whose objects array is read into SCourseSearch entries.
 */
package com.zentania.android.home.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.pojo.BaseMetaResult;
import com.zentania.android.pojo.SCourseSearch;
import com.zentania.android.ui.search.component.CourseSearchViews;

import java.util.ArrayList;
import java.util.List;

public class CourseSearchResult extends BaseMetaResult {
    @SerializedName("objects")
    public List<SCourseSearch> courseList;


    /**
     * Copies the results into a new list typed as CourseSearchItem, so callers can change it
     * without affecting courseList. The addAll call compiles, which shows that SCourseSearch is a
     * CourseSearchItem.
     */
    public List<CourseSearchViews.CourseSearchItem> getCourseData() {
        List<CourseSearchViews.CourseSearchItem> result = new ArrayList<>();
        result.addAll(courseList);
        return result;
    }
}

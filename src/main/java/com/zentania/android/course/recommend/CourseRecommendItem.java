package com.zentania.android.course.recommend;

/**
 * A list item that carries a recommended course for ViewHolderCourseRecommend.
 */
public interface CourseRecommendItem {
    /** The course data of this item, or null when it has none. */
    CourseRecommendData getDataCourseRecommend();
}

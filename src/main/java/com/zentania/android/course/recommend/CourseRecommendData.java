package com.zentania.android.course.recommend;

import com.zentania.android.pojo.CourseRecommend;

/**
 * Holds the recommended course a ViewHolderCourseRecommend row shows; a null course leaves the row
 * as it is.
 */
public class CourseRecommendData {
    public CourseRecommend courseRecommend;

    public CourseRecommendData(CourseRecommend courseRecommend) {
        this.courseRecommend = courseRecommend;
    }
}

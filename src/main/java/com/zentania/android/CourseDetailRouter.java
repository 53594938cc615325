package com.zentania.android;

import android.content.Context;

import com.github.mzule.activityrouter.router.Routers;

public class CourseDetailRouter {

    public static void openCourseDetail(Context context, Object courseId){
        Routers.open(context, "jzb://course_detail/"+courseId);
    }
}

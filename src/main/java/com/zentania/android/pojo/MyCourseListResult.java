/*
 * Course list page whose getRecyclerViewData wraps each SCourseInfo in a new CourseItem for the
 * course list component, keeping the order the server sent.
 */
package com.zentania.android.pojo;

import com.zentania.android.component.MyCourseListComponent;
import com.zentania.android.recyclerview.items.CourseItem;

import java.util.ArrayList;
import java.util.List;

public class MyCourseListResult extends BaseMetaResult {
    public List<SCourseInfo> objects;

    public List<MyCourseListComponent.CourseListItem> getRecyclerViewData() {
        List<MyCourseListComponent.CourseListItem> data = new ArrayList<>();
        for (SCourseInfo courseInfo : objects) {
            CourseItem courseItem = new CourseItem();
            courseItem.course = courseInfo;
            data.add(courseItem);
        }
        return data;
    }

}

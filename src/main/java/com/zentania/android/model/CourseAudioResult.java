/*
 * Wraps the server's list of CourseAudioItem objects, along with the inherited meta data. It
 * adapts that list for CourseAudioListComponent by wrapping each item in a CourseAudioResultData
 * entry.
 */
package com.zentania.android.model;

import com.zentania.android.component.CourseAudioListComponent;
import com.zentania.android.pojo.BaseMetaResult;
import com.zentania.android.recyclerview.ItemStyle;

import java.util.ArrayList;
import java.util.List;

public class CourseAudioResult extends BaseMetaResult {

    public List<CourseAudioItem> objects;

    /**
     * Builds a new list in the same order as objects, one entry per item; objects must not be
     * null, or the loop throws.
     */
    public List<CourseAudioListComponent.CourseAudioEntry> getRecyclerViewData() {
        List<CourseAudioListComponent.CourseAudioEntry> recyclerViewData = new ArrayList<>();
        for (CourseAudioItem object : objects) {
            CourseAudioResultData data = new CourseAudioResultData();
            data.courseItem = object;
            recyclerViewData.add(data);
        }
        return recyclerViewData;
    }

    public static class CourseAudioResultData implements CourseAudioListComponent.CourseAudioEntry {

        public CourseAudioItem courseItem;

        /**
         * Every entry reports view type 0 and a null style.
         */
        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public ItemStyle getViewStyle() {
            return null;
        }

        @Override
        public CourseAudioItem getCourseAudioList() {
            return courseItem;
        }
    }
    
}

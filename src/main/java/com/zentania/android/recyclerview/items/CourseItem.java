/*
 * Wraps an SCourseInfo as an item for MyCourseListComponent; view type is always 0, and
 * getViewStyle returns whatever createHolder gives, which is null unless a subclass overrides it.
 */
package com.zentania.android.recyclerview.items;

import com.zentania.android.component.MyCourseListComponent;
import com.zentania.android.pojo.SCourseInfo;
import com.zentania.android.recyclerview.ItemStyle;

public class CourseItem implements MyCourseListComponent.CourseListItem {
	public SCourseInfo course;

	@Override
	public ItemStyle getViewStyle() {
		return createHolder();
	}

	public ItemStyle createHolder() {
		return null;
	}

	@Override
	public SCourseInfo getCourseInfo() {
		return course;
	}

	@Override
	public int getViewType() {
		return 0;
	}
}

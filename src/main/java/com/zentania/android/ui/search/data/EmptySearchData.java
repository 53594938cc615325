/*
 * Base search item implementing the item interfaces of the group, bang, course, friend, school and
 * thread result lists, so one object type can fit any of those lists. Every data getter returns
 * null, getViewStyle returns null and getViewType returns 0. Subclasses such as BangSearchData
 * override only the getter for the data they carry, so callers must expect null from the others.
 */
package com.zentania.android.ui.search.data;

import com.weltario.bang.model.Bang;
import com.weltario.bang.model.SearchFriendItem;
import com.zentania.android.pojo.GroupSearchResult;
import com.zentania.android.pojo.SCourseSearch;
import com.zentania.android.recyclerview.ItemStyle;
import com.zentania.android.ui.search.component.BangSearchViews;
import com.zentania.android.ui.search.component.CourseSearchViews;
import com.zentania.android.ui.search.component.FriendSearchComponents;
import com.zentania.android.ui.search.component.GroupSearchComponent;
import com.zentania.android.ui.search.component.SchoolSearchComponents;
import com.zentania.android.ui.search.component.SearchResultViews;

public class EmptySearchData implements GroupSearchComponent.GroupSearchItem,
        BangSearchViews.BangSearchItem,
        CourseSearchViews.CourseSearchItem,
        FriendSearchComponents.FriendItemModel,
        SchoolSearchComponents.SchoolItemModel,
        SearchResultViews.ThreadListItem {
    @Override
    public com.weltario.bang.model.Thread getThreadData() {
        return null;
    }

    @Override
    public int getViewType() {
        // Zero is the view type for every item unless a subclass overrides this method.
        return 0;
    }

    @Override
    public ItemStyle getViewStyle() {
        return null;
    }

    @Override
    public SearchFriendItem.SearchFriendInfo getSearchFriendData() {
        return null;
    }

    @Override
    public Bang getSearchBangData() {
        return null;
    }

    @Override
    public GroupSearchResult.GroupSearchData getGroupSearchData() {
        return null;
    }

    @Override
    public SchoolSearchComponents.SchoolInfo getSchoolSearchItemData() {
        return null;
    }

    @Override
    public SCourseSearch getCourseSearchDataData() {
        return null;
    }
}

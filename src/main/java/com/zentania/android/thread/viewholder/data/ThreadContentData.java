/*
 * Common read interface for thread list items: an int view type plus accessors that return the
 * item's typed data, or null when the item is of another kind.
 */
package com.zentania.android.thread.viewholder.data;

import com.zentania.android.thread.pojo.ThreadContent;
import com.zentania.android.thread.pojo.ThreadContentAuthority;
import com.zentania.android.thread.pojo.ThreadContentMessage;

public interface ThreadContentData {

    int getViewType();
    ThreadInfoData getInfoData();
    HeaderData getHeaderData();
    String getSectionTitle();
    ThreadContent getThreadContent();
    ThreadContentMessage getContent();
    ThreadContentAuthority getAuthority();
    ActivityInfoData getActivityInfoData();
}

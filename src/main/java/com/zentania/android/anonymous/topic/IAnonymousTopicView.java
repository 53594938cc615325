package com.zentania.android.anonymous.topic;

import com.zentania.android.anonymous.content.feed.AnonymousContentParams;
import com.zentania.android.base2.ListView2;
import com.zentania.android.component.ShareHelper;

/**
 * View of anonymous topic.
 */
public interface IAnonymousTopicView extends ListView2<IAnonymousTopicPresenter, AnonymousContentParams> {

    /**
     * Set title for the topic page.
     * @param title the topic page title
     */
    void setTitle(String title);

    /**
     * Obtain the share menu object.
     * @return the share menu.
     */
    ShareHelper.SharePresenter getShareMenu();
}

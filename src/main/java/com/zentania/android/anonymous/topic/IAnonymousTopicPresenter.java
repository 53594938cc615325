package com.zentania.android.anonymous.topic;

import android.content.Intent;

import com.weltario.bang.event.PushEvent;
import com.zentania.android.component.ShareHelper;
import com.zentania.android.model.TabEvent;
import com.zentania.android.mvp.ViewContract;

/**
 * Presenter of anonymous topic.
 */
public interface IAnonymousTopicPresenter extends ViewContract<IAnonymousTopicView> {

    /**
     * Handle a push event.
     * @param event the push event.
     */
    void onPushEvent(PushEvent event);

    /**
     * Handle a tab event.
     * @param event the tab event.
     */
    void onTabEvent(TabEvent event);

    /**
     * Runs with the launching intent; a missing or non-positive topic id shows a toast and
     * finishes the activity.
     */
    void handleIntent(Intent args);

    /**
     * Open detail ui.
     * @param position the position.
     */
    void openDetail(int position);

    /**
     * Click the write anonymous button.
     */
    void onWriteClick();

    /**
     * Obtain the share content provider.
     * @return a share provider.
     */
    ShareHelper.ShareView getShareProvider();

    /**
     * Click the like image.
     * @param position the position.
     */
    void toggleLike(int position);
}

/*
 * Lists the actions the feed view forwards to its presenter: push events, and row taps identified
 * by adapter position.
 */
package com.zentania.android.anonymous.content.feed;

import com.weltario.bang.event.PushEvent;
import com.zentania.android.mvp.ViewContract;

public interface AnonymousContentPresenterContract

        extends ViewContract<AnonymousContentViewContract> {
    void onPushEvent(PushEvent event, boolean isCurrentPage);

    void toggleLike(int position);

    void openContent(int position);

    void onTopicClick(int position);
}

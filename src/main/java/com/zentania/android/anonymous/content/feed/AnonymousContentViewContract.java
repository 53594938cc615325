/*
 * Extends ListView2 for the feed with attaching a scroll listener and showing or hiding an empty
 * state with a message.
 */
package com.zentania.android.anonymous.content.feed;

import com.zentania.android.anonymous.home.ScrollListenerProvider;
import com.zentania.android.base2.ListView2;

public interface AnonymousContentViewContract
		
		extends ListView2<AnonymousContentPresenterContract, AnonymousContentParams> {

	void setScrollListener(ScrollListenerProvider scrollListenerProvider);

	void showEmpty(boolean animate, String message);
}

/*
 * Joins the content click callbacks and the item presenter contract, so a single object can serve
 * both the adapter and its view holders.
 */
package com.zentania.android.anonymous.content.feed;

import com.zentania.android.anonymous.content.ContentListener;
import com.zentania.android.base2.ItemPresenter;

public interface AnonymousContentParams extends ContentListener,ItemPresenter {
}

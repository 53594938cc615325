/*
 * Ties the list view contract to ThreadView presenters and ThreadViewConfig, adding nothing.
 */
package com.zentania.android.thread.mvp;

import com.zentania.android.base2.ListView2;

public interface ThreadMvp extends ListView2<ThreadView, ThreadViewConfig> {
}

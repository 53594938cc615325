/*
 * Callbacks that a label content view uses to reach its presenter: order events, the sort sheet
 * and the subscription list.
 */
package com.zentania.android.fragment.mvp;

import com.zentania.android.model.HotNewsEvent;

public interface LabelGroupContentListener {
    void onHotNewsEvent(HotNewsEvent event);

    void showOrderSheet();

    void openSubscribeList();
}

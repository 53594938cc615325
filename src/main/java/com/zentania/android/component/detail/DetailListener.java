/*
 * Callbacks the detail view hands to its presenter for comment taps and sends.
 */
package com.zentania.android.component.detail;

import android.view.View;

public interface DetailListener {

    void onCommentSend(String content);

    void onCommentClick(View v);

}

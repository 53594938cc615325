/*
 * Chat presenter contract: filters typed text, opens the room connection, and decides message
 * visibility.
 */
package com.zentania.android.chat.v2.ui;

import com.zentania.android.chat.v2.model.ChatMessageV2;
import com.zentania.android.input.TextFilter;
import com.zentania.android.mvp.contract.view.FullView;

public interface ChatController extends TextFilter, FullView {

    boolean shouldShowMessage(ChatMessageV2 pMsg);

    boolean connect();
}

/*
 * Callbacks a one-to-one Q&A chat view sends to its presenter, covering chat events, service
 * closing, evaluation, reward and classroom events.
 */
package com.zentania.android.chat.component.qa;

import com.weltario.bang.chat.bean.ChatEvent;
import com.zentania.android.model.ClassRoomEvent;

public interface QAChatPresenter {
    void onChatEvent(ChatEvent chatEvent);

    void closeService();

    void openEvaluate();

    void openReward();

    void onClassRoomEvent(ClassRoomEvent event);
}

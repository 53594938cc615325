/*
 * Operations the Q&A presenter calls on its view to switch the input, countdown and evaluation
 * controls.
 */
package com.zentania.android.chat.component.qa;

public interface QAChatViewContract {
    void setChatRoomEnabled(boolean enabled);

    void showServiceTime(boolean show);

    void startCountDown(long remainTime);

    void stopCountDown();

    void showEvaluate(boolean show);

    void setEvaluated(boolean flag);
}

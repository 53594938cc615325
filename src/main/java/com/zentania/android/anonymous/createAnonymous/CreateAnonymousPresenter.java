/*
 * Declares the presenter actions the anonymous-post screen invokes: set a topic, pick or clear a
 * photo, and send.
 */
package com.zentania.android.anonymous.createAnonymous;

import com.zentania.android.mvp.Presenter;

public interface CreateAnonymousPresenter extends Presenter<CreateAnonymousViewContract> {
    void setTopicId(int id);
    void pickPhoto();
    void clearPhoto();
    void send();
}

/*
 * Presenter contract for the thread list: takes a row config and a thread result to display.
 */
package com.zentania.android.thread.mvp;

import com.zentania.android.base2.ListPresenter;
import com.zentania.android.thread.pojo.SThreadResult;

public interface ThreadView extends ListPresenter<ThreadMvp> {
    void setPresenter(ThreadViewConfig presenter);

    void showThread(SThreadResult result);
}

/*
 * Operations a detail presenter calls on its view: show or hide the comment input, ask whether it
 * is shown, clear it, and toggle title bar actions.
 */
package com.zentania.android.component.detail;

import android.view.View;

import com.zentania.android.classroom.audioreading.AudioReadingDelegate;
import com.zentania.android.base2.ListView2;

public interface DetailViewContract<P extends DetailPresenterContract, PM extends AudioReadingDelegate>
        extends View.OnClickListener, ListView2<P, PM> {

    void setInputVisible(boolean visible);

    boolean isInputVisible();

    void clearComment();

    void setTitleBarVisible(boolean visible);

}

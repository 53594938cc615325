/*
 * Presenter actions for the classroom web page: reload it and step back in its history.
 */
package com.zentania.android.home.classroom.web;

import com.zentania.android.mvp.Presenter;

public interface ClassroomWebController extends Presenter {

    void refresh();

    boolean goBackIfPossible();

}

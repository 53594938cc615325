/*
 * Joins the progress, pager, video player and keyboard listener roles in one view contract; the
 * presenter casts its view to it.
 */
package com.zentania.android.classroom.detail.mvp;

import com.zentania.android.mvp.contract.view.PagerView;
import com.zentania.android.mvp.contract.view.ProgressView;
import com.zentania.android.player.video.VideoPlayerProvider;
import com.evnera.develop.view.improve.keyboard.KeyboardHelper;

public interface CourseDetailContract extends ProgressView, PagerView, VideoPlayerProvider, KeyboardHelper.Listener {

    int getCurrentPage2();

}

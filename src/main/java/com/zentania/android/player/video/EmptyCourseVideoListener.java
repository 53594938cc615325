/*
 * Gives every CourseVideoListener callback an empty body, so passing it ignores all events.
 */
package com.zentania.android.player.video;

public class EmptyCourseVideoListener implements CourseVideoListener {
    @Override
    public void onTryClicked() {

    }

    @Override
    public void onPayClicked() {

    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }
}

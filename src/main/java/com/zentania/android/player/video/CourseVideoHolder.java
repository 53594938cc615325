/*
 * Binds a CourseVideoView found in the host's decor view to the empty-state view base and exposes
 * it as the video player through VideoPlayerProvider. The view id defaults to R.id.courseVideoView
 * unless another id is passed.
 */
package com.zentania.android.player.video;

import android.support.annotation.NonNull;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.mvp.EmptyStateView;
import com.zentania.android.mvp.ViewHost;

public class CourseVideoHolder extends EmptyStateView implements VideoPlayerProvider {
    protected CourseVideoView courseVideoView;
    protected int viewId;

    public CourseVideoHolder(@NonNull ViewHost host, View container) {
        this(host, container, R.id.courseVideoView);
    }

    public CourseVideoHolder(@NonNull ViewHost host, View container, int videoViewId) {
        super(host, container);
        this.viewId = videoViewId;
        // viewId must be assigned before onPayClick, which looks it up.
        onPayClick();
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        // Each call repeats the lookup, so the field follows whatever view currently has viewId;
        // the cast throws if that view is not a CourseVideoView.
        courseVideoView = (CourseVideoView) findViewInDecor(viewId);
    }

    @Override
    public VideoPlayerView getVideoPlayer() {
        return courseVideoView;
    }

    @Override
    protected int getFlags(Class hostClass) {
        // Returns the constant 1 for every host class.
        return 1;
    }
}

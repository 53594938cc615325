package com.zentania.android.course.component;

import com.garrora.media.widget.VideoView;

/**
 * Follows the course player while a trial plays: its listener hears the playback position.
 */
public interface VideoTrialHelper {

    VideoView.PlayerListener getPlayerListener();
}

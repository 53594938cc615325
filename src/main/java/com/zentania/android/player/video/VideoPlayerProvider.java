/*
 * Exposes a single getter that returns the VideoPlayerView its owner holds.
 */
package com.zentania.android.player.video;

public interface VideoPlayerProvider {
    VideoPlayerView getVideoPlayer();

}

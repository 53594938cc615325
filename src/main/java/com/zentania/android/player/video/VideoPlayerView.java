/*
 * Defines the player contract CourseVideoView implements: status updates, listener, chat id, the
 * playing flag, and release or pause returning success.
 */
package com.zentania.android.player.video;

public interface VideoPlayerView {
    void setChatId(String chatId);

    boolean updateStatus(VideoStatus status);

    void setListener(CourseVideoListener listener);

    void setPlaying(boolean playing);

    boolean isPlaying();

    boolean isVideoPrepared();

    boolean releaseVideo();

    boolean pauseVideo();
}

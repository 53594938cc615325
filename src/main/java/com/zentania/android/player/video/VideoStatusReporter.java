/*
 * Declares one method that takes a VideoStatus to be reported.
 */
package com.zentania.android.player.video;

public interface VideoStatusReporter {

    void report(VideoStatus videoStatus);
}

/*
 * Pairs DetailViewContract with AudioReadingPlayerView and AudioReadingPresenter2 for the audio
 * reading detail screen.
 */
package com.zentania.android.classroom.audioreading;

import com.zentania.android.component.detail.DetailViewContract;

public interface AudioReadingDetailPresenter extends DetailViewContract<AudioReadingPlayerView, AudioReadingPresenter2> {
}

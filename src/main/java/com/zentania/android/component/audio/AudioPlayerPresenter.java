/*
 * Contract for presenters that play one audio clip from a path or an AudioSource, report progress
 * through a PlaybackListener, and accept pause, stop and reset.
 */
package com.zentania.android.component.audio;

import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.Presenter;

public interface AudioPlayerPresenter <V extends MvpView> extends Presenter <V>{
	void setAutoPlay(boolean autoPlay);

	void setSource(String sourcePath);

	void setSource(AudioSource source);

	void pause();

	void stop(boolean notifyListeners);

	void setPlaybackListener(PlaybackListener listener);

	boolean isPlaying();

	int getPosition();

	void reset();

	AudioSource getSource();
}

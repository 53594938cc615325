/*
 * Item presenter contract that exposes the audio adapter and the DetailListener stored on that
 * adapter.
 */
package com.zentania.android.classroom.audioreading;

import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.component.detail.DetailListener;

public interface AudioReadingDelegate extends ItemPresenter {
    public void setTracker(DetailListener listener);
    public AudioReadingAdapter2 getAudioAdapter();
    public DetailListener getAudioCallback();
}

/*
 * Contract for presenters that record voice to a file, show elapsed time in a TextView, and report
 * the file path and whether the recording is usable.
 */
package com.zentania.android.component.audio;

import android.widget.TextView;

import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.Presenter;

public interface RecordContract <V extends MvpView> extends Presenter<V>{

    void start();

    void startRecord(final TextView textView);

    void reset();

    void stop();

    void stopRecording();

    void release();

    String getFilePath();

    boolean isValidRecord();
}

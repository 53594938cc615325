/*
 * Abstracts a media player so widgets can set a source and display, prepare asynchronously,
 * control playback and hear events without depending on one implementation. Times are in
 * milliseconds as long values.
 */
package com.garrora.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The player the media widgets drive: data source, asynchronous prepare, playback control and
 * the listeners of its events.
 */
public interface IMediaPlayer {

    /** onInfo what: buffering started / ended */
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    void setDataSource(Context context, Uri uri) throws IOException;

    void setDisplay(SurfaceHolder holder);

    /**
     * Returns at once; readiness is reported later through OnPreparedListener.
     */
    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(long positionMs);

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        /**
         * The returned flag tells the player whether the error was handled.
         */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        /**
         * what carries codes such as the buffering constants above.
         */
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}

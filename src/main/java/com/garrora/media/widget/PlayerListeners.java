package com.garrora.media.widget;

import android.view.View;

/**
 * The listeners of the video player's views.
 */
public final class PlayerListeners {

    private PlayerListeners() {
    }

    /** A two-state control changed: locked (or paused, or shown) when true. */
    public interface LockListener {
        void onLockChanged(boolean locked);
    }

    /** A view of the player was clicked. */
    public interface ViewClickListener {
        void onClick(View view);
    }

    /** A button of an overlay (e.g. "replay" on the completion view) was clicked. */
    public interface ViewClickCallback {
        void onClick(View view);
    }

    /** An overlay (e.g. the error view) was tapped. */
    public interface ViewTapCallback {
        void onTap(View view);
    }

    /** The player's controls: shown or hidden, and their two buttons. */
    public interface ControlsListener {
        void onVisibilityChanged(boolean visible);

        void onPrimaryClick(View view);

        void onSecondaryClick(View view);
    }

    /** The first and the second of a pair of buttons. */
    public interface ViewPairListener {
        void onFirst(View view);

        void onSecond(View view);
    }
}

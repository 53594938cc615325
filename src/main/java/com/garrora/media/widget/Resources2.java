/*
 * Gives the media widget code the app's R resource ids under short names: layout and animation ids
 * sit in the nested attr class and view ids in the nested id class. Each constant is copied
 * straight from R, so the widget code reads these classes instead of importing R.
 */
package com.garrora.media.widget;

import com.weltario.bang.R;

/**
 * The resources of the media widgets (layouts and the loading animation under "attr", view ids
 * under "id"), as the app's R holds them.
 */
public final class Resources2 {

    /**
     * Private constructor: only the nested constant holders are used, so the outer class is never
     * instantiated.
     */
    private Resources2() {
    }

    public static final class attr {
        public static final int mediabuferring = R.layout.mediabuferring;
        public static final int mediacenterplay = R.layout.mediacenterplay;
        public static final int mediacompleted = R.layout.mediacompleted;
        public static final int mediaerrors = R.layout.mediaerrors;
        public static final int round_loading = R.anim.round_loading;
    }

    public static final class id {
        public static final int buffering_big_indicator = R.id.buffering_big_indicator;
        public static final int buffering_indicator = R.id.buffering_indicator;
        public static final int buffering_progress_big = R.id.buffering_progress_big;
        public static final int buffering_progress_small = R.id.buffering_progress_small;
        public static final int buffering_small_indicator = R.id.buffering_small_indicator;
        public static final int centerplay_button = R.id.centerplay_button;
        public static final int complete_button = R.id.complete_button;
    }
}

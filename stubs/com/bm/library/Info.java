package com.bm.library;

import android.graphics.RectF;

/** Stand-in for bm PhotoView (not served): where an image shows on the screen, for the open and close animations. */
public class Info {
    final RectF rect;

    Info(RectF rect) {
        this.rect = rect;
    }
}

/*
 * A Scroller that replaces every requested scroll duration with its own value, 1500 ms unless
 * changed. Callers can slow down or speed up programmatic scrolls by calling setDuration before a
 * scroll starts.
 */
package com.weltario.bang.util;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

    private int duration = 1500;

    public DurationScroller(Context context) {
        super(context);
    }

    public DurationScroller(Context context, android.view.animation.Interpolator interpolator) {
        super(context, interpolator);
    }

    // 忽略传入的时长，始终使用设置的时长
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    /**
     * Both startScroll overloads reach the five-argument super call with the stored duration.
     */
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * Affects only scrolls started after this call.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getScrollDuration(){
        return duration;
    }
}

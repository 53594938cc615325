/*
 * Gesture listener that accepts a fling only when it ends more than 50 pixels below its start and
 * less than 50 pixels to either side.
 */
package com.evnera.develop.floating;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingDetector extends GestureDetector.SimpleOnGestureListener {

    private static final float MIN_DISTANCE = 50f;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // Example: dx 30 and dy 80 is accepted, while dy -80 or dx 60 is rejected.
        if (Math.abs(dx) < MIN_DISTANCE && dy > MIN_DISTANCE) {
            return true;
        }
        return false;
    }
}

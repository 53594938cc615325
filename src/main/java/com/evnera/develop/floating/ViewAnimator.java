/*
 * Plays an animation resource on a weakly held view. Each play clears the running animation first,
 * and fillAfter keeps the final frame in place.
 */
package com.evnera.develop.floating;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.lang.ref.WeakReference;

class ViewAnimator {

    private WeakReference<View> viewRef;
    private int animRes;

    public ViewAnimator(View view, int animRes) {
        this.animRes = animRes;
        viewRef = new WeakReference<>(view);
    }

    public void play() {
        playWith(null);
    }

    public void playWith(Animation.AnimationListener listener) {
        // The view must still be reachable, because get is dereferenced here without a null check.
        viewRef.get().clearAnimation();
        Animation a = AnimationUtils.loadAnimation(viewRef.get().getContext(), animRes);
        if (listener != null) {
            a.setAnimationListener(listener);
        }
        a.setFillAfter(true);
        viewRef.get().startAnimation(a);
    }

}

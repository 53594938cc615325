package com.weltario.bang.util;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout transitions of the live chat panels: a large change animates every kind of layout
 * change, a small one none.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ViewHelper {
    private static final int[] TYPES = {LayoutTransition.APPEARING, LayoutTransition.DISAPPEARING,
            LayoutTransition.CHANGE_APPEARING, LayoutTransition.CHANGE_DISAPPEARING};

    /** Turns on every transition type of the given transition (nothing for null). */
    public static void configureTransition(LayoutTransition transition) {
        if (transition == null) {
            return;
        }
        for (int type : TYPES) {
            transition.enableTransitionType(type);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            transition.enableTransitionType(LayoutTransition.CHANGING);
        }
    }

    /** Turns off every transition type of the container's transition, so changes apply at once. */
    public static void removeTransition(ViewGroup container) {
        LayoutTransition transition = container == null ? null : container.getLayoutTransition();
        if (transition == null) {
            return;
        }
        for (int type : TYPES) {
            transition.disableTransitionType(type);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            transition.disableTransitionType(LayoutTransition.CHANGING);
        }
    }

    /**
     * Before a layout pass of a view group: gives it a layout transition when it has none, so that
     * configureTransition and removeTransition have one to act on.
     */
    public static void prepareLayout(View view) {
        if (view instanceof ViewGroup && ((ViewGroup) view).getLayoutTransition() == null) {
            ((ViewGroup) view).setLayoutTransition(new LayoutTransition());
        }
    }
}

/*
 * Styles a plain ImageView as a round action button entirely in code, so no drawable resources or
 * attributes are needed. Each constructor runs init, which installs a two-state circular
 * background, centres the icon and sets the elevation.
 */
package com.evnera.develop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A floating action button: its icon on a round coloured background that darkens while
 * pressed, raised above the content.
 */
public class FABImageView extends ImageView {

    private static final int NORMAL_COLOR = Color.parseColor("#FF7A45");
    private static final int PRESSED_COLOR = Color.parseColor("#D9622F");

    public FABImageView(Context context) {
        super(context);
        init();
    }

    public FABImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FABImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, so the pressed entry must
        // precede the empty set, which matches every state.
        background.addState(new int[]{android.R.attr.state_pressed}, circle(PRESSED_COLOR));
        background.addState(new int[]{}, circle(NORMAL_COLOR));
        setBackground(background);
        // CENTER draws the icon at its own size without scaling.
        setScaleType(ScaleType.CENTER);
        setClickable(true);
        // 6 dp in pixels; at density 2 the elevation is 12 px.
        ViewCompat.setElevation(this, 6 * getResources().getDisplayMetrics().density);
    }

    /**
     * OVAL fills the drawable's bounds, so the shape is a true circle only when the view is
     * square.
     */
    private static GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}

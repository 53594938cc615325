/*
 * An inflated view holding a hide marker image and its wrapper. Their declared sizes and the
 * marker's on-screen position are published in static fields, and a hover toggle swaps the
 * marker's drawable.
 */
package com.weltario.bang.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltario.bang.R;
import com.evnera.develop.log.Logger;

public class FloatRemoveView extends LinearLayout {

    private static final String TAG = FloatRemoveView.class.getSimpleName();
    /**
     * Static, so each construction overwrites them with the layout's declared sizes.
     */
    public static int HIDDEN_WIDTH;
    public static int HIDDEN_HEIGHT;
    public static int WRAPPER_WIDTH;
    public static int WRAPPER_HEIGHT;
    /** 隐藏点的坐标 */
    public static int hiddenX;
    public static int hiddenY;
    private ImageView signImage;
    private View wrapper;

    public FloatRemoveView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_float_remove_view, this);
        signImage = (ImageView) findViewById(R.id.mySignHideLocation);
        wrapper = findViewById(R.id.mySignHideWrapper);
        ViewGroup.LayoutParams layoutParams = signImage.getLayoutParams();
        HIDDEN_WIDTH = layoutParams.width;
        HIDDEN_HEIGHT = layoutParams.height;
        Logger.error(TAG, "mHiddenViewWidth--->" + HIDDEN_WIDTH);
        Logger.error(TAG, "mHiddenViewHeight--->" + HIDDEN_HEIGHT);
        ViewGroup.LayoutParams layoutParams2 = wrapper.getLayoutParams();
        WRAPPER_WIDTH = layoutParams2.width;
        WRAPPER_HEIGHT = layoutParams2.height;
    }

    public void recordHiddenPosition() {
        // The position is measured only while hiddenX is 0, so call this after the view is laid
        // out on screen. A view not yet laid out reports 0 and the next call tries again, as does
        // a marker that really sits at x 0.
        if (hiddenX == 0) {
            int[] position = new int[2];
            signImage.getLocationOnScreen(position);
            hiddenX = position[0];
            hiddenY = position[1];
            Logger.error(TAG, "mHiddenView_X--->" + hiddenX);
            Logger.error(TAG, "mHiddenView_Y--->" + hiddenY);
        }
    }

    public void setHoverState(boolean hover) {
        if (hover) {
            signImage.setImageResource(R.drawable.bang_icon_sign_hide_hover);
        } else {
            signImage.setImageResource(R.drawable.bang_icon_sign_hide_normal);
        }
    }
}

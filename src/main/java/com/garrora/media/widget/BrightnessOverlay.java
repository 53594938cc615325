/*
 * Shows a brightness bar at the left edge and turns repeated gesture calls into screen brightness
 * changes. The bar runs from 0 to ten times 255 (2550). show() seeds the bar from the system
 * brightness setting, scaled by that factor, whenever hide() has run since the last seed.
 * adjustBrightness moves the bar one step for every ten calls in a direction, writes the level
 * divided by the scale back to the system setting, and applies the value it reads back to the host
 * window. Visibility changes go through a Handler, so hide() takes effect after three seconds and
 * a later show() cancels it.
 */
package com.garrora.media.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BrightnessOverlay extends FrameLayout {
    private GridProgressBar brightnessBar;
    private Context context;
    private boolean shown = false;
    /**
     * Bar units added or removed per applied step, a tenth of the 0–2550 range; for example level
     * 1280 becomes 1535, which writes system value 153.
     */
    private int brightnessStep = 0xFF;
    /**
     * True until show() reads the system setting into the bar; hide() sets it back so the next
     * show() reads it again.
     */
    private boolean awaitingSystemBrightness = true;
    /**
     * Each direction keeps its own count, and a call in one direction does not clear the other
     * direction's count.
     */
    private int upSteps = 0;
    private int downSteps = 0;
    private int levelScale = 10;
    private int maxBrightness;

    /**
     * Notes:
     *   We scale the brightness bar by a factor (levelScale) to increase granularity while maintain
     *   256 possible system-brightness values.
     */

    public BrightnessOverlay(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Built with the no-argument constructor, so its messages run on the looper of the thread that
     * constructs this view.
     */
    @SuppressLint("HandlerLeak") private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE:
                    BrightnessOverlay.this.setVisibility(View.GONE);
                    break;
                case MSG_SHOW:
                    BrightnessOverlay.this.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    private void initViews() {
        brightnessBar = new GridProgressBar(context, 2);
        maxBrightness = levelScale * 0xFF;
        brightnessBar.setMax(maxBrightness);

        final FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(brightnessBar, params);
    }

    private static final int HIDE_DELAY_MS = 3000;
    private static final int MSG_HIDE = 1;
    private static final int MSG_SHOW = 2;

    /**
     * Counts brightness gesture calls; every tenth call in one direction increases (+Delta)
     * or decreases (otherwise) the current brightness level by one step.
     */
    public void adjustBrightness(int brightnessDelta) {
        int current = brightnessBar.getLevel();
        if (brightnessDelta > 0) {
            upSteps++;
            // Nine calls return with no change; the tenth applies one step and restarts the count.
            if (upSteps < 10) {
                return;
            }
            upSteps = 0;
            int apply = current + brightnessStep;
            // Clamps at the top: 2400 + 255 = 2655 is set as 2550.
            if (apply > maxBrightness) {
                brightnessBar.setLevel(maxBrightness);
            }
            else {
                brightnessBar.setLevel(apply);
            }
        }
        else {
            downSteps++;
            if (downSteps < 10) {
                return;
            }
            downSteps = 0;
            int apply = current - brightnessStep;
            // Clamps at the bottom: 200 - 255 = -55 is set as 0.
            if (apply < 0) {
                brightnessBar.setLevel(0);
            }
            else {
                brightnessBar.setLevel(apply);
            }
        }
        // Apply this value to the system settings...
        int adjustBrightness = brightnessBar.getLevel()/levelScale;
        // The bar level is divided by levelScale and truncated to a system value, so 1535 is
        // written as 153.
        android.provider.Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, adjustBrightness);
        int systemBrightness = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, -1);

        // context must be an Activity, because any other Context fails this cast with
        // ClassCastException.
        WindowManager.LayoutParams layoutParams =((Activity)context).getWindow().getAttributes();
        float screenBrightness = systemBrightness / 255.0f;
        // The read-back value is mapped to 0..1, so 153 gives 0.6. A missing setting (read as -1)
        // or a value of 0 fails this check, and the window brightness is left as it was.
        if (screenBrightness > 0 && screenBrightness <= 1.0f) {
            layoutParams.screenBrightness = screenBrightness;
        }
        ((Activity)context).getWindow().setAttributes(layoutParams);
    }

    /**
     * Shows the brightness bar. The system brightness is read again after each hide to stay
     * in sync with system settings.
     */
    public void show() {
        if (awaitingSystemBrightness) {
            // Get the current system brightness and apply it
            int systemBrightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 0xFF);
            // Scales the system value up to bar units, so 100 becomes 1000. A missing setting
            // defaults to 255, which fills the bar.
            brightnessBar.setLevel(systemBrightness*levelScale);
            awaitingSystemBrightness = false;
        }
        if (!shown) {
            // Cancels a delayed hide still pending from hide(), so the bar does not vanish after
            // it has been shown again.
            handler.removeMessages(MSG_HIDE);
            handler.sendEmptyMessage(MSG_SHOW);
            shown = true;
        }
    }

    /**
     * Hides the brightness bar after some delay
     */
    public void hide() {
        awaitingSystemBrightness = true;
        if (shown) {
            handler.removeMessages(MSG_SHOW);
            // shown turns false at once, so a show() within the three-second delay sends MSG_SHOW
            // and removes this pending hide.
            handler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY_MS);
            shown = false;
        }
    }
}

/*
 * Buffering overlay that spins a small and a big indicator and shows at most one of them at a
 * time. show() picks which indicator to display and keeps that choice, so resume() can restore it.
 * pause() hides both indicators. A version counter rises by one on every show() and falls by one
 * on every pause(), and getVersion reports it.
 */
package com.garrora.media.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import com.weltario.bang.R;

public class BufferingView extends FrameLayout implements OverlayStateManager.Overlay {
    private static final String TAG = BufferingView.class.getSimpleName();

    private Context context;
    private View smallIndicator;
    private View bigIndicator;

    private Boolean shown = false;
    private Boolean showBig = false;
    /**
     * Starts at 1000000, goes up by one on each show() call (including those made through resume
     * and updateIfShown) and down by one on each pause().
     */
    private int version = 1000000;

    public BufferingView(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
        bindIndicators(this);
    }

    private void bindIndicators(View layout) {
        // Loads two separate Animation instances from the same resource, one for each spinner
        // view.
        Animation animationSmall = AnimationUtils.loadAnimation(context, R.anim.round_loading);
        Animation animationBig = AnimationUtils.loadAnimation(context, R.anim.round_loading);

        layout.findViewById(R.id.buffering_progress_small).startAnimation(animationSmall);
        layout.findViewById(R.id.buffering_progress_big).startAnimation(animationBig);

        smallIndicator = layout.findViewById(R.id.buffering_small_indicator);
        bigIndicator = layout.findViewById(R.id.buffering_big_indicator);

        // Both indicators stay hidden until show() picks one.
        smallIndicator.setVisibility(View.GONE);
        bigIndicator.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are not consumed here, so the event goes back to the parent.
        return false;
    }

    protected View inflateLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout as its children, which
        // bindIndicators then searches; it must run first.
        View layout = layoutInflater.inflate(R.layout.mediabuferring, this);
        return layout;
    }

    public void show(Boolean show) {

        version++;
        shown = true;
        showBig = show;

        this.setVisibility(View.VISIBLE);
        if (show) {
            bigIndicator.setVisibility(View.VISIBLE);
            smallIndicator.setVisibility(View.GONE);
        } else {
            smallIndicator.setVisibility(View.VISIBLE);
            bigIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void resume() {
        // Shows again with the last size that show() chose.
        show(showBig);
    }

    /**
     * Switches the indicator only when the overlay is already shown; otherwise nothing changes and
     * version is not bumped.
     */
    void updateIfShown(Boolean show) {
        if (shown) {
            show(show);
        }
    }

    @Override
    public void pause() {
        version--;
        shown = false;

        smallIndicator.setVisibility(View.GONE);
        bigIndicator.setVisibility(View.GONE);
        this.setVisibility(View.GONE);
    }

    @Override
    public boolean isActive() {
        return shown;
    }

    @Override
    public int getVersion() {
        return version;
    }
}

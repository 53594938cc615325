/*
 * Creates one loading view on demand and adds it, hidden, to the FrameLayout that holds a given
 * view, so it sits over that view as a sibling. show displays a spinning image, showText displays
 * a message with an optional icon, and hide or hideIfVisible hide it again. Every display method
 * does nothing until getView has created the view. A tap anywhere on the view calls the
 * RetryListener, and the enabled and interactive flags decide whether show and showText make it
 * clickable.
 */
package com.weltario.bang.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;

public class LoadingOverlay {
    /**
     * When true, show takes effect only once per instance; shownCount is never reset, so later
     * calls are ignored even after hide.
     */
    private Boolean singleShot = Boolean.valueOf(false);
    private int shownCount = 0;
    private View loadingView;

    private Context context;
    private RetryListener listener;
    /**
     * Read only by show, to make the view clickable and focusable or not; interactive plays the
     * same role for showText.
     */
    private Boolean enabled = Boolean.valueOf(true);
    private Boolean interactive = Boolean.valueOf(false);

    /**
     * Leaves enabled true and interactive false, so show makes the view tappable for retry while
     * showText does not.
     */
    public LoadingOverlay(Context context, View parent, Boolean singleShot, RetryListener listener) {
        this.context = context;
        this.singleShot = singleShot;
        this.listener = listener;
        attachToParent(parent);
    }

    public LoadingOverlay(Context context, View parent, Boolean singleShot, Boolean enabled, Boolean interactive, RetryListener listener) {
        this.context = context;
        this.singleShot = singleShot;
        this.enabled = enabled;
        this.interactive = interactive;
        this.listener = listener;
        attachToParent(parent);
    }

    /**
     * The overlay goes into the FrameLayout that contains parent, not into parent itself. If that
     * frame already holds a view with the loadingImage id, nothing is added and loadingView stays
     * null, so this instance's display methods do nothing unless getView is called. A null parent,
     * or one outside a FrameLayout, is skipped the same way.
     */
    private void attachToParent(View parent) {
        try {
            if (parent != null && (parent.getParent() instanceof FrameLayout)) {
                FrameLayout parentFrame = (FrameLayout) parent.getParent();
                if (parentFrame.findViewById(R.id.loadingImage) == null) {
                    // Added as GONE so nothing shows until show or showText.
                    getView().setVisibility(View.GONE);
                    parentFrame.addView(getView());
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface RetryListener {
        void onRetry();
    }

    /**
     * Creates the view on the first call and reuses it after that. The listener is checked at tap
     * time, so with a null listener taps do nothing.
     */
    public View getView() {
        if (loadingView == null) {
            LayoutInflater loadingLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            loadingView = loadingLayoutInflater.inflate(R.layout.layout_my_loading, null);
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRetry();
                    }
                }
            });
        }
        return loadingView;
    }

    /**
     * Changes only the flags and clickability, never visibility. True with an existing view sets
     * both flags; false, or true before the view exists, clears both, so later show and showText
     * calls leave the view unclickable.
     */
    public void setLoading(Boolean isLoading){
        if (isLoading && loadingView != null){
            interactive = true;
            enabled = true;
            enableView(loadingView);
        } else {
            interactive = false;
            enabled = false;
            disableView(loadingView);
        }
    }

    private void enableView(View view) {
        if (view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setClickable(true);
        }
    }

    private void disableView(View view) {
        if (view != null) {
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            view.setClickable(false);
        }
    }

    public void show() {
        try {
            // The null check runs before counting, so calls made before the view exists do not use
            // up a single shot. With singleShot true, the first call sees 0 < 1, shows the view
            // and sets the count to 1; the second call sees 1 < 1, which fails, so nothing
            // happens.
            if (loadingView != null && (! singleShot || shownCount < 1)) {
                shownCount += 1;
                if (enabled) {
                    enableView(loadingView);
                } else {
                    disableView(loadingView);
                }
                loadingView.setVisibility(View.VISIBLE);
                // Hiding the text keeps a message from an earlier showText from appearing with the
                // spinner; hide and hideIfVisible stop the animation started below.
                loadingView.findViewById(R.id.loadingText).setVisibility(View.GONE);
                loadingView.findViewById(R.id.loadingImage).setVisibility(View.VISIBLE);
                ImageView loadingImage = (ImageView) loadingView.findViewById(R.id.loadingImage);
                Animation loadingAnimation = AnimationUtils.loadAnimation(this.context, R.anim.rotate_loading_anim);
                if (loadingImage != null) {
                    loadingImage.startAnimation(loadingAnimation);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores singleShot. A topMargin of 0 keeps the text's current layout params; any other value
     * replaces them with wrap-content params centred at that margin, and those params stay in
     * place for later calls. drawableId is drawn above the text, and 0 means no drawable.
     */
    public void showText(String lText, int drawableId, int topMargin) {
        try {
            if (loadingView != null) {
                if (interactive) {
                    enableView(loadingView);
                } else {
                    disableView(loadingView);
                }
                loadingView.setVisibility(View.VISIBLE);
                loadingView.findViewById(R.id.loadingText).setVisibility(View.VISIBLE);
                // The image is only hidden here, so an animation started by show keeps running
                // until hide.
                loadingView.findViewById(R.id.loadingImage).setVisibility(View.GONE);
                if (topMargin != 0) {
                    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    param.topMargin = topMargin;
                    param.gravity = Gravity.CENTER;
                    ((TextView) loadingView.findViewById(R.id.loadingText)).setLayoutParams(param);
                }
                ((TextView) loadingView.findViewById(R.id.loadingText)).setText(lText);
                ((TextView) loadingView.findViewById(R.id.loadingText)).setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always clears clickability; hideIfVisible skips a view that is already hidden and leaves
     * clickability as it was.
     */
    public void hide() {
        try {
            if (loadingView != null) {
                disableView(loadingView);
                loadingView.setVisibility(View.GONE);
                ImageView loadingImage = (ImageView) loadingView.findViewById(R.id.loadingImage);
                if (loadingImage != null) {
                    loadingImage.clearAnimation();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideIfVisible() {
        try {
            if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
                ImageView loadingImage = (ImageView) loadingView.findViewById(R.id.loadingImage);
                if (loadingImage != null) {
                    loadingImage.clearAnimation();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

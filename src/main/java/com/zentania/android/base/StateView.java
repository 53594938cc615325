package com.zentania.android.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows one of several state views (loading, retry, or views added under a tag) in place of, or
 * over, a target view. The target is wrapped in a FrameLayout that takes its place in the parent,
 * so the states cover exactly the target's area.
 */
public class StateView {
    public static final String LOADING_TAG = "loading";
    public static final String RETRY_TAG = "retry";

    protected final Context context;
    protected final View target;
    protected FrameLayout container;
    protected final Map<String, View> states = new LinkedHashMap<>();
    protected View.OnClickListener retryListener;

    public StateView(Context context, View target) {
        this.context = context;
        this.target = target;
        wrapTarget();
    }

    private void wrapTarget() {
        if (target == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        container = new FrameLayout(context);
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeViewAt(index);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(container, index, params);
        } else {
            container.addView(target);
        }
    }

    /**
     * Registers a state view under a tag; it stays hidden until showState(tag).
     */
    public void addStateView(View view, String tag) {
        View old = states.put(tag, view);
        if (container != null) {
            if (old != null) {
                container.removeView(old);
            }
            view.setVisibility(View.GONE);
            container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Shows the state registered under tag and hides the target and every other state. An unknown
     * tag only hides the other states.
     */
    public void showState(String tag) {
        showState(tag, false);
    }

    protected void showState(String tag, boolean overlay) {
        for (Map.Entry<String, View> entry : states.entrySet()) {
            entry.getValue().setVisibility(entry.getKey().equals(tag) ? View.VISIBLE : View.GONE);
        }
        if (target != null) {
            target.setVisibility(overlay || !states.containsKey(tag) ? View.VISIBLE : View.INVISIBLE);
        }
        View shown = states.get(tag);
        if (shown != null) {
            shown.bringToFront();
        }
    }

    /**
     * Shows a progress indicator; with overlay the target stays visible beneath it.
     */
    public void showLoading(boolean overlay) {
        if (!states.containsKey(LOADING_TAG)) {
            FrameLayout frame = new FrameLayout(context);
            frame.setClickable(true);
            ProgressBar progressBar = new ProgressBar(context);
            frame.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            addStateView(frame, LOADING_TAG);
        }
        showState(LOADING_TAG, overlay);
    }

    public void setRetryListener(View.OnClickListener listener) {
        retryListener = listener;
        View retry = states.get(RETRY_TAG);
        if (retry != null) {
            retry.setOnClickListener(listener);
        }
    }

    /**
     * Shows a "tap to retry" state; a tap calls the retry listener.
     */
    public void showRetry() {
        if (!states.containsKey(RETRY_TAG)) {
            TextView retry = new TextView(context);
            retry.setGravity(Gravity.CENTER);
            retry.setText("加载失败，点击重试");
            addStateView(retry, RETRY_TAG);
        }
        states.get(RETRY_TAG).setOnClickListener(retryListener);
        showState(RETRY_TAG);
    }

    /**
     * Hides every state and shows the target again.
     */
    public void hide() {
        for (View view : states.values()) {
            view.setVisibility(View.GONE);
        }
        if (target != null) {
            target.setVisibility(View.VISIBLE);
        }
    }
}

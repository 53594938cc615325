package com.taobao.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for VerticalBannerView (not served): shows the adapter's items one at a time and, while
 * started, moves up to the next one every interval (wrapping to the first).
 */
public class VerticalBannerView extends FrameLayout {
    private BaseBannerAdapter adapter;
    private View itemView;
    private int position;
    private boolean started;
    private int interval = 4000;

    private final Runnable next = new Runnable() {
        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            if (!started || adapter == null || adapter.getCount() == 0) return;
            position = (position + 1) % adapter.getCount();
            adapter.setItem(itemView, adapter.getItem(position));
            itemView.setTranslationY(getHeight());
            itemView.animate().translationY(0).setDuration(300).start();
            postDelayed(this, interval);
        }
    };

    public VerticalBannerView(Context context) {
        super(context);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(BaseBannerAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        position = 0;
        itemView = adapter.getView(this);
        addView(itemView);
        if (adapter.getCount() > 0) adapter.setItem(itemView, adapter.getItem(0));
    }

    public void start() {
        if (started) return;
        started = true;
        postDelayed(next, interval);
    }

    public void stop() {
        started = false;
        removeCallbacks(next);
    }
}

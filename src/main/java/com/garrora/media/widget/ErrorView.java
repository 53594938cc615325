package com.garrora.media.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.weltario.bang.R;

/**
 * Error overlay that forwards a click on its R.id.buffering_indicator child to an optional
 * ViewTapCallback as onTap. resume() and pause() only switch its own visibility and shown flag,
 * with no manager involved. getVersion always returns -1.
 */
public class ErrorView extends FrameLayout implements OverlayStateManager.Overlay {
    private static final String TAG = ErrorView.class.getSimpleName();

    private Context context;
    private boolean shown = false;
    PlayerListeners.ViewTapCallback listener;

    public ErrorView(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
        // bindButton searches this view's children, so it must run after inflateLayout has
        // attached them.
        bindButton(this);
    }

    private void bindButton(View layout) {
        // findViewById is called on this view, not on the layout parameter, which gives the same
        // result because inflation used this view as root.
        findViewById(R.id.buffering_indicator).setOnClickListener(clickListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    private OnClickListener clickListener = new OnClickListener(){

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Taps while no listener is set are ignored.
                listener.onTap(v);
            }
        }
    };

    public void setListener(PlayerListeners.ViewTapCallback listener) {
        this.listener = listener;
    }

    protected View inflateLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.mediaerrors, this);
        return layout;
    }

    @Override
    public boolean isActive() {
        return shown;
    }

    @Override
    public int getVersion() {
        // Fixed at -1, unlike the other overlays, which return 0 or a running counter.
        return -1;
    }

    @Override
    public void resume() {
        shown = true;
        // No manager call is made, so other overlays keep whatever state they had.
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void pause() {
        shown = false;
        this.setVisibility(View.GONE);
    }
}

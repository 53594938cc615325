package com.garrora.media.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import com.weltario.bang.R;

/**
 * Overlay with a replay button whose clicks are forwarded to an optional ViewClickCallback.
 * resume() asks the OverlayStateManager, if one is set, to pause all overlays and then shows this
 * view. pause() only hides this view and makes no manager call. getVersion always returns 0.
 */
public class CompleteView extends FrameLayout implements OverlayStateManager.Overlay {
    private static final String TAG = CompleteView.class.getSimpleName();

    private Context context;
    private OverlayStateManager manager;
    private boolean shown = false;
    private ImageButton replayButton;
    PlayerListeners.ViewClickCallback listener;

    public CompleteView(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
        // Needs the children attached by inflateLayout; reversing the two calls leaves
        // findViewById returning null.
        bindButton(this);
    }

    private void bindButton(View layout) {
        this.replayButton = (ImageButton)layout.findViewById(R.id.complete_button);
        replayButton.setOnClickListener(clickListener);
    }

    public void setManager(OverlayStateManager manager) {
        // Optional; without a manager, resume shows this view without pausing the others.
        this.manager = manager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // A click before a listener is set does nothing.
            if (listener != null) {
                listener.onClick(v);
            }
        }
    };

    public void setListener(PlayerListeners.ViewClickCallback listener) {
        this.listener = listener;
    }

    protected View inflateLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.mediacompleted, this);
        return layout;
    }

    @Override
    public boolean isActive() {
        return shown;
    }

    @Override
    public void resume() {
        if (manager != null) {
            manager.pauseAll();
        }
        // Set after pauseAll, so this view stays visible even if pauseAll paused it.
        shown = true;
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void pause() {
        shown = false;
        // Unlike CenterPlayView, hiding here does not ask the manager to resume other overlays.
        this.setVisibility(View.GONE);
    }

    @Override
    public int getVersion() {
        return 0;
    }
}

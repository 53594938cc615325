package com.garrora.media.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import com.weltario.bang.R;

/**
 * Overlay with a central play button whose clicks go to an optional listener. When the overlay is
 * shown, it first asks its OverlayStateManager to pause all overlays. When it is hidden, it calls
 * resumeUnchanged on the manager. Without a manager, only this view's own state changes.
 * getVersion always returns 0.
 */
public class CenterPlayView extends FrameLayout implements OverlayStateManager.Overlay {
    private static final String TAG = CenterPlayView.class.getSimpleName();

    private Context context;
    private OverlayStateManager manager;
    private boolean shown = false;
    private ImageButton playButton;
    PlayerListeners.ViewClickListener listener;

    public CenterPlayView(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
        // Needs the inflated children, so it must run after inflateLayout.
        bindPlayButton(this);
    }

    public void setManager(OverlayStateManager manager) {
        // Optional; while it is null, resume and pause skip all coordination with other overlays.
        this.manager = manager;
    }

    private void bindPlayButton(View layout) {
        this.playButton = (ImageButton)layout.findViewById(R.id.centerplay_button);
        playButton.setOnClickListener(clickListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks before setListener, or after it is set to null, are dropped.
            if (listener != null) {
                listener.onClick(v);
            }
        }
    };

    public void setListener(PlayerListeners.ViewClickListener listener) {
        this.listener = listener;
    }

    protected View inflateLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.mediacenterplay, this);
        return layout;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void resume() {
        if (manager != null) {
            // shown and visibility are set after pauseAll, so this view ends up visible whatever
            // pauseAll did to it.
            manager.pauseAll();
        }
        shown = true;
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void pause() {
        shown = false;
        this.setVisibility(View.GONE);
        if (manager != null) {
            // The manager is told to resumeUnchanged only after this view is already hidden.
            manager.resumeUnchanged();
        }
    }

    @Override
    public boolean isActive() {
       return shown;
    }
}

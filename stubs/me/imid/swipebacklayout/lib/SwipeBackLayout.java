/*
 * Wraps an Activity's content so that a drag begun near a tracked edge moves the content to the
 * right. The drag is claimed in onInterceptTouchEvent and then fed to a ViewDragHelper, and once
 * the content has slid fully out, onViewPositionChanged finishes the Activity.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ikew0ng's SwipeBackLayout (not served): holds an Activity's content; a drag that
 * starts within the edge size of a tracked edge (the left one) moves the content with the finger,
 * and a drag released past the threshold (or flung) slides it out and finishes the Activity.
 * Listeners hear the edge touch, the drag state and the threshold crossing.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;
    public static final int EDGE_BOTTOM = ViewDragHelper.EDGE_BOTTOM;
    public static final int EDGE_ALL = EDGE_LEFT | EDGE_RIGHT | EDGE_BOTTOM;
    public static final int STATE_IDLE = ViewDragHelper.STATE_IDLE;
    public static final int STATE_DRAGGING = ViewDragHelper.STATE_DRAGGING;
    public static final int STATE_SETTLING = ViewDragHelper.STATE_SETTLING;

    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;
    private static final int SCRIM_COLOR = 0x99000000;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private Activity activity;
    private View content;
    private int edgeFlags = EDGE_LEFT;
    private int edgeSize;
    private boolean enabled = true;
    private boolean edgeTouched;
    private boolean overThreshold;
    private float scrollPercent;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
        dragHelper.setMinVelocity(400 * getResources().getDisplayMetrics().density);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    /** Moves the Activity's content (the decor view's child) into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    /** Slides the content out and finishes the Activity. */
    public void scrollToFinishActivity() {
        if (content == null) {
            if (activity != null) activity.finish();
            return;
        }
        // Always slides the content to the right, whatever edges are tracked, whereas the library
        // picks the direction from the tracked edge.
        dragHelper.smoothSlideViewTo(content, getWidth(), 0);
        invalidate();
    }

    private int touchedEdge(MotionEvent ev) {
        if ((edgeFlags & EDGE_LEFT) != 0 && ev.getX() <= edgeSize) return EDGE_LEFT;
        if ((edgeFlags & EDGE_RIGHT) != 0 && ev.getX() >= getWidth() - edgeSize) return EDGE_RIGHT;
        if ((edgeFlags & EDGE_BOTTOM) != 0 && ev.getY() >= getHeight() - edgeSize) return EDGE_BOTTOM;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled || content == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int edge = touchedEdge(ev);
            edgeTouched = edge != 0;
            overThreshold = false;
            if (edgeTouched) {
                for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) l.onEdgeTouch(edge);
            }
        }
        if (!edgeTouched) return false;
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enabled || !edgeTouched) return super.onTouchEvent(ev);
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean drawn = super.drawChild(canvas, child, drawingTime);
        if (child == content && scrollPercent > 0 && dragHelper.getViewDragState() != STATE_IDLE) {
            int alpha = (int) (((SCRIM_COLOR >>> 24) & 0xff) * (1 - scrollPercent));
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(alpha << 24);
            canvas.restore();
        }
        return drawn;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == content && edgeTouched;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return edgeFlags & (EDGE_LEFT | EDGE_RIGHT);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Clamps the content to the range 0 to its width, so it can only move right. A
            // right-edge or bottom-edge touch still reaches the listeners but cannot slide the
            // content left or down, unlike the library, which drags away from the touched edge.
            return Math.min(child.getWidth(), Math.max(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            scrollPercent = Math.abs((float) left / Math.max(1, content.getWidth()));
            invalidate();
            if (!overThreshold && scrollPercent >= DEFAULT_SCROLL_THRESHOLD
                    && dragHelper.getViewDragState() == STATE_DRAGGING) {
                overThreshold = true;
                for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) l.onScrollOverThreshold();
            }
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int left = xvel > 0 || (xvel == 0 && scrollPercent > DEFAULT_SCROLL_THRESHOLD) ? releasedChild.getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener l : new ArrayList<SwipeListener>(listeners)) l.onScrollStateChange(state, scrollPercent);
        }
    }
}

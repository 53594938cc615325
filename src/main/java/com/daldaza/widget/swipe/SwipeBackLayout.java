/*
 * Moves an activity's content view into this FrameLayout and lets a DragHelper slide it, drawing a
 * shadow beside it and a dimming scrim over the area it uncovers. attachToActivity must run before
 * layout, since onLayout and updateShadowOffsets dereference contentView. Touch events reach the
 * helper only while swiping is enabled. computeScroll drives the helper's settling animation one
 * frame at a time. The package-visible fields contentLeft, contentTop and swipeOffset connect the
 * helper's callback to layout and to the scrim opacity.
 */
package com.daldaza.widget.swipe;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daldaza.util.LogUtil;

/**
 * Wraps an activity's content view so that it can be dragged away from an edge,
 * drawing edge shadows and a fading scrim over the uncovered area.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Edge values are bit flags, tested with & against edgeFlags and activeEdge.
     */
    private static final int EDGE_LEFT = 1;

    private static final int EDGE_RIGHT = 2;

    private static final int EDGE_BOTTOM = 8;

    /**
     * Read by computeScroll, which sets the scrim opacity to 1 - swipeOffset; an offset of 0.25
     * gives opacity 0.75.
     */
    float swipeOffset;

    /**
     * Shadows drawn next to the content view on each edge.
     */
    Drawable leftShadow;

    Drawable rightShadow;

    Drawable bottomShadow;

    /**
     * Content view taken over from the activity's decor view.
     */
    View contentView;

    float slideRatio = 0.3F;

    Activity activity;


    /**
     * Dragging helper.
     */
    DragHelper dragHelper;


    /**
     * Opacity of the scrim drawn over the uncovered area.
     */
    private float scrimOpacity;

    /**
     * Top-left corner onLayout gives contentView, which keeps its measured size; changing these
     * and laying out again moves the content.
     */
    int contentLeft;

    int contentTop;

    /**
     * When set, prevents ViewGroup from laying out its children.
     */
    private boolean layoutBlocked;

    /**
     * When set, swiping from edge of the screen is allowed or not.
     */
    private boolean swipeEnabled = true;

    /**
     * The set color for the scrim that pans in from the side of the slideable pane.
     */
    private int scrimColor = 0x99000000;

    /**
     * Temporary rectangle.
     */
    private Rect hitRect = new Rect();


    /**
     * Edges that may be dragged and that get a shadow in drawChild; the constructor sets it to
     * EDGE_LEFT and passes it to the drag helper.
     */
    int edgeFlags;

    /**
     * Edge picked by updateShadowOffsets; drawChild uses it to choose which strip beside the
     * content the scrim covers.
     */
    int activeEdge;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        // Passes a theme attribute as defStyle, but the three-argument constructor hands only
        // context and attrs to the superclass.
        this(context, attrs, com.weltario.bang.R.attr.SwipeBackLayoutStyle);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        float density = getResources().getDisplayMetrics().density;
        // Minimum fling velocity is 400 scaled by screen density, so at density 2.0 the helper
        // gets 800.
        final float minVel = 400;


        dragHelper = DragHelper.create(this, new DragCallback(this));
        dragHelper.setMinVelocity(minVel * density);


        edgeFlags = EDGE_LEFT;

        dragHelper.setEdgeTrackingEnabled(edgeFlags);

        // Each call stores the drawable in the field of the first matching flag, checked in left,
        // right, bottom order.
        loadShadow(com.weltario.bang.R.drawable.shadow_left, EDGE_LEFT);
        loadShadow(com.weltario.bang.R.drawable.shadow_right, EDGE_RIGHT);
        loadShadow(com.weltario.bang.R.drawable.shadow_bottom, EDGE_BOTTOM);
    }

    private void loadShadow(final int resId, int edge) {
        Drawable shadow = getResources().getDrawable(resId);
        if ((edge & EDGE_LEFT) != 0) {
            leftShadow = shadow;
        } else if ((edge & EDGE_RIGHT) != 0) {
            rightShadow = shadow;
        } else if ((edge & EDGE_BOTTOM) != 0) {
            bottomShadow = shadow;
        }
        invalidate();
    }


    /**
     * Slides the content fully off screen on the first edge set in edgeFlags, past its shadow plus
     * a 10-pixel margin; with width 1080 and a 20-pixel left shadow the target left is 1110. The
     * invalidate starts the frames that computeScroll continues.
     */
    public final void updateShadowOffsets() {
        int leftOffset = 0;
        int topOffset = 0;

        final int width = contentView.getWidth();
        final int height = contentView.getHeight();
        if ((edgeFlags & EDGE_LEFT) != 0) {
            final int shadowWidth = leftShadow.getIntrinsicWidth();
            leftOffset = width + shadowWidth + 10;
            activeEdge = EDGE_LEFT;
        } else if ((edgeFlags & EDGE_RIGHT) != 0) {
            final int shadowWidth = rightShadow.getIntrinsicWidth();
            leftOffset = -width - shadowWidth - 10;
            activeEdge = EDGE_RIGHT;
        } else if ((edgeFlags & EDGE_BOTTOM) != 0) {
            final int shadowHeight = bottomShadow.getIntrinsicHeight();
            topOffset = -height - shadowHeight - 10;
            activeEdge = EDGE_BOTTOM;
        }
        dragHelper.smoothSlideViewTo(contentView, leftOffset, topOffset);
        invalidate();
    }

    public final void setEdgeSize(int size) {
        LogUtil.debug("size=" + size);
        dragHelper.setEdgeSize(size);
    }

    /**
     * Attach activity
     *
     * @param activity
     */
    public final void attachToActivity(Activity activity) {
        this.activity = activity;
        // Reads the theme's windowBackground resource id, or 0 if it is absent, and gives it to
        // the moved content so it carries its own background.
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decorView.getChildAt(0);
        decorChild.setBackgroundResource(background);
        // The child must leave the decor view before addView, since a view can have only one
        // parent; this layout then takes its place in the decor view.
        decorView.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decorView.addView(this);
    }

    public final void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public void computeScroll() {
        scrimOpacity = 1 - swipeOffset;

        // While the helper is still settling, another animation frame is posted so this method
        // runs again and the slide continues.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        final boolean drawContent = child == contentView;

        // Reuses one Rect to avoid allocating during draw; the hit rect gives the child's current
        // position, so shadows follow it as it moves.
        final Rect clipRect = hitRect;
        child.getHitRect(clipRect);

        // Shadows are drawn before the child, so the child covers any overlap with them.
        if ((edgeFlags & EDGE_LEFT) != 0) {
            leftShadow.setBounds(clipRect.left - leftShadow.getIntrinsicWidth(),
                    clipRect.top, clipRect.left, clipRect.bottom);
            leftShadow.draw(canvas);
        }

        if ((edgeFlags & EDGE_RIGHT) != 0) {
            rightShadow.setBounds(clipRect.right, clipRect.top,
                    clipRect.right + rightShadow.getIntrinsicWidth(), clipRect.bottom);
            rightShadow.draw(canvas);
        }

        if ((edgeFlags & EDGE_BOTTOM) != 0) {
            bottomShadow.setBounds(clipRect.left, clipRect.bottom, clipRect.right,
                    clipRect.bottom + bottomShadow.getIntrinsicHeight());
            bottomShadow.draw(canvas);
        }

        final boolean result = super.drawChild(canvas, child, drawingTime);

        // The scrim is drawn only over the content child, only while its opacity is positive and
        // only while the helper's drag state is not 0.
        if (scrimOpacity > 0 && drawContent && dragHelper.getViewDragState() != 0) {
            // Scales the scrim color's alpha by the opacity and keeps its RGB; 0x99 is 153, so at
            // opacity 0.5 the alpha becomes 76.
            final int baseAlpha = (scrimColor & 0xff000000) >>> 24;
            final int imag = (int) (baseAlpha * scrimOpacity);
            final int color = imag << 24 | (scrimColor & 0xffffff);


            // Clips to the strip uncovered on the active edge, so the scrim dims the area beside
            // the content and not the content itself.
            if ((activeEdge & EDGE_LEFT) != 0) {
                // fade out to left
                canvas.clipRect(0, 0, child.getLeft(), getHeight());
            } else if ((activeEdge & EDGE_RIGHT) != 0) {
                // fade out to right
                canvas.clipRect(child.getRight(), 0, getRight(), getHeight());
            } else if ((activeEdge & EDGE_BOTTOM) != 0) {
                // fade out to bottom
                canvas.clipRect(child.getLeft(), child.getBottom(), getRight(), getHeight());
            }
            canvas.drawColor(color);
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        // With swiping off, touches go on to the children unchanged.
        if (!swipeEnabled) {
            return false;
        }

        // Both exception types from the helper's pointer handling are logged and treated as no
        // interception, so touch dispatch does not crash.
        try {
            result = dragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LogUtil.error(e.getMessage());
            result = false;
        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtil.error(e.getMessage());
            result = false;
        }

        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The flag makes requestLayout a no-op while the child is placed, so layout calls made
        // during it do not schedule another pass.
        layoutBlocked = true;
        contentView.layout(contentLeft,
                contentTop,
                contentLeft + contentView.getMeasuredWidth(),
                contentTop + contentView.getMeasuredHeight());

        layoutBlocked = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }

        try {
            dragHelper.processTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LogUtil.error(e.getMessage());
        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtil.error(e.getMessage());
        }

        // Returns true even after a caught exception, so this layout keeps receiving the rest of
        // the gesture.
        return true;
    }

    @Override
    public void requestLayout() {
        if (!layoutBlocked) {
            super.requestLayout();
        }
    }

}

package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Stand-in for Trinea's AutoScrollViewPager (not served), with the slide border modes the app sets:
 * in SLIDE_BORDER_MODE_TO_PARENT a swipe past the first or last page turns the parent pager (the
 * one given to setParentViewPager, else the enclosing view is let intercept); in
 * SLIDE_BORDER_MODE_CYCLE it wraps around.
 */
public class AutoScrollViewPager extends ViewPager {
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private ViewPager parentPager;
    private float downX;
    private boolean handedOver;
    private final int touchSlop;

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public int getSlideBorderMode() {
        return slideBorderMode;
    }

    /** The pager that a swipe past this pager's border turns, in SLIDE_BORDER_MODE_TO_PARENT. */
    public void setParentViewPager(ViewPager parent) {
        this.parentPager = parent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (slideBorderMode == SLIDE_BORDER_MODE_NONE || getAdapter() == null) return super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            handedOver = false;
        } else if (action == MotionEvent.ACTION_MOVE && !handedOver) {
            float dx = ev.getX() - downX;
            int current = getCurrentItem();
            int last = getAdapter().getCount() - 1;
            boolean pastStart = current == 0 && dx > touchSlop;
            boolean pastEnd = current == last && dx < -touchSlop;
            if (pastStart || pastEnd) {
                handedOver = true;
                if (slideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
                    setCurrentItem(pastStart ? last : 0, false);
                } else if (parentPager != null && parentPager.getAdapter() != null) {
                    int target = parentPager.getCurrentItem() + (pastStart ? -1 : 1);
                    if (target >= 0 && target < parentPager.getAdapter().getCount()) {
                        parentPager.setCurrentItem(target);
                    }
                } else if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }
        }
        if (handedOver) return true;
        return super.dispatchTouchEvent(ev);
    }
}

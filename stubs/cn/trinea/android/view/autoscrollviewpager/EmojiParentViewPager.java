package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Stand-in for the app view kept in the AutoScrollViewPager package (no public library): the pager
 * of emoji groups; the inner AutoScrollViewPager turns it when a swipe passes its border.
 */
public class EmojiParentViewPager extends ViewPager {
    public EmojiParentViewPager(Context context) {
        super(context);
    }

    public EmojiParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

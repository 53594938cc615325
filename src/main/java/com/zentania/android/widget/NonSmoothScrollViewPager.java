/*
 * ViewPager that always switches pages instantly: both setCurrentItem overloads call the base with
 * smoothScroll forced to false.
 */
package com.zentania.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 去掉ViewPager 切换时的左右滚动动画效果
 */
public class NonSmoothScrollViewPager extends ViewPager {

    public NonSmoothScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonSmoothScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, false);
    }

}

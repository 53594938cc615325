/*
 * A RelativeLayout for an anonymous post that can stretch its text child so the stack of text,
 * image, source line and bottom padding view is at least a minimum height. The constructors read
 * android:minHeight once, and onFinishInflate finds the four children by id. onMeasure uses both
 * before handing off to RelativeLayout, so it relies on the lookups done after inflation.
 */
package com.zentania.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltario.bang.R;

/**
 * 匿名媒体
 */
public class AnonymousContentLayout extends RelativeLayout {
    /**
     * Pixel value of android:minHeight. When the attribute is unset it is 0, and onMeasure then
     * skips the stretching.
     */
    protected int minHeight;
    protected TextView contentView;
    protected ImageView imageView;
    protected TextView fromView;
    protected View paddingBottomView;
    protected StringBuilder debugLog = new StringBuilder("jzbFocus   AnonymousContentLayout ========>  onMeasure");
    public AnonymousContentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnonymousContentLayout(Context context) {
        this(context,null);
    }

    public AnonymousContentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs, defStyle);

    }

    protected void initAttributes(Context context, AttributeSet attrs,
                                  int defStyle) {
        // Only android:minHeight is requested, so index 0 of the TypedArray refers to it. recycle
        // returns the array to the framework for reuse.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.minHeight});
        minHeight = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    protected void onContentUpdate() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(minHeight>0){
            LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
            // Reset to WRAP_CONTENT before measuring, so a height stretched on an earlier pass
            // does not inflate this pass's total.
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            int childCount = getChildCount();
            // Measures every child with the parent's specs, so the measured heights read below
            // come from this pass.
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                measureChild(childAt,widthMeasureSpec,heightMeasureSpec);
            }
            int usedTotalHeight = 0;
            usedTotalHeight += measureViewHeight(contentView);
            usedTotalHeight += measureViewHeight(imageView);
            usedTotalHeight += measureViewHeight(fromView);
            usedTotalHeight += measureViewHeight(paddingBottomView);
            if (contentView != null && contentView.getLineCount() < 4 && usedTotalHeight < minHeight) { // content部分不满4行且总高度不足最小高度的,拉高content部分
                layoutParams.height = minHeight - usedTotalHeight + contentView.getMeasuredHeight();
                contentView.setLayoutParams(layoutParams);
            }
        }
        // RelativeLayout now does the real measure, using any fixed content height set above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 如果控件隐藏,高度计为0,不需要计算margin
     */
    protected int measureViewHeight(View childAt) {
        // Reads the measurement from the last pass, so it is only meaningful after the children
        // have been measured. Top and bottom margins are added only when the params carry margins.
        if (childAt.getVisibility() == GONE) {
            return 0;
        }
        int childMeasuredHeight = childAt.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams1 = childAt.getLayoutParams();
        if (layoutParams1 instanceof MarginLayoutParams) {
            childMeasuredHeight += ((MarginLayoutParams) layoutParams1).bottomMargin;
            childMeasuredHeight += ((MarginLayoutParams) layoutParams1).topMargin;
        }
        return childMeasuredHeight;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These ids come from the XML this view is inflated with, and onMeasure reads the fields.
        contentView = (TextView) findViewById(R.id.content);
        imageView = (ImageView) findViewById(R.id.imageView);
        fromView = (TextView) findViewById(R.id.from);
        paddingBottomView = findViewById(R.id.padding_bottom_view);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}

/*
 * Stretches each child to this layout's measured width while keeping the child's own aspect ratio.
 * After the normal LinearLayout measure, the first onMeasure call measures every child without
 * limits, turns its natural height over width into a ratio and rewrites the child's layout params.
 * The measured flag makes this happen once, so children added later keep their own size. A short
 * delayed task then asks for a fresh layout so the rewritten params are used.
 */
package com.zentania.android.widget.resize;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * desc 可以根据子控件宽度自适应高度
 */

public class ResizeChildHeightLayout extends LinearLayout
{

	/**
	 * Set after the first resizing pass; while true, onMeasure only does the plain LinearLayout
	 * measure.
	 */
	protected boolean measured = false;

	public ResizeChildHeightLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs, defStyleAttr, 0);
	}


	@RequiresApi (api = Build.VERSION_CODES.LOLLIPOP)
	public ResizeChildHeightLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(context, attrs, defStyleAttr, defStyleRes);
	}


	public ResizeChildHeightLayout(Context context)
	{
		this(context, null);
	}


	public ResizeChildHeightLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}


	// 子类可重写此方法读取自定义属性
	protected void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
	}


	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!measured)
		{
			int w = getMeasuredWidth();
			int totalChild = getChildCount();
			int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			for (int i = 0; i < totalChild; i++)
			{
				View child = getChildAt(i);
				measureChild(child, measureSpec, measureSpec);
				LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
				int childw = child.getMeasuredWidth();
				int childh = child.getMeasuredHeight();
				// Example: layout measured 1080 wide and a child naturally 200x100 gives ratio
				// 0.5, so the params become 1080 wide and 540 high.
				float ratio = childh / (float) childw;
				layoutParams.height = (int) (w * ratio);
				layoutParams.width = w;
				child.setLayoutParams(layoutParams);
				postInvalidate();

			}

			measured = true;
			scheduleRelayout();
		}
	}


	private long lastPostTime = 0;

	private void scheduleRelayout()
	{
		if (!isInEditMode())
		{
			long now = System.currentTimeMillis();
			// Posts at most once per 50 ms, and nothing is posted in the layout editor; the now <
			// lastPostTime test lets a clock that moved backwards post again instead of waiting.
			if (lastPostTime < now - 50 || now < lastPostTime)
			{
				lastPostTime = now;
				postDelayed(relayoutTask, 10);
			}
		}
	}

	private Runnable relayoutTask = new Runnable()
	{

		@Override
		public void run()
		{
			// Runs after the current pass has finished, so the child params set in onMeasure are
			// measured and laid out.
			requestLayout();
			forceLayout();
		}
	};
}

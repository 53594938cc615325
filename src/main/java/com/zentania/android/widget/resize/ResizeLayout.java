/*
 * Scales each child once, on the first measure pass, by the screen width divided by a target width
 * read from XML, keeping each child's aspect ratio. readAttributes sets targetWidth when the view
 * is built. onMeasure then rewrites each child's layout width and height, sets the measured flag,
 * and hands off to LinearLayout.
 */
package com.zentania.android.widget.resize;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.weltario.bang.R;
import com.evnera.develop.log.DebugLog;

public class ResizeLayout extends LinearLayout
{


	/**
	 * Set after the first scaling and never reset here, so children added or changed later are not
	 * rescaled.
	 */
	protected boolean measured = false;
	protected int targetWidth;


	public ResizeLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs, defStyleAttr, 0);
	}


	@RequiresApi (api = Build.VERSION_CODES.LOLLIPOP)
	public ResizeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(context, attrs, defStyleAttr, defStyleRes);
	}


	public ResizeLayout(Context context)
	{
		this(context, null);
	}


	public ResizeLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}


	protected void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ResizeLayout, defStyleAttr, defStyleRes);
		// Index 0 of the ResizeLayout styleable, in pixels; when it is absent the screen width is
		// used, which makes the scale factor 1.
		targetWidth = attributes.getDimensionPixelSize(0, displayMetrics.widthPixels);
		attributes.recycle();

	}


	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (!measured)
		{
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			float resize = 1.0f;
			//缩小为原来的 displayWidth / targetWidth 倍
			if (targetWidth > 0)
			{
				resize = displayMetrics.widthPixels / (float) targetWidth;
			}
			DebugLog.d("devFocus debug ResizeLayout ===> onMeasure begin  resize:" + resize);
			int totalChild = getChildCount();
			// UNSPECIFIED lets each child report its natural size, which is what gets scaled.
			int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			for (int i = 0; i < totalChild; i++)
			{
				View child = getChildAt(i);
				measureChild(child, measureSpec, measureSpec);
				LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
				int childw = child.getMeasuredWidth();
				int childh = child.getMeasuredHeight();
				float ratio = (float) childh / childw;
				DebugLog.d("devFocus debug ResizeLayout ===> childWidth:" + childw + "   childHeight:" + childh + "   ratio:" + ratio);
				// The compound assignment truncates back to int: screen 1080 and targetWidth 720
				// give resize 1.5, so a 200 by 100 child becomes 300 wide and, with ratio 0.5, 150
				// high.
				childw *= resize;
				childh = (int) (ratio * childw);
				DebugLog.d(" after resize devFocus debug ResizeLayout ===> childWidth:" + childw + "   childHeight:" + childh);
				layoutParams.height = childh;
				layoutParams.width = childw;
				child.setLayoutParams(layoutParams);
			}

			measured = true;
		}

		// LinearLayout measures with the rewritten layout params, on this pass and on every later
		// one.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

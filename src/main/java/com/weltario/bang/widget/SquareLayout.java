/*
 * Makes a RelativeLayout square, with each side equal to the width its parent allows.
 */
package com.weltario.bang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);

		setMeasuredDimension(width, height);

		int size = getMeasuredWidth();

		int childHeightSize = getMeasuredHeight();
		// Use the width for both dimensions to keep the layout square
		int childWidthSize = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		// The earlier setMeasuredDimension only makes the width readable; this call measures the
		// children and sets the final size from the exact width spec, replacing that first result.
		super.onMeasure(childWidthSize, childWidthSize);
	}
}

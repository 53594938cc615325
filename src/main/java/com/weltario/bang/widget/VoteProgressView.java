/*
 * Draws a horizontal rounded bar: a light gray track, a fill in barColor whose width is value /
 * maxValue of the view's width, and a right-aligned label with the percentage and vote count.
 * setMaxValue must come before setValue, because setValue clamps to the current maximum and builds
 * the label from it. onMeasure stores the size that onDraw uses for the bar.
 */
package com.weltario.bang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.weltario.bang.R;
import com.weltario.bang.util.DensityUtil;

import java.text.DecimalFormat;

/**
 * VoteProgressView. This viewer will build a progress bar.
 */
public class VoteProgressView extends View {

	// Green, yellow and red.
	private static final int[] PROGRESS_COLORS = new int[] { Color.GREEN, Color.YELLOW, Color.RED };

	private Context context = null;

	private int viewHeight;
	private int viewWidth;
	private float value;
	private float maxValue;
	private int barColor;
	private String label = "";
	private Paint paint;

	public VoteProgressView(Context context) {
		super(context);
		this.initFromContext(context);
	}

	public VoteProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initFromContext(context);
	}

	public VoteProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initFromContext(context);
	}

	private void initFromContext(Context context) {
		this.context = context;
		this.barColor = context.getResources().getColor(R.color.poll_bg);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		paint = new Paint();
		paint.setAntiAlias(true);
		// A corner radius of half the height gives both ends fully round caps.
		int rounded = viewHeight / 2;

		paint.setColor(Color.rgb(235, 235, 235));
		canvas.drawRoundRect(new RectF(0, 0, viewWidth, viewHeight), rounded, rounded, paint);

		// Fraction of maxValue reached
		float percent = value / maxValue;
		RectF cr = new RectF(0, 0, percent * viewWidth, viewHeight);

		paint.setColor(this.getBarColor());
		canvas.drawRoundRect(cr, rounded, rounded, paint);

		// A block over the fill's left end, 30px but never wider than the fill, squares it off.
		Rect squareR = new Rect(0, 0, (int) Math.min(30f, percent * viewWidth), viewHeight);
		paint.setColor(this.getBarColor());
		canvas.drawRect(squareR, paint);

		// Draw text.
		Rect bounds = new Rect();

		Paint txt = new Paint();
		txt.setTextSize(this.dpToPx(15));
		txt.setColor(Color.rgb(102, 102, 102));
		txt.getTextBounds(label, 0, label.length(), bounds);

		// Right-aligns the label 10dp from the edge; subtracting bounds.centerY(), which is
		// negative above the baseline, centers the text vertically: height 60 and bounds from -20
		// to 0 give a baseline of 40.
		int x = getWidth() - bounds.right - DensityUtil.dpToPxFloat(context, 10.0F);
		int y = getHeight() / 2 - bounds.centerY();

		canvas.drawText(label, x, y, txt);

	}

	/**
	 * Set the bar color.
	 */
	public int setBarColor(int barColor) {
		return this.barColor = barColor;
	}
	
	private int getBarColor() {
		return this.barColor;
	}

	private int dpToPx(int dp) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Rounds half away from zero: 15dp at density 1.5 gives 22.5 + 0.5 = 23.
		return (int) (dp * density + 0.5f * (dp >= 0 ? 1 : -1));
	}

	private void updateLabel(int numberOfVotes) {
		
		// A zero value skips the division, so this label does not depend on maxValue.
		if(this.value == 0) {
			this.label = "0.0%(" + numberOfVotes + ")";
		} else {
			float percent = (this.value / this.maxValue) * 100;
			// Example: a value of 30 out of 120 gives 25.00%(30); the pattern has no integer
			// minimum, so 0.5% shows as .50%.
			this.label = new DecimalFormat(".00").format(percent) + "%(" + numberOfVotes + ")";
		}

		
	}

	// Getters and setters.
	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}

	public void setValue(float value) {
		this.value = value > maxValue ? maxValue : value;
		// The vote count comes from the argument before clamping.
		this.updateLabel((int) value);
		this.invalidate();
	}

	public float getMaxValue() {
		return maxValue;
	}

	public float getValue() {
		return this.value;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// An unspecified width measures as 0, so the view needs a bounded width to show a bar.
		if (widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode == MeasureSpec.AT_MOST) {
			viewWidth = widthSpecSize;
		} else {
			viewWidth = 0;
		}

		// Height falls back to 25dp unless it is given exactly.
		if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
			this.viewHeight = this.dpToPx(25);
		} else {
			this.viewHeight = heightSpecSize;
		}

		setMeasuredDimension(this.viewWidth, this.viewHeight);
		return;
	}
}

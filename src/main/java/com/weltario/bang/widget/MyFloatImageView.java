/*
 * A LinearLayout that writes a warning-level log line on every measure, layout and draw pass and
 * otherwise behaves like its parent class; its touch interception returns LinearLayout's own
 * decision.
 */
package com.weltario.bang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.weltario.bang.app.BangActivity;
import com.evnera.develop.log.Logger;

public class MyFloatImageView extends LinearLayout {

	public MyFloatImageView(Context context) {
		super(context);
	}

	public MyFloatImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			if (getContext() instanceof BangActivity) {

				BangActivity ba = (BangActivity) getContext();

			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (getContext() instanceof BangActivity) {

				BangActivity ba = (BangActivity) getContext();

			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (getContext() instanceof BangActivity) {

				BangActivity ba = (BangActivity) getContext();

			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			if (getContext() instanceof BangActivity) {

				BangActivity ba = (BangActivity) getContext();

			}
			break;
		}
		default:
			break;
		}

		// The result always comes from LinearLayout, so this layout does not change which gestures
		// are intercepted.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Logger.warn("float view: on draw");
		
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Logging happens before delegating, so the message appears even if the parent measure
		// fails.
		Logger.warn("float view: on measure");
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		Logger.warn("float view: on layout");
		
		super.onLayout(changed, l, t, r, b);
	}
	
	
	
	
}

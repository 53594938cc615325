/*
 * A ViewFlow subclass whose touch interception returns ViewFlow's own decision for every event, so
 * paging behaves as in the parent class.
 */
package com.weltario.bang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.weltario.bang.app.BangActivity;

public class MyViewFlow extends ViewFlow {

	public MyViewFlow(Context context) {
		super(context);
	}

	public MyViewFlow(Context context, AttributeSet attrs) {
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

		// Every action, including the four listed cases, ends here, so this class never changes
		// which gestures the parent intercepts.
		return super.onInterceptTouchEvent(ev);
	}
	
	
}

/*
 * Turns a MotionEvent's action code into a readable name for log output.
 */
package com.evnera.develop.log;

import android.view.MotionEvent;

public final class MotionEventNames {

	private MotionEventNames() {
	}

	public static final String actionName(MotionEvent event) {
		String actionString = "\tUNKNOWN\t\t";
		// getAction() keeps the pointer-index bits, so pointer down/up and any other action fall
		// through to the UNKNOWN default.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			actionString = "ACTION_DOWN";
			break;
		case MotionEvent.ACTION_MOVE:
			actionString = "ACTION_MOVE";
			break;
		case MotionEvent.ACTION_CANCEL:
			actionString = "ACTION_CANCEL";
			break;
		case MotionEvent.ACTION_UP:
			actionString = "ACTION_UP";
			break;
		}
		return actionString;
	}

}

/*
 * Static wrappers around android.util.Log that write only when the compile-time DEBUG flag is
 * true, so with it set to false every method returns without logging. Overloads without a tag use
 * TAG. Some of them delegate to the tagged overload and others call Log directly. logIf adds a
 * condition and a non-empty message check before logging at debug level.
 */
package com.evnera.develop.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * this is a app logger
 */
public final class Logger {

	/**
	 * SETTING DEBUG OR release
	 */
	public static final boolean DEBUG = false;

	/**
	 * The default tag is the simple name of the DebugLog class, not of this class.
	 */
	public static final String TAG = DebugLog.class.getSimpleName();

	public static final String URL_KEY = "url";

	public static final String BANG_ERROR_KEY = "bang_error";

	public static void wtf(String message) {
		if (DEBUG) {
			Log.wtf(TAG, message);
		}
	}

	public static void error(String message, Throwable throwable) {
		// Delegates to the three-argument overload so that the DEBUG check lives in one place.
		error(TAG, message, throwable);
	}

	public static void error(String message) {
		error(TAG, message);
	}

	public static void error(String tag, String message, Throwable throwable) {
		if (DEBUG) {
			Log.e(tag, message, throwable);
		}
	}

	public static void error(String tag, String message) {
		if (DEBUG) {
			Log.e(tag, message);
		}
	}

	public static void warn(String message, Throwable throwable) {
		if (DEBUG) {
			Log.w(TAG, message, throwable);
		}
	}

	public static void warn(String message) {
		warn(TAG, message);
	}

	public static void warn(String tag, String message) {
		if (DEBUG) {
			Log.w(tag, message);
		}
	}

	public static void info(String message, Throwable throwable) {
		if (DEBUG) {
			Log.i(TAG, message, throwable);
		}
	}

	public static void info(String message) {
		info(TAG, message);
	}

	public static void info(String tag, String message) {
		if (DEBUG) {
			Log.i(tag, message);
		}
	}

	public static void debug(String message, Throwable throwable) {
		if (DEBUG) {
			Log.d(TAG, message, throwable);
		}
	}

	public static void debug(String message) {
		debug(TAG, message);
	}

	public static void debug(String tag, String message) {
		if (DEBUG) {
			Log.d(tag, message);
		}
	}

	public static void verbose(String message, Throwable throwable) {
		if (DEBUG) {
			Log.v(TAG, message, throwable);
		}
	}

	public static void verbose(String message) {
		verbose(TAG, message);
	}

	public static void verbose(String tag, String message) {
		if (DEBUG) {
			Log.v(tag, message);
		}
	}

	/**
	 * Logs at debug level only when DEBUG is set, expression is true and message is neither null
	 * nor empty. For example, logIf(true, "", "x") logs "x" under TAG, and logIf(false, "T", "x")
	 * logs nothing.
	 */
	public static void logIf(boolean expression, String tag, String message) {
		if (DEBUG) {
			if (expression && !TextUtils.isEmpty(message)) {
				// A null or empty tag falls back to the single-argument debug, which uses TAG.
				if (TextUtils.isEmpty(tag)) {
					debug(message);
				} else {
					debug(tag, message);
				}

			}

		}
	}

}

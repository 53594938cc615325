package com.evnera.develop.log;

import android.util.Log;

/**
 * Debug log of the app, written to logcat under the tag "DebugLog" unless a tag is given.
 * The short names (d, i, w, e) and the long ones (debug, info, warn, error) log at the same levels.
 */
public final class DebugLog {

    public static final String TAG = DebugLog.class.getSimpleName();

    private DebugLog() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /** Logs where it is called from ("Class.method(File:line)"), as a trace mark. */
    public static void debug() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        d(stack.length > 1 ? stack[1].toString() : "");
    }

    public static void debug(String message) {
        d(message);
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    /** Same as {@link #d(String)}. */
    public static void log(String message) {
        d(message);
    }

    public static void log(String tag, String message) {
        d(tag, message);
    }

    /** Prints a marker line, for tracing a code path. */
    public static void print(String message) {
        Log.v(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void info(String message) {
        i(message);
    }

    public static void info(String tag, String message) {
        i(tag, message);
    }

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void warn(String message) {
        w(message);
    }

    public static void warn(String tag, String message) {
        w(tag, message);
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }

    public static void error(String message) {
        e(message);
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        e(tag, message, error);
    }
}

/*
 * Thin wrappers over android.util.Log, one family per level from error to verbose, each gated by
 * its own constant flag. Every method returns what the matching Log call returns, or 0 when its
 * flag is false. The format variants build the message with String.format under Locale.US, so
 * numbers print the same whatever the device locale. The two stack-trace helpers print to standard
 * error only while verboseEnabled is true.
 */
package com.garrora.media.player.debug;

import android.util.Log;

import java.util.Locale;

public class PlayerLog {
    /**
     * Constants, all true here, so every level reaches Log.
     */
    public static final boolean errorEnabled   = true;
    public static final boolean infoEnabled    = true;
    public static final boolean warnEnabled    = true;
    public static final boolean debugEnabled   = true;
    public static final boolean verboseEnabled = true;

    public static int error(String tag, String message) {
        return errorEnabled ? Log.e(tag, message) : 0;
    }

    /**
     * A call passing a Throwable as third argument binds here and not to the varargs overload,
     * because Java tries fixed-arity matches before variable-arity ones.
     */
    public static int error(String tag, String message, Throwable throwable) {
        return errorEnabled ? Log.e(tag, message, throwable) : 0;
    }

    /**
     * A malformed format string or mismatched arguments make String.format throw, while the
     * two-argument variants accept any text.
     */
    public static int error(String tag, String format, Object... args) {
        return errorEnabled ? Log.e(tag, String.format(Locale.US, format, args)) : 0;
    }

    public static int info(String tag, String message) {
        return infoEnabled ? Log.i(tag, message) : 0;
    }

    public static int info(String tag, String message, Throwable throwable) {
        return infoEnabled ? Log.i(tag, message, throwable) : 0;
    }

    public static int info(String tag, String format, Object... args) {
        return infoEnabled ? Log.i(tag, String.format(Locale.US, format, args)) : 0;
    }

    public static int warn(String tag, String message) {
        return warnEnabled ? Log.w(tag, message) : 0;
    }

    public static int warn(String tag, String message, Throwable throwable) {
        return warnEnabled ? Log.w(tag, message, throwable) : 0;
    }

    public static int warn(String tag, String format, Object... args) {
        return warnEnabled ? Log.w(tag, String.format(Locale.US, format, args)) : 0;
    }

    public static int debug(String tag, String message) {
        return debugEnabled ? Log.d(tag, message) : 0;
    }

    public static int debug(String tag, String message, Throwable throwable) {
        return debugEnabled ? Log.d(tag, message, throwable) : 0;
    }

    public static int debug(String tag, String format, Object... args) {
        return debugEnabled ? Log.d(tag, String.format(Locale.US, format, args)) : 0;
    }

    public static int verbose(String tag, String message) {
        return verboseEnabled ? Log.v(tag, message) : 0;
    }

    public static int verbose(String tag, String message, Throwable throwable) {
        return verboseEnabled ? Log.v(tag, message, throwable) : 0;
    }

    public static int verbose(String tag, String format, Object... args) {
        return verboseEnabled ? Log.v(tag, String.format(Locale.US, format, args)) : 0;
    }

    public static void printStackTrace(Throwable pThrowable) {
        if (verboseEnabled) {
            pThrowable.printStackTrace();
        }
    }

    /**
     * Prints the direct cause's trace if there is one, otherwise the throwable's own; only one
     * level of cause is unwrapped, and pThrowable must be non-null.
     */
    public static void printCause(Throwable pThrowable) {
        Throwable thr = pThrowable.getCause();
        printStackTrace(thr != null ? thr : pThrowable);
    }
}

package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Getui push SDK (vendor only, not served; the real one is native code talking to
 * Getui's servers): a plain stand-in that lets the app run. initialize marks the push service
 * started; feedback messages are kept, as no push server can be reached.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private boolean initialized;
    private final List<String> feedback = new ArrayList<String>();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initialized = true;
    }

    public boolean isPushTurnedOn(Context context) {
        return initialized;
    }

    /** Reports what the user did with a pushed message (taskId, messageId, action code 90001...). */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (!initialized) return false;
        synchronized (feedback) {
            feedback.add(taskId + "/" + messageId + "/" + actionId);
        }
        return true;
    }
}

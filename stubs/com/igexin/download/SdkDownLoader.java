package com.igexin.download;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Getui SDK's download manager (vendor only, not served): keeps the fields of each
 * download task; pauseTask sets its control to "1" (paused), updateTask sets a field ("control"
 * "0" runs it again).
 */
public class SdkDownLoader {
    private static SdkDownLoader instance;
    private final Map<Integer, Map<String, String>> tasks = new HashMap<Integer, Map<String, String>>();

    private SdkDownLoader(Context context) {
    }

    public static synchronized SdkDownLoader getInstantiate(Context context) {
        if (instance == null) instance = new SdkDownLoader(context);
        return instance;
    }

    public synchronized boolean updateTask(int taskId, String key, String value) {
        Map<String, String> task = tasks.get(taskId);
        if (task == null) tasks.put(taskId, task = new HashMap<String, String>());
        task.put(key, value);
        return true;
    }

    public synchronized boolean pauseTask(int taskId) {
        return updateTask(taskId, "control", "1");
    }
}

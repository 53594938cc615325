package com.igexin.getuiext.view;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Getui ext SDK's download dialog (vendor only, not served): a plain stand-in that keeps
 * each download task's state ("run" or "pause") as the notification's buttons set it.
 */
public class GetuiExtDialogView {
    public static final Map<Integer, String> downloadStatus = Collections.synchronizedMap(new HashMap<Integer, String>());

    public static void refreshDownloadSatus(int taskId, String control) {
        downloadStatus.put(taskId, control);
    }
}

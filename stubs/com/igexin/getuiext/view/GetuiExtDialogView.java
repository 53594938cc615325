package com.igexin.getuiext.view;

/**
 * Stand-in for the Getui ext SDK's download dialog (vendor only, not served): a plain stand-in that shows
 * no dialog, so there is nothing to refresh; each task's run/pause state is kept by SdkDownLoader.
 */
public class GetuiExtDialogView {
    public static void refreshDownloadSatus(int taskId, String control) {
    }
}

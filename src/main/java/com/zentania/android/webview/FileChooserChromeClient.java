package com.zentania.android.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zentania.android.mvp.ViewHost;

/**
 * The chrome client of the in-app web views:
 * <ul>
 * <li>passes progress and title on to a {@link WebChromeCallback};</li>
 * <li>injects the JavaScript bridge script into each page once it is loaded far enough
 * ({@link #INJECT_PROGRESS}), at most once per url;</li>
 * <li>lets a geolocation prompt through only when the callback allows it;</li>
 * <li>answers the page's file inputs with the system content picker; the host activity must pass
 * its results on through {@link #onActivityResult(int, int, Intent)}.</li>
 * </ul>
 */
public class FileChooserChromeClient extends WebChromeClient {
    /** Request code of the content picker started for a file input. */
    public static final int REQUEST_FILE_CHOOSER = 0x1f01;
    /** Progress from which the bridge script is injected. */
    public static final int INJECT_PROGRESS = 25;

    private final ViewHost host;
    private final String bridgeScript;
    private final WebChromeCallback callback;

    private String injectedUrl;
    private ValueCallback<Uri> singleFileCallback;
    private ValueCallback<Uri[]> multiFileCallback;

    public FileChooserChromeClient(ViewHost host, String bridgeScript, WebChromeCallback callback) {
        this.host = host;
        this.bridgeScript = bridgeScript;
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress >= INJECT_PROGRESS) {
            injectBridge(view);
        }
        if (callback != null) {
            callback.onProgressChanged(view, newProgress);
        }
    }

    /** Loads the bridge script into the page unless it was already injected for the current url. */
    protected void injectBridge(WebView view) {
        if (TextUtils.isEmpty(bridgeScript)) {
            return;
        }
        String url = view.getUrl();
        if (url != null && url.equals(injectedUrl)) {
            return;
        }
        injectedUrl = url;
        view.loadUrl("javascript:" + bridgeScript);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (callback != null) {
            callback.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback permissionCallback) {
        boolean allowed = callback != null && callback.isGeolocationEnabled();
        permissionCallback.invoke(origin, allowed, false);
    }

    // File inputs before Android 5 (hidden WebChromeClient methods, called by the platform).

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, null, null);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, null);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        cancelPending();
        singleFileCallback = uploadMsg;
        if (!startPicker(acceptType)) {
            cancelPending();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        cancelPending();
        multiFileCallback = filePathCallback;
        String acceptType = null;
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null
                && fileChooserParams.getAcceptTypes().length > 0) {
            acceptType = fileChooserParams.getAcceptTypes()[0];
        }
        if (!startPicker(acceptType)) {
            cancelPending();
            return false;
        }
        return true;
    }

    private boolean startPicker(String acceptType) {
        Activity activity = host != null ? host.getActivity() : null;
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE_CHOOSER);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the picked file (or nothing, when cancelled) to the waiting file input. Other request
     * codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER) {
            return;
        }
        Uri result = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
        if (singleFileCallback != null) {
            singleFileCallback.onReceiveValue(result);
            singleFileCallback = null;
        }
        if (multiFileCallback != null) {
            multiFileCallback.onReceiveValue(result != null ? new Uri[]{result} : null);
            multiFileCallback = null;
        }
    }

    /** A file input still waiting gets an empty answer, or the web view accepts no further choice. */
    private void cancelPending() {
        if (singleFileCallback != null) {
            singleFileCallback.onReceiveValue(null);
            singleFileCallback = null;
        }
        if (multiFileCallback != null) {
            multiFileCallback.onReceiveValue(null);
            multiFileCallback = null;
        }
    }
}

/*
 * Hosts a classroom page in a WebView and connects it to the native screen. The constructor builds
 * a WebViewController over the display's WebView. It then installs a callback that turns JS-bridge
 * requests into title and back-button Intents for the ActionHandler, and stops the refresh spinner
 * when a page finishes or fails. Lifecycle, activity-result and back-press calls go to the
 * controller or to the web history, while push and classroom events reload the page or call into
 * its script.
 */
package com.zentania.android.home.classroom.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.WebViewController;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.JsBridgeItem;
import com.zentania.android.model.ClassRoomEvent;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.contract.view.ActionHandler;
import com.zentania.android.mvp.viewpager.ChildAttachPresenter;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.webview.EmptyWebViewCallback;
import com.zentania.android.webview.WebViewCallback;
import com.daldaza.BaseActivity;

public class ClassroomWebPresenter extends ChildAttachPresenter implements ClassroomWebController {

    /**
     * Created in onInit, which the constructor runs, so every later lifecycle call can use it.
     */
    protected WebViewController webHelper;
    protected WebViewCallback webViewClient;

    public ClassroomWebPresenter(ViewHost applicationHost, ClassroomWebDisplay view) {
        super(applicationHost, view);
        // Called after super so that getWebView can reach the display passed in through the view.
        onInit();
    }

    @Override
    protected void onInit() {
        // The WebView comes from the display, and the weChat value of the current domain info is
        // passed through to the controller.
        webHelper = new WebViewController((BaseActivity)host.getActivity(), getWebView(), ApiUrls.currentDomainInfo().weChat);
        webHelper.setupWebView();
        webHelper.start();
        webHelper.setupPullToRefresh();

        webViewClient = new EmptyWebViewCallback() {
            @Override
            public boolean shouldInterceptRequest(WebView view, String data) {
                return handleJsBridge(view, data);
            }

            @Override
            public void onUrlLoaded(WebView view, String url) {
                // Both the load and the error path clear the pull-to-refresh spinner. The display
                // may be gone by the time the page answers, hence the null check.
                super.onUrlLoaded(view, url);
                ClassroomWebDisplay webDisplay = getWebViewDisplay();
                if (webDisplay != null)
                    webDisplay.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                ClassroomWebDisplay webDisplay = getWebViewDisplay();
                if (webDisplay != null)
                    webDisplay.setRefreshing(false);
            }
        };
        // Hooks the callback into the controller so that page events reach this presenter.
        webHelper.webCallback = webViewClient;
    }

    /**
     * Parses the request data with the application's shared Gson. Only UPDATE_BACK_BUTTON and
     * CHANGE_TITLE are consumed and return true; data that yields no item, or any other action,
     * returns false.
     */
    protected boolean handleJsBridge(WebView view, String data) {
        JsBridgeItem bridgeItem = JsBridgeItem.fromData(data, BangApplication.getInstance().getGson());
        if (bridgeItem != null) {
            switch (bridgeItem.getAction()) {
                case UPDATE_BACK_BUTTON:
                    updateBackButton(bridgeItem);
                    return true;
                case CHANGE_TITLE:
                    updateTitle(bridgeItem);
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    private void updateBackButton(JsBridgeItem bridgeItem) {
        if (bridgeItem != null && bridgeItem.data != null) {
            // Only an isShow of 1 shows the button; 0 or any other number hides it.
            boolean show = bridgeItem.data.optInt("isShow") == 1;
            ActionHandler actionHandler = getActionHandler(null);
            if (actionHandler != null) {
                // The Intent serves as a message: its action names the update and the extra
                // carries the value for the handler.
                Intent intent = new Intent("update_back_button");
                intent.putExtra("back_button", show);
                actionHandler.handleResult(intent);
            }
        }
    }

    private void updateTitle(JsBridgeItem bridgeItem) {
        if (bridgeItem != null && bridgeItem.data != null) {
            // Percent-decodes the title, so "Week%203" becomes "Week 3".
            String title = Uri.decode(bridgeItem.data.optString("title"));
            ActionHandler actionHandler = getActionHandler(null);
            if (actionHandler != null) {
                Intent intent = new Intent("update_title");
                intent.putExtra("title", title);
                actionHandler.handleResult(intent);
            }
        }
    }

    /**
     * Besides updating the menu flag this reloads the page, which is how refresh() triggers a
     * reload.
     */
    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);
        webHelper.reload();
    }

    @Override
    public void onStop() {
        super.onStop();
        webHelper.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webHelper.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        webHelper.onResume();
    }

    @Override
    public void refresh() {
        setHasOptionsMenu(true);
    }

    /**
     * Steps back through the WebView's own history; returns false when there is no WebView or no
     * earlier page.
     */
    @Override
    public boolean goBackIfPossible() {
        WebView webView = getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldInterceptBack() {
        // Web history takes priority, so the back press reaches super only once the page cannot go
        // back.
        boolean handled = goBackIfPossible();
        return handled || super.shouldInterceptBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only NEWLOGIN_FOR_SEEUSER_EVENT is acted on, by reloading the page; null and other types are
     * ignored.
     */
    public void onPushEvent(PushEvent pushEvent) {
        if (pushEvent != null) {
            switch (pushEvent.getType()) {
                case NEWLOGIN_FOR_SEEUSER_EVENT:
                    webHelper.reload();
                    break;
            }
        }
    }

    public void onClassRoomEvent(ClassRoomEvent event) {
        if (event != null) {
            // Event type 4 calls the page's clientAnswerQuestionSuccess script function through a
            // javascript: URL; other types do nothing.
            if (event.type == 4) {
                webHelper.loadUrl("javascript:clientAnswerQuestionSuccess()");
            }
        }
    }

    /**
     * Returns null when no view reference is held, so every caller checks before use.
     */
    protected ClassroomWebDisplay getWebViewDisplay() {
        return view != null ? (ClassroomWebDisplay)view.get2() : null;
    }

    protected WebView getWebView() {
        ClassroomWebDisplay webViewDisplay = getWebViewDisplay();
        return webViewDisplay != null ? webViewDisplay.getWebView() : null;
    }
}

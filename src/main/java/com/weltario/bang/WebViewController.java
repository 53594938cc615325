/*
 * Sets up and drives one WebView for an activity. It configures the view's settings and clients,
 * and it loads pages with an Authorization header only for hosts it trusts. Link clicks are routed
 * to native screens, phone calls, sharing and chat. The host calls setupWebView and
 * setupPullToRefresh, then start, which loads the first URL and builds the share presenter and the
 * JsBridgeHandler. currentUrl and isTrustedHost are shared state: loads, link overrides and page
 * events update them, and the chrome client reads isTrustedHost to decide whether geolocation is
 * allowed.
 */
package com.weltario.bang;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.chat.service.ChatHelper;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.UrlJumpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.zentania.android.CourseDetailRouter;
import com.zentania.android.analytics.EventTracker;
import com.zentania.android.component.ShareHelper;
import com.zentania.android.interactor.QAInteractor;
import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.webview.FileChooserChromeClient;
import com.zentania.android.webview.WebChromeCallback;
import com.zentania.android.webview.WebViewCallback;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.daldaza.BaseActivity;
import com.daldaza.RestClient;
import com.daldaza.widget.AppTitle;
import com.evnera.develop.log.DebugLog;
import com.evnera.develop.log.Logger;
import com.evnera.develop.system.SystemUtils;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewController implements ParamKeys {
    public static final String MAIN_HOST = "campus.example";
    public static final String ALT_HOST = "learning.example";
    public static final String TAG = WebViewController.class.getSimpleName();
    /**
     * A host matches an entry when it equals it or ends with a dot plus it, so "m.campus.example"
     * matches MAIN_HOST but "xcampus.example" does not.
     */
    public static final String[] TRUSTED_HOSTS = new String[]{MAIN_HOST, ALT_HOST,"203.0.113.29:81","media.campus.example"};
    /**
     * Created in initComponents. share and onActivityResult use it without a null check, while
     * shareFromUrl checks for null first.
     */
    public ShareHelper.SharePresenter pageComponent;

    protected FileChooserChromeClient chromeClient;
    public boolean pageReady;
    public JsBridgeHandler jsBridge;
    /**
     * pageListener is copied into the share manager when initComponents runs, so it has to be set
     * before start. webCallback is handed to the JS bridge at that point too, and the clients
     * below also read it on each event.
     */
    public com.zentania.android.component.share.ShareListener pageListener;
    public WebViewCallback webCallback;
    private AppTitle titleBar;
    private WebChromeCallback webChromeListener;
    private PullToRefreshWebView pullToRefreshView;
    private WebView webView;
    private BaseActivity activity;
    private ProgressBar progressBar;
    /**
     * Last URL known to be shown, which reload and pull-to-refresh load again. The constructor,
     * the final branch of link handling and onPageFinished each overwrite it.
     */
    private String currentUrl;
    /**
     * Set by loadAuthorizedUrl and by link handling. It decides both whether the Authorization
     * header is sent and whether geolocation is allowed.
     */
    private boolean isTrustedHost = false;
    private ShareHelper.LinkSharePresenter pageDelegate;
    private QAInteractor.Interactor qaInteractor;
    /**
     * Page title from the chrome client, stored only while webCallback is set. share falls back to
     * it when the bridge has no share data.
     */
    private String shareTitle;


    public WebViewController(BaseActivity activity, WebView webView,
                             String url) {
        this(activity, webView, url, null);
    }

    public WebViewController(BaseActivity activity, WebView webView,
                             String url, PullToRefreshWebView pullToRefreshView) {
        this(activity, webView, url, pullToRefreshView, null);
    }

    /**
     * Only webView must be non-null. A null pull-to-refresh view or progress bar just turns off
     * that feature. Nothing loads until start.
     */
    public WebViewController(BaseActivity activity, WebView webView,
                             String url, PullToRefreshWebView pullToRefreshView,
                             ProgressBar progressBar) {
        if(webView == null) {
            throw new NullPointerException("WebView is null");
        }

        this.activity = activity;
        this.webView = webView;
        this.currentUrl = url;
        this.pullToRefreshView = pullToRefreshView;
        this.progressBar = progressBar;
    }

    /**
     * start loads the first URL, so this has to run before it for that load to use these settings
     * and clients.
     */
    public void setupWebView() {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
       String userAgent =  settings.getUserAgentString();
        // Appends the app's suffix to the WebView's default user agent instead of replacing it.
        settings.setUserAgentString(userAgent+CommonUiUtil.getUserAgent(activity));
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLightTouchEnabled(true);

        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);

        settings.setGeolocationEnabled(true);
        // Geolocation permission data is stored under the app's private files directory.
        settings.setGeolocationDatabasePath(activity.getFilesDir().getPath());
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        // Hardware layers are used from KitKat up and software layers from Honeycomb up to Jelly
        // Bean. Below Honeycomb the layer type is left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebViewClient(new WebClient());

        webChromeListener = new WebChromeCallback() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is updated only when the bar exists and is currently shown.
                if (progressBar != null && progressBar.isShown()) {
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (webCallback != null) {
                    shareTitle = title;
                    webCallback.onPageFinished(view, title);
                }
            }

            // Geolocation prompts are allowed only for pages whose host passed the trusted-host
            // check.
            @Override
            public boolean isGeolocationEnabled() {
                return isTrustedHost;
            }
        };

        // The chrome client gets the bridge script and the listener above. It also handles file
        // chooser results, which onActivityResult forwards to it.
        chromeClient = new FileChooserChromeClient(new ActivityHost(activity),
                JsBridgeHandler.readJsBridgeScript(activity), webChromeListener);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(new DownloadHandler());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents is turned on only in debuggable builds on KitKat
            // and later.
            if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    public void setupPullToRefresh() {
        if(pullToRefreshView != null) {
            pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
                @Override
                public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                    // Reloads with the trust check and ends the refresh animation right away,
                    // without waiting for the page to finish.
                    loadAuthorizedUrl(currentUrl);
                    pullToRefreshView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Loads first, then creates jsBridge and pageComponent. onResume, onPause, onStop, onDestroy,
     * share and onActivityResult use these without null checks, so they need start to have run.
     */
    public void start() {
        loadAuthorizedUrl(currentUrl);
        initComponents();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        jsBridge.sendResume();
        webView.onResume();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPause() {
        jsBridge.sendPause();
        webView.onPause();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onStop() {
        // Stopping sends the pause callback rather than the pause event that onPause sends, and it
        // pauses the WebView as well.
        jsBridge.sendPauseCallback();
        webView.onPause();
    }

    /**
     * The bridge is told before the view is detached and destroyed. After this the controller
     * cannot load again.
     */
    public void onDestroy() {
        jsBridge.sendDestroy();
        if(webView != null) {
            if(pullToRefreshView != null) {
                pullToRefreshView.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }

    public void reload() {
        loadAuthorizedUrl(currentUrl);
    }

    /**
     * Share data supplied by the page through the bridge wins. Otherwise share data is built from
     * the last title and currentUrl, and the title is null if no webCallback was set.
     */
    public void share() {
        if (jsBridge.getShareData() == null) {
            pageComponent.getShareManager().getShareData().buildWebViewShareData(activity,shareTitle,currentUrl);
        }
        pageComponent.show();
    }

    public WebView getWebView() {
        return webView != null ? webView : null;
    }

    private void callPhone(final String phone) {
        // Requests CALL_PHONE at runtime. The first callback places the call, and the second shows
        // a toast that the call cannot be made without permission. On a rationale request,
        // token.continuePermissionRequest() is called before the prompt goes on.
        Dexter.checkPermission(new PermissionListener() {

            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                SystemUtils.callPhone(activity, phone);

            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                activity.showToast("没有权限无法拨打电话", Toast.LENGTH_SHORT);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }

        }, Manifest.permission.CALL_PHONE);
    }

    /**
     * Only a non-empty jump id opens the course detail and posts the event that finishes the
     * browser activity. Otherwise nothing happens, yet the caller still reports the URL as
     * handled.
     */
    private void openInternalLink(String url) {
        String jumpId = UrlJumpUtils.getKcJumpId(url);
        if(!TextUtils.isEmpty(jumpId)) {

            CourseDetailRouter.openCourseDetail(activity, jumpId);

            org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent(PushEvent.EventType.BROWSER_ACTIVITY_FINISH));



        }
    }

    /**
     * The share sheet is shown only once initComponents has created pageComponent. Before that,
     * the parsed share data is dropped.
     */
    private void shareFromUrl(String url) {
        UrlJumpUtils.handleUrl(url, activity, new UrlJumpUtils.ShareCallback() {
            @Override
            public void onShare(String title, String desc, String shareUrl) {
                if(pageComponent != null) {
                    pageComponent.getShareManager().getShareData().buildWebViewShareData(activity,title,desc, shareUrl);
                    pageComponent.show();
                }

            }
        });
    }

    /**
     * A URL containing "share" after position 0 is cut by hand. The group id runs from just after
     * the first '=' up to the first '&'. For "x?id=5&share=1" that gives "5". Without '&',
     * substring throws, and the catch below swallows it.
     */
    protected void openGroupFromUrl(String url){
        try {
            if(url.indexOf("share")>0){
                final String shareParam = url.substring(url.indexOf("share"),url.length());
                final String groupId = url.substring(url.indexOf("=") + 1,url.indexOf("&"));
                // The result string passed back is ignored; the callback only serves as the signal
                // to open the group screen.
                CommonUiUtil.searchGroup(activity, groupId, new CommonUiUtil.ResultListener() {
                    @Override
                    public void result(String result) {
                        GroupInfoActivity.IntentBuilder intentBuilder =
                                new GroupInfoActivity.IntentBuilder(
                                        activity, ChatHelper.toGroupJid(groupId));
                        intentBuilder.params.showLevel = !TextUtils.isEmpty(shareParam);
                        intentBuilder.params.verified = false;
                        intentBuilder.launch();
                    }
                });
            }else{
                // Without "share", the group name and avatar come from the room_name and
                // knowledge_unique query parameters. If a name repeats, the last value wins, and a
                // missing one stays null.
                List<NameValuePair> results = URLEncodedUtils.parse(new URI(url), "UTF-8");
                String room = null;
                String knowledge = null;
                for (NameValuePair pair : results) {
                    if ("room_name".equals(pair.getName())) {
                        room = pair.getValue();
                    } else if ("knowledge_unique".equals(pair.getName())) {
                        knowledge = pair.getValue();
                    }
                }
                final String finalRoom = room;
                final String finalKnowledge = knowledge;


                CommonUiUtil.searchGroup(activity, room, new CommonUiUtil.ResultListener() {
                    @Override
                    public void result(String result) {
                        GroupInfoActivity.IntentBuilder intentBuilder =
                                new GroupInfoActivity.IntentBuilder(
                                    activity, ChatHelper.toGroupJid(finalRoom));
                        intentBuilder.params.avatar = finalKnowledge;
                        intentBuilder.params.verified = false;
                        intentBuilder.launch();
                    }
                });

            }

        }catch (Exception e){
                e.printStackTrace();
            }
    }

    private String getString(int resId) {
        return activity.getString(resId);
    }

    /**
     * Uses the same matching as loadAuthorizedUrl, with ApiUrls.isKnownHost as the fallback. A
     * malformed or null URL yields false.
     */
    private boolean hostIsTrusted(String url) {
        try {
            String host = new URL(url).getHost();
            for (String trusted : TRUSTED_HOSTS) {
                if (host.equals(trusted) || host.endsWith("." + trusted)) {
                    return true;
                }
            }
            return ApiUrls.isKnownHost(host);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds the share presenter with a link handler that points back at this controller. It then
     * builds the JS bridge wired to the presenter, the pull-to-refresh view and webCallback.
     * Calling it again replaces both objects.
     */
    public void initComponents() {
        pageComponent = new ShareHelper.SharePresenterImpl(activity);
        pageDelegate = new ShareHelper.LinkSharePresenter(activity, this);
        pageComponent.setShareHandler(pageDelegate);
        pageComponent.getShareManager().setShareListener(this.pageListener);
        pageComponent.setCancelable(false);
        jsBridge = new JsBridgeHandler(activity, webView, activity.gson, activity.appTitle, currentUrl);
        jsBridge.setShareHelper(pageComponent);
        jsBridge.setPullToRefreshWebView(pullToRefreshView);
        jsBridge.setWebListener(webCallback);
    }

    public void setTitleBar(AppTitle titleBar) {
        this.titleBar = titleBar;
    }

    /**
     * Loads without the Authorization header and without updating currentUrl or isTrustedHost.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * An empty URL loads nothing and keeps the previous trust state. A malformed URL is caught
     * here and also loads nothing.
     */
    public void loadAuthorizedUrl(String url) {
        try {
            Map<String, String> addHeaders = new HashMap<String, String>();
            if (!TextUtils.isEmpty(url)) {
                URL pageUrl = new URL(url);
                String host = pageUrl.getHost();
                // Reset first so that trust from an earlier page does not carry over to this one.
                isTrustedHost = false;

                // exact host or a subdomain of it
                for (String trusted : TRUSTED_HOSTS) {
                    if (host.equals(trusted) || host.endsWith("." + trusted)) {
                        isTrustedHost = true;
                        break;
                    }
                }

                if (!isTrustedHost) {
                    isTrustedHost = ApiUrls.isKnownHost(host);
                }

                if (isTrustedHost) {
                    // Only a trusted host gets the token. Untrusted pages load with an empty
                    // header map.
                    addHeaders.put("Authorization", RestClient.getToken());
                }

                DebugLog.log(TAG, "now webview url --->" + url);
                webView.loadUrl(url, addHeaders);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The share manager sees every result first. Next, the contact picker result goes to the
     * bridge only on RESULT_OK. Last, the chrome client gets every result for its file chooser.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        pageComponent.getShareManager().onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // contact picker result
            case JsBridgeHandler.REQUEST_PICK_CONTACT:
                if(resultCode == Activity.RESULT_OK) {
                    jsBridge.onContactPicked(data);
                }
                break;
        }

        if(chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each handler branch returns true to keep the WebView from loading the URL itself.
     */
    private class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Checks run in order and the first match wins. The order is the host's interception,
            // the JS bridge, app scheme, redirect, course jump, tel, open-room and go-to-group
            // URLs. Anything else is a normal page load.
            boolean ret = true;
            DebugLog.d("shouldOverrideUrlLoading url ------->" + url);
            if (webCallback != null && webCallback.shouldInterceptRequest(view, url)) {
                ret = true;
            } else if(jsBridge.dispatch(url)) {
                ret = true;
            } else if (UrlJumpUtils.containsAppScheme(url)) {
                shareFromUrl(url);
                ret = true;
            } else if (UrlJumpUtils.isRedirectUrl(url)) {
                SystemUtils.openUrl(activity, url);
                ret = true;
            } else if (UrlJumpUtils.isKcJumpUrl(url)) {
                openInternalLink(url);
                ret = true;
            } else if (UrlJumpUtils.isTelUrl(url)) {
                callPhone(url);
                ret = true;
            } else if (UrlJumpUtils.isOpenRoomUrl(url)){
                openGroupFromUrl(url);
                ret = true;
            } else if(UrlJumpUtils.isGotoGroupUrl(url)) {
                // Needs a group_id parameter. When it is found, the chat opens and this activity
                // finishes with result code 2017. Without it, or on a URI syntax error, the
                // default handling decides.
                List<NameValuePair> results = null;
                try {
                    results = URLEncodedUtils.parse(new URI(url), "UTF-8");
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                if (results != null && results.size() > 0) {
                    for (NameValuePair pair : results) {
                        if ("group_id".equals(pair.getName())) {
                            String groupId = pair.getValue();
                            new ChatActivity.ChatParams(activity, ChatHelper.toGroupJid(groupId)).launch();
                            activity.setResult(2017,null);
                            activity.finish();
                            return true;
                        }
                    }
                }
                ret = super.shouldOverrideUrlLoading(view, url);
            } else {
                // Trust and currentUrl are updated before webCallback may take over, so even an
                // intercepted URL becomes the one reload uses.
                currentUrl = url;
                isTrustedHost = hostIsTrusted(url);
                if(webCallback != null && webCallback.shouldOverrideUrlLoading(webView, currentUrl)) {
                    ret = true;
                } else {
                    Logger.error("Override URL=" + url);
                    activity.trackScreen("WebView-" + url);
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
            }

            return ret;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new page restarts the progress bar from 0 and makes it visible.
            if (progressBar != null) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            Logger.error("Load onPageStarted URL-" + url);
            if(webCallback != null) {
                webCallback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Takes the URL the WebView reports as finished, so a reload targets the page that
            // actually ended up shown.
            currentUrl = url;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            if(webCallback != null) {
                webCallback.onUrlLoaded(view, url);
            }

            Logger.error("Load onPageFinished URL-" + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The whole WebView is hidden on an error, and this class never sets it visible again.
            webView.setVisibility(View.GONE);

            if(webCallback != null) {
                webCallback.onReceivedError(view, errorCode, description, failingUrl);
            }

            Logger.error("Load onPageFinished URL-" + failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, and webCallback is not told.
            handler.cancel();
        }
    }

    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimeType, long contentLength) {
            // Downloads are not handled in the app; the URL is passed to SystemUtils.openUrl
            // instead.
            SystemUtils.openUrl(activity, url);
        }
    }
}

/*
 * Shows an emoji packet's web page in a WebView and turns special links in that page into
 * downloads run by a bound download service. onCreate reads the intent extras, resolves the URL,
 * builds the title bar and WebView, loads the page with an Authorization header, then creates the
 * JS bridge and the download manager. onStart binds that manager and onStop unbinds it.
 * EmojiWebViewClient sends clicked links to the bridge, starts or cancels a packet download, or
 * opens other apps. Download progress and errors go back to the page through its setProcess and
 * downError scripts.
 */
package com.weltario.bang.emoji;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.JsBridgeHandler;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.LoginActivity;
import com.weltario.bang.emoji.EmojiDownloadService.EmojiDownloadListener;
import com.weltario.bang.emoji.EmojiDownloadService.EmojiDownloadServiceManager;
import com.weltario.bang.emoji.model.EmojiResult.EmojiPacket;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.UrlJumpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.zentania.android.event.EventBusHelper;
import com.daldaza.RestClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiBrowserActivity extends SwipeBackActivity implements ParamKeys {
    public static final String TAG = EmojiBrowserActivity.class.getSimpleName();
    /**
     * Intent extra naming the packet's position in EmojiManager's list of packets not yet
     * downloaded; onCreate defaults it to -1, so the start link downloads nothing.
     */
    public static final String EXTRA_EMOJI_INDEX = "emoji_index";

    private Activity activity;
    /**
     * Starts as the resolved intent URL and is replaced in onPageFinished by each finished page,
     * so the refresh button reloads the last page shown rather than the first.
     */
    private String url;
    /**
     * The raw "url" extra as passed, before UrlJumpUtils.resolveUrl; onEvent reloads this one
     * after a login.
     */
    private String originalUrl;
    private String title = "";
    private boolean canNav;
    private PullToRefreshWebView pullRefreshWebView;
    private WebView webView;
    private NavViews navViews;
    private JsBridgeHandler urlHandler;
    /**
     * Set from the intent title, then replaced by every title the page reports in onReceivedTitle.
     */
    private String pageTitle;
    private int emojiIndex;
    private EmojiDownloadServiceManager downloadManager;
    /**
     * Set only when a start link actually began a download; the cancel link hands it to the
     * manager, so it is still null if nothing was started on this screen.
     */
    private EmojiPacket currentPacket;
    private Boolean fromNotification = false;


    /**
     * Given to the download manager, which installs it on the service when the connection arrives.
     * Progress is forwarded as a script call, so a progress of 40 runs "javascript:setProcess(40)"
     * in the page.
     */
    private EmojiDownloadListener downloadListener = new EmojiDownloadListener() {

        @Override
        public void onProgressUpdate(EmojiPacket emojiPacket, int mProgress) {
            Logger.error(TAG, "mEmojiDownloadListener------onProgressUpdate--->" + mProgress);
            webView.loadUrl("javascript:setProcess(" + mProgress + ")");
        }

        // Finish and cancel are not reported to the page; the service sends a progress of 100 just
        // before onDownloadFinished, and that is the page's completion signal.
        @Override
        public void onDownloadFinished(EmojiPacket emojiPacket) {
        }

        @Override
        public void onDownloadError(EmojiPacket emojiPacket) {
            // Errors are reported to the page with no packet details.
            webView.loadUrl("javascript:downError()");
        }

        @Override
        public void onDownloadCancelled(EmojiPacket emojiPacket) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops onEvent from receiving PushEvent posts on the default EventBus once the activity
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Binding follows the visible lifetime; while unbound, the manager ignores start and
        // cancel requests.
        downloadManager.unbind();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // downloadManager is created in onCreate, which runs before onStart, so it is never null
        // here.
        downloadManager.bind();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        activity = this;
        url = getIntent().getStringExtra("url");
        // Kept before resolveUrl replaces url, so a later login can reload the link exactly as it
        // was passed in.
        originalUrl = url;
        url = UrlJumpUtils.resolveUrl(url, true, false);
        title = getIntent().getStringExtra("title");
        // A missing extra gives -1, which the start-link branch treats as out of range.
        emojiIndex = getIntent().getIntExtra(EXTRA_EMOJI_INDEX, -1);
        boolean islink = getIntent().getBooleanExtra("islink", false);
        boolean isCookie = getIntent().getBooleanExtra("issetcookie", false);
        canNav = getIntent().getBooleanExtra("iscannav", false);
        fromNotification = getIntent().getBooleanExtra("notification", false);

        boolean isClose = getIntent().getBooleanExtra("isclose", false);
        pageTitle = title;
        // initWebView must run before initContent, because initContent loads into webView and
        // passes it to the bridge; initTitle comes first because the bridge is given appTitle.
        initTitle();
        initWebView();
        initContent();
        EventBusHelper.register(this);
        // Runs after url is resolved, because a logged-out user's prompt stores this url as the
        // pending URL.
        checkLoginState();
        Logger.error("Load URL-" + url);
    }

    private void initContent() {
        // The load is only queued here. WebViewClient callbacks arrive later on the main thread,
        // after initContent has also created urlHandler and downloadManager, so link handling
        // finds both set.
        loadUrlWithAuth(url);
        initJsBridge();
        downloadManager = new EmojiDownloadServiceManager(activity, downloadListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @SuppressWarnings("deprecation")
    private void initWebView() {
        pullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview);
        // Pull-to-refresh is switched off; the wrapper is used only for the WebView inside it.
        pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        webView = pullRefreshWebView.getRefreshableView();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        // Appends the app's agent text to the WebView's default user agent rather than replacing
        // it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + CommonUiUtil.getUserAgent(this));
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webView.setWebViewClient(new EmojiWebViewClient());
        // The bridge script is loaded as a URL into each page by
        // EmojiChromeClient.onProgressChanged.
        webView.setWebChromeClient(new EmojiChromeClient(JsBridgeHandler.readJsBridgeScript(activity)));
        navViews = new NavViews(findViewById(R.id.browserNavWrapper));
        // With iscannav false the bar is GONE, and showNavAnimated only slides it in from
        // INVISIBLE, so it stays hidden for the whole screen.
        if (!canNav) {
            navViews.navWrapper.setVisibility(View.GONE);
        }
        navViews.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    // The loading indicator is hidden again in onPageFinished.
                    getPresenter().showLoading();
                    webView.goBack();
                }
            }
        });
        navViews.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    getPresenter().showLoading();
                    webView.goForward();
                }
            }
        });
        navViews.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads with a fresh token header; url holds the last finished page, not
                // necessarily the first.
                loadUrlWithAuth(url);
            }
        });
        navViews.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void showNavAnimated() {
        if (canNav && navViews.navWrapper.getVisibility() == View.INVISIBLE) {
            CommonUiUtil.slideInView(this, navViews.navWrapper, false, 800);
        }
    }

    private void updateNavButtons() {
        // Guards calls made before initWebView has created the WebView and the nav views.
        if (webView == null || navViews == null) {
            return;
        }
        if (webView.canGoBack()) {
            navViews.prevButton.setEnabled(true);
        } else {
            navViews.prevButton.setEnabled(false);
        }
        if (webView.canGoForward()) {
            navViews.nextButton.setEnabled(true);
        } else {
            navViews.nextButton.setEnabled(false);
        }
    }

    /**
     * Every load the app starts goes through here. The token header goes only with this request,
     * so pages reached by following links inside the page are fetched by the WebView without it.
     * Making webView visible undoes the hiding done in onReceivedError. Any exception is printed
     * and swallowed, and the loading indicator is then not shown.
     */
    private void loadUrlWithAuth(String url) {
        try {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", RestClient.getToken());
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url, headers);
            getPresenter().showLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
        // The title bar's left button closes through the same login check as the back key.
        appTitle.setOnLeftClickListener(new AppTitle.OnLeftClickListener() {
            @Override
            public void onLeftClick(View view) {
                finishWithLoginCheck();
            }
        });
        // The close icon is added only together with a non-empty title; with no title the default
        // title bar stays.
        if (!TextUtils.isEmpty(title)) {
            appTitle.setTitleTextAndIcon(title, R.drawable.bang_icon_title_close);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initJsBridge() {
        // The bridge gets the URL as it is now; later changes to the url field do not reach it.
        urlHandler = new JsBridgeHandler(this, webView, gson, appTitle, url);
    }

    /**
     * Checks each clicked URL against a fixed order of rules: bridge, start download, cancel
     * download, app scheme, then external redirect. The first match consumes the link, and
     * anything unmatched is loaded in the WebView.
     */
    private class EmojiWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.warn("shouldOverrideUrlLoading url ------->" + url);
            // Checked first so bridge URLs are never taken for emoji or app links.
            if (urlHandler.shouldOverrideUrl(url)) {
                return true;
            } else if (UrlJumpUtils.isExpressionStartUrl(url)) {
                List<EmojiPacket> emojiPackets = EmojiManager.getInstance(activity).getNotDownloadedPackets();
                // The store's list (the packets not yet downloaded) is indexed by the intent's
                // emoji_index. A null list or an out-of-range index skips the download, but the link
                // is still consumed and user info is still refreshed.
                if (emojiPackets != null && (emojiIndex >= 0 && emojiIndex < emojiPackets.size())) {
                    EmojiPacket emojiPacket = emojiPackets.get(emojiIndex);
                    currentPacket = emojiPacket;
                    downloadManager.startDownload(emojiPacket);
                }
                BangActions.asyncUserInfo();
                return true;
            } else if (UrlJumpUtils.isExpressionCancelUrl(url)) {
                // currentPacket may be null; the service passes it to onDownloadCancelled
                // unchanged, and only when a task was running.
                downloadManager.cancelDownload(currentPacket);
                return true;
            } else if (UrlJumpUtils.containsAppScheme(url)) {
                UrlJumpUtils.handleUrl(url, activity, new UrlJumpUtils.ShareCallback() {
                    @Override
                    public void onShare(String url, String title, String https_url) {

                    }
                });
                return true;
            } else if (UrlJumpUtils.isRedirectUrl(url)) {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                // Redirect targets open in another app through ACTION_VIEW; the WebView stays on
                // the current page.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            Logger.error("Override URL=" + url);
            trackScreen("WebView-" + url);
            // The default returns false, so the WebView loads the URL itself; it is also recorded
            // as a screen.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            getPresenter().showLoading();
            Logger.error("Load onPageStarted URL-" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Keeps the outer url on the page just finished, which is what the refresh button then
            // reloads.
            EmojiBrowserActivity.this.url = url;
            updateNavButtons();
            getPresenter().hideLoading();
            showNavAnimated();
            Logger.error("Load onPageFinished URL-" + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Toast.makeText(activity, R.string.tips_no_network, Toast.LENGTH_LONG).show();
            // The whole WebView is hidden on a load error until the next app-initiated load makes
            // it visible again.
            webView.setVisibility(View.GONE);
            Logger.error("Load onPageFinished URL-" + failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so such pages are never shown.
            handler.cancel();
        }

    }

    private class EmojiChromeClient extends WebChromeClient {

        private String jsInjectUrl;
        private boolean jsInjected;

        public EmojiChromeClient(String injectUrl) {
            this.jsInjectUrl = injectUrl;
        }

        // Inject the JS bridge once per page load, after progress passes 25%
        public void onProgressChanged(WebView view, int newProgress) {
            // A progress report of 25 or less, as at the start of a new load, clears the flag. For
            // reports of 10, 30, 70 and 100 the script is injected once, at 30.
            if (newProgress <= 25) {
                jsInjected = false;
            } else if (!jsInjected) {
                view.loadUrl(jsInjectUrl);
                jsInjected = true;
                Logger.error(" inject js interface completely on progress " + newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Only stored; the title bar text is not changed here.
            pageTitle = title;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            Logger.verbose("wiki", "onJsConfirm-------------------!!!!");
            DialogUtils.showTipsDialog(activity, message, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction which) {
                            switch (which) {
                                case POSITIVE:
                                    result.confirm();
                                    break;
                                case NEGATIVE:
                                    result.cancel();
                                    break;
                            }
                        }
                    },
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            result.cancel();
                        }
                    }, new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
                            return true;
                        }
                    });
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Logger.verbose("wiki", "onJsAlert-------------------!!!!");
            DialogUtils.showTipsDialogWithKey(activity, message, new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                    return true;
                }
            }, false);
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message,
                                        JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

    }

    /**
     * Used by both the back key and the title bar's left button.
     */
    private void finishWithLoginCheck() {

        if (fromNotification) {
            // A uid of "0", the same test checkLoginState uses for showing the login prompt, or a
            // user for whom isMobUser is false opens login. Otherwise BangActivity is started only
            // when it has no instance.
            if (AppPreferences.getInstance(this).getUser().uid.equals("0") || !AppPreferences.getInstance(this).isMobUser()) {
                LoginActivity.createParamLogin()
                        .with(this).start();
            } else {
                if (BangActivity.getInstance() == null) {
                    startActivity(new Intent(activity, BangActivity.class));
                }
            }
            // finish is posted 500 ms later instead of being called at once, after the next screen
            // has been launched.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        } else {
            finish();
        }
    }

    private void checkLoginState() {
        // Logged-in users get no prompt; for others the page keeps loading beneath the dialog
        // because the load was queued in initContent.
        if (BangApplication.getInstance().getCurrentUser().uid.equals("0")) {
            BangApplication.pendingUrl = url;
            DialogUtils.showTwoButtonDialog(activity,
                    null,
                    getString(R.string.browser_no_login),
                    getString(R.string.login),
                    getString(R.string.cancel),
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction which) {
                            switch (which) {
                                // The negative action clears all pending login state and only
                                // closes the screen. The positive action opens login. The pending
                                // URL is kept in that case, but only for the positive path.
                                case NEGATIVE:
                                    BangApplication.pendingId = 0;
                                    BangApplication.pendingData = "";
                                    BangApplication.pendingUrl = "";
                                    finish();
                                    break;
                                case POSITIVE:
                                    LoginActivity.createParamLogin()
                                            .with(activity).start();
                                    finish();
                                    break;
                            }
                        }
                    });

        }

    }

    @Override
    public void onBackPressed() {
        finishWithLoginCheck();
    }

    @Subscribe
    public void onEvent(PushEvent event) {

        switch (event.getType()) {
            case NEWLOGIN_FOR_SEEUSER_EVENT:
                if (!TextUtils.isEmpty(originalUrl)) {
                    loadUrlWithAuth(originalUrl);
                    Logger.warn("no login reload: " + originalUrl);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Looks up the four nav buttons by id under the wrapper passed in, which is the
     * browserNavWrapper view.
     */
    public static class NavViews {
        public View navWrapper, prevButton, nextButton, shareButton, refreshButton;

        public NavViews(View wrapper) {
            this.navWrapper = wrapper;
            prevButton = wrapper.findViewById(R.id.browserPrev);
            nextButton = wrapper.findViewById(R.id.browserNext);
            shareButton = wrapper.findViewById(R.id.browserShare);
            refreshButton = wrapper.findViewById(R.id.browserRefresh);
        }
    }
}

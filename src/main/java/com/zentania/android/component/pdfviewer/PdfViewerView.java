/*
 * Shows a PDF either in a bundled JavaScript viewer inside a WebView (API 19 and up) or in a
 * native PDFView below that, with a page indicator that fades out after page changes. The host
 * must call onPayClick to bind the views and set up the WebView before loadDocument, which takes
 * the file or uri from the presenter. The web viewer reports page count, current page and link
 * clicks as url loads that PdfWebViewClient passes to handleBridgeMessage, while PDFView reports
 * pages through onPageChanged. Both paths share currentPage and the indicator's hide runnable and
 * animation.
 */
package com.zentania.android.component.pdfviewer;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.model.JsBridgeItem;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.DialogUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.util.JzbUrlJump;

import java.io.File;

public class PdfViewerView extends BaseView<PdfViewerPresenterContract> implements OnPageChangeListener, PdfViewerViewContract {

    /**
     * Values for loadDocument's flgMode; they only choose a source below API 19, where MODE_URI
     * reads presenter.getUri and MODE_FILE reads presenter.getFile.
     */
    public static final int MODE_URI = 0;
    public static final int MODE_FILE = 1;

    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.pageIndicator)
    View pageIndicator;
    @BindView(R.id.currentNum)
    TextView currentNum;
    @BindView(R.id.totalNum)
    TextView totalNum;
    /**
     * Total pages as reported by the web viewer; it stays 0 until that message arrives, which is
     * what the three second check in loadDocument tests.
     */
    private int pageCount;

    /**
     * On the web path this holds the viewer's page number as sent, on the PDFView path the
     * zero-based page, so starting at 0 means a first callback for page 0 shows no indicator.
     */
    private int currentPage = 0;
    private JsBridgeItem bridgeItem;
    private Runnable hideIndicatorRunnable;
    private Animation fadeAnimation;

    public PdfViewerView(@NonNull ViewHost host, View view) {
        super(host, view);
        presenter = new PdfViewerPresenter(host, this);
        // initTitleBar only builds the fade animation and hide runnable and touches no views, so
        // it can run before the views are bound.
        initTitleBar();
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        // Views are bound here rather than in the constructor, so every method that uses the bound
        // fields needs this to have run first.
        ButterKnife.bind(this, view);
        // From API 19 the PDF is rendered by the bundled web viewer, below that by PDFView
        if (Build.VERSION.SDK_INT >= 19) {
            pdfView.setVisibility(View.GONE);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);

            if (Build.VERSION.SDK_INT >= 16) {
                webSettings.setAllowFileAccessFromFileURLs(true);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }
            if (Build.VERSION.SDK_INT >= 21) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportZoom(true);
            webSettings.setDisplayZoomControls(false);

            // Without this client, url loads from the viewer page would not reach
            // handleBridgeMessage.
            webView.setWebViewClient(new PdfWebViewClient());
        } else {
            webView.setVisibility(View.GONE);
        }

    }

    @Override
    public void initTitleBar() {

        fadeAnimation = new AlphaAnimation(1f, 0f);
        fadeAnimation.setDuration(1000);

        hideIndicatorRunnable = new Runnable() {
            @Override
            public void run() {
                pageIndicator.startAnimation(fadeAnimation);
                pageIndicator.setVisibility(View.GONE);
            }
        };
    }

    // Loads the given url once, after the page has made some progress
    private class PdfProgressChromeClient extends WebChromeClient {

        private String url;
        private boolean urlLoaded;

        public PdfProgressChromeClient(String url) {
            this.url = url;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Example: progress 10 or 20 does nothing, the first report above 25, say 30, loads
            // the url, and urlLoaded stops later reports such as 100 from loading it again.
            if (newProgress > 25) {
                if (!urlLoaded) {
                    view.loadUrl(url);
                    urlLoaded = true;
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void loadWebUrl(String url) {
        // Nothing is loaded here directly; the url waits for the progress callback of whatever the
        // WebView is currently loading.
        webView.setWebChromeClient(new PdfProgressChromeClient(url));
    }

    @Override
    public void loadDocument(int flgMode) {
        if (Build.VERSION.SDK_INT >= 19) {
            File file = presenter.getFile();
            // The file must be set before this runs, or getAbsolutePath throws. The path is
            // encoded as the query value, keeping its slashes.
            webView.loadUrl("file:///android_asset/pdfFrame/web/viewer.html?file=" + Uri.encode(file.getAbsolutePath(), "/"));
            // If the viewer has not reported a page count after 3 seconds, tell the user
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Still 0 after the delay means no page count message came from the viewer.
                    if (pageCount == 0) {
                        DialogUtils.showTwoButtonDialog(host.getActivity(), null,
                                "未能打开PDF文件，请点击下方发送到邮箱或尝试用第三方阅读软件打开",
                                "确定", null, null);
                    }
                }
            }, 3000);
        } else if (flgMode == MODE_URI) {
            // A null uri or file from the presenter leaves the view empty, with no message to the
            // user.
            Uri uri = presenter.getUri();
            if (uri != null) {
                pdfView.fromUri(uri)
                        .defaultPage(0)
                        .onPageChange(this)
                        .enableSwipe(true)
                        .load();
            }
        } else if (flgMode == MODE_FILE) {
            File file = presenter.getFile();
            if (file != null) {
                pdfView.fromFile(file)
                        .defaultPage(0)
                        .onPageChange(this)
                        .enableSwipe(true)
                        .load();
            }
        }

    }

    // Messages from the web viewer arrive as url loads
    private class PdfWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            handleBridgeMessage(url);
            // Returning true keeps the WebView on the viewer page, so each url is consumed only as
            // a message.
            return true;
        }

    }

    private void handleBridgeMessage(String message) {
        // The WebView hands the navigation on percent-encoded, as JsBridgeHandler reads it too.
        bridgeItem = JsBridgeItem.fromData(Uri.decode(message), BangApplication.getInstance().getGson());
        // Urls that fromData does not turn into an item are ignored.
        if (bridgeItem != null) {
            switch (bridgeItem.getAction()) {
                case PDF_VIEWER_PAGES_COUNT:
                    pageCount = bridgeItem.data.optInt("all");
                    break;
                case PDF_VIEWER_PAGE_NUM:
                    // The page number is shown as sent, while onPageChanged adds one; totalNum
                    // shows 0 if the count message has not arrived yet.
                    currentPage = bridgeItem.data.optInt("now");
                    pageIndicator.clearAnimation();
                    // Cancelling the running fade and the pending hide restarts the 1.5 s timer,
                    // so quick page turns keep the indicator visible.
                    pageIndicator.removeCallbacks(hideIndicatorRunnable);
                    pageIndicator.setVisibility(View.VISIBLE);
                    currentNum.setText(String.valueOf(currentPage));
                    totalNum.setText(String.valueOf(pageCount));
                    pageIndicator.postDelayed(hideIndicatorRunnable, 1500);
                    break;
                case PDF_VIEWER_HYPERLINK_CLICK:
                    String url = bridgeItem.data.optString("url");
                    // A url equal to the text "null" is neither opened nor tracked.
                    if (!url.equals("null")) {
                        JzbUrlJump.jump(host.getActivity(), url);
                        AnalyticsHelper.trackEvent("content", "试题推广", url);
                    }
                    break;
            }
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Example: moving from page 0 to page 1 shows "2"; a repeated callback for the current
        // page changes nothing. Here pageCount is the listener's argument, not the field.
        if (page != currentPage) {
            pageIndicator.clearAnimation();
            pageIndicator.removeCallbacks(hideIndicatorRunnable);
            pageIndicator.setVisibility(View.VISIBLE);
            currentNum.setText(String.valueOf(page + 1));
            totalNum.setText(String.valueOf(pageCount));
            pageIndicator.postDelayed(hideIndicatorRunnable, 1500);
            currentPage = page;
        }
    }

}

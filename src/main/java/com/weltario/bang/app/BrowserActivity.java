/*
 * Shows a web page in a WebView inside a pull-to-refresh container and wires it to the app's
 * login, payment and order screens. onCreate reads the intent extras written by
 * BrowserIntentBuilder, builds the title bar and views, starts the WebViewController, then
 * subscribes to EventBus. Page events come back through webViewCallback, which records the current
 * URL and title and also the payment state the page reports (payFrom, payOrderType, payCompleted,
 * paySuccessClose). Payment and order events arriving later read that state to poll the order,
 * reload the page through the handler, or open a follow-up screen and finish. Audio focus and the
 * noisy-audio receiver are set up on the first page request and released in onDestroy.
 */
package com.weltario.bang.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.JsBridgeHandler;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.WebViewController;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.UrlJumpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.event.MainEvent;
import com.zentania.android.examdata.ExamDataPaidListActivity;
import com.zentania.android.model.ClassRoomEvent;
import com.zentania.android.order.model.OrderListResult;
import com.zentania.android.pojo.OrderStatusChangeData;
import com.zentania.android.qa.QADetailActivity;
import com.zentania.android.util.ApiUrls;
import com.weltario.bang.pay.PayOrderPoller;
import com.zentania.android.webview.EmptyWebViewCallback;
import com.zentania.android.webview.WebViewCallback;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.log.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowserActivity extends SwipeBackActivity implements ParamKeys {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_IS_LINK = "islink";
    public static final String EXTRA_NOTIFICATION = "notification";
    public static final String EXTRA_IS_CLOSE = "isclose";
    public static final String EXTRA_IS_CAN_NAV = "iscannav";
    public static final String EXTRA_USER_INFO = "userinfo";
    public static final String EXTRA_GA_SHARE_LABEL = "ga_share_label";
    // 订单id
    public static final String EXTRA_ORDER_ID = "orderid";
    public static final String EXTRA_ROOM_ID = "roomid";
    public static final String EXTRA_PAY_FROM = "pay_from";
    //返回键是否返回上一个页面
    public static final String EXTRA_CAN_BACK = "can_back";
    public static final String EXTRA_payOrderType = "pay_order_type";
    public static final String EXTRA_payOrderTypes = "sub_order_type";
    // 支付完成之后无需跳转
    public static final String EXTRA_orderFinishNotGo = "order_finish_not_go";
    public static final String EXTRA_paySuccessClose = "pay_success_close";

    public static final String TAG = BrowserActivity.class.getSimpleName();
    private boolean hasLoaded = false;
    /**
     * Gates the whole of onKeyDown: when false, no key, including back, is handled there and the
     * method returns false.
     */
    private boolean backEnabled = true;

    /**
     * Static, so it is shared by every open BrowserActivity. onCreate sets it when the resolved
     * start URL equals the knowledge category URL, onDestroy resets it, and
     * WEB_BACK_KNOWLEDGE_CATEGORY only acts while it is true.
     */
    public static boolean isHomeUrl = false;

    private SwipeBackActivity context;
    public boolean showNavBar;

    private WebViewController webController;
    private LinearLayout errorLayout;
    private WebView webView;

    private ProgressBar progressBar;
    private BrowserActivity.NavHolder navHolder;

    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    private PullToRefreshWebView refreshWebView;

    private String url;

    /**
     * Starts as the raw intent URL, before resolveUrl, and is overwritten by onLoginRequired;
     * NEWLOGIN_FOR_SEEUSER_EVENT reloads whatever it holds at that moment.
     */
    private String pendingUrl;
    private BrowserActivity.AudioNoisyReceiver noisyReceiver;
    private IntentFilter noisyFilter;
    /**
     * One-shot flag: set just before loading the category URL and cleared in onPageFinished right
     * after clearing the WebView history.
     */
    private boolean clearHistoryOnLoad = false;
    private PayOrderPoller orderService;

    private String title = "";
    private String gaShareLabel;
    public boolean canBack = true;

    // 支付标识
    private boolean payCompleted = false;
    // 支付完成之后无需跳转
    private boolean orderFinishNotGo = false;
    // 支付完成之后 关闭页面
    private boolean paySuccessClose = false;

    /**
     * Value 1 makes a wx/ali success event show a verify toast, post ORDER_VERIFY_START and
     * finish; any other value goes to handlePayResult. onPayOrder can overwrite the intent value.
     */
    private int payFrom;
    private String orderId;
    private int roomId;
    private String payOrderType;

    /**
     * 通过通知状态login跳转的状态标识
     */
    private Boolean notification = false;
    private String pageTitle;
    private boolean userInfo;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        context = this;
        // Must run before anything below, because url, title and showNavBar are all first set
        // here.
        readIntentExtras();
        // Keeps the URL as passed in, before resolution, so a later re-login reload uses that
        // form.
        pendingUrl = url;
        url = UrlJumpUtils.resolveUrl(url, true, false);
        // pageTitle starts as the intent title, so the first initTitle call shows the intent title
        // whenever it is non-empty.
        pageTitle = title;
        initTitle();
        // initViews builds webController from the resolved url, so start() and setupListeners can
        // only run after it.
        initViews();
        webController.start();
        if (url.equals(ApiUrls.knowledgeCategoryUrl())) {
            isHomeUrl = true;
        }

        orderService = BangApplication.getInstance().getInteractors().paymentVerifier;

        // Uses errorLayout and navHolder, which exist only after initViews.
        setupListeners();

        EventBusHelper.register(this);
        // Runs last, so for a user with uid "0" the page is already loading behind the dialog.
        showLoginDialog();
        Logger.error(TAG, "BrowserActivity\t------>\t\t\t" + url);
    }

    /**
     * Hooks the error panel and the four nav-bar buttons. Retry and refresh both load the field
     * url, which onPageFinished keeps set to the last finished page, not the start URL.
     */
    private void setupListeners() {
        webController.setupPullToRefresh();
        errorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reverses the swap done in onReceivedError, so the WebView is visible again
                // before the retry load starts.
                errorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webController.loadAuthorizedUrl(url);
            }
        });
        navHolder.prevButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    // The loading indicator is hidden again in onPageFinished once the history
                    // step completes.
                    getPresenter().showLoading();
                    webView.goBack();
                }
            }
        });

        navHolder.nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    getPresenter().showLoading();
                    webView.goForward();
                }
            }
        });
        navHolder.refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                webController.loadAuthorizedUrl(url);
            }
        });
        navHolder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                webController.share();
            }
        });

    }

    public void setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
    }

    /**
     * Back key trace: canBack false finishes at once, ignoring history; canBack true with history
     * steps back and consumes the key; canBack true with no history finishes. In the finishing
     * cases, and for every other key, the method returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (backEnabled) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!canBack) {
                    finish();
                } else if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else if (!webView.canGoBack()) {
                    finish();
                }
            }
        }
        return false;
    }

    /**
     * Missing extras fall back to defaults: canBack true, the other booleans false, ints 0,
     * strings null. title and url can therefore be null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        title = intent.getStringExtra(EXTRA_TITLE);
        url = intent.getStringExtra(EXTRA_URL);
        gaShareLabel = intent.getStringExtra(EXTRA_GA_SHARE_LABEL);
        notification = intent.getBooleanExtra(EXTRA_NOTIFICATION, false);
        userInfo = intent.getBooleanExtra(EXTRA_USER_INFO, false);
        showNavBar = intent.getBooleanExtra(EXTRA_IS_CAN_NAV, false);
        orderId = intent.getStringExtra(EXTRA_ORDER_ID);
        roomId = intent.getIntExtra(EXTRA_ROOM_ID, 0);
        payFrom = intent.getIntExtra(EXTRA_PAY_FROM, 0);
        canBack = intent.getBooleanExtra(EXTRA_CAN_BACK, true);
        payOrderType = intent.getStringExtra(EXTRA_payOrderType);
        orderFinishNotGo = intent.getBooleanExtra(EXTRA_orderFinishNotGo, false);
        paySuccessClose = intent.getBooleanExtra(EXTRA_paySuccessClose, false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        // The controller is resumed before the superclass and the analytics call, while onPause
        // below pauses it first as well.
        webController.onResume();
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        webController.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        // The bar is tinted with the theme font color, not a background color.
        progressBar = (ProgressBar) findViewById(R.id.load_progress);
        progressBar.setBackgroundColor(getResources().getColor(R.color.bang_theme_font_color));

        errorLayout = (LinearLayout) findViewById(R.id.refresh_layout);
        refreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview);
        // Pulling is switched off here; setupListeners later calls setupPullToRefresh on the
        // controller.
        refreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        webView = refreshWebView.getRefreshableView();
        webController = new WebViewController(context, webView, url, refreshWebView, progressBar);
        // The callback is assigned before setupWebView and start(), so the controller already
        // holds it when it configures the view and loads the first page.
        webController.webCallback = webViewCallback;
        webController.setupWebView();
        navHolder = new BrowserActivity.NavHolder(findViewById(R.id.browserNavWrapper));

        // The nav bar stays hidden unless the caller asked for it through EXTRA_IS_CAN_NAV.
        if (!showNavBar) {
            navHolder.wrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onPageFinished, so with the nav bar enabled the slide-in animation runs after
     * every finished page load.
     */
    public void showNavigation() {
        if (showNavBar) {
            CommonUiUtil.slideInView(this, navHolder.wrapper, false, 800);
        }
    }

    public void hideNavigation() {
        if (!showNavBar) {
            navHolder.wrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early if the views do not exist yet. After that, each arrow is enabled only while
     * the WebView has history in that direction.
     */
    private void updateNavButtons() {
        if (webView == null || navHolder == null)
            return;
        if (webView.canGoBack()) {
            navHolder.prevButton.setEnabled(true);
        } else {
            navHolder.prevButton.setEnabled(false);
        }
        if (webView.canGoForward()) {
            navHolder.nextButton.setEnabled(true);
        } else {
            navHolder.nextButton.setEnabled(false);
        }
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setBackgroundResource(R.color.app_frame_color);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
        appTitle.setRightButtonTextColor(getResources().getColor(
                R.color.app_frame_button_text_color));
        appTitle.setOnLeftClickListener(new AppTitle.OnLeftClickListener() {

            @Override
            public void onLeftClick(View view) {
                closeBrowser();
            }
        });
        // Set the title of view.
        if (!TextUtils.isEmpty(pageTitle)) {
            // If page title tag been parsed out, title will be replaced.
            title = pageTitle;
        }

        // Titles that are null, empty or contain the site host fragment are not applied, so the
        // bar keeps whatever it showed before. Example: intent title null, page reports "Pay":
        // onReceivedTitle sets pageTitle, title becomes "Pay" and it is shown. After that, title
        // is non-empty, so later page titles are ignored.
        if (title != null && !title.equals("") && !title.contains(".webapp.example")) {
            appTitle.setTitleTextAndIcon(title, R.drawable.bang_icon_title_close);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webController != null) {
            // Guarded because the controller only exists after initViews; when present, every
            // result is forwarded to it.
            webController.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Without the notification flag it just finishes. Otherwise it first opens login (uid "0" or
     * not a mob user) or the main BangActivity when no instance exists, then finishes 500 ms later
     * through a Handler on the main thread.
     */
    private void closeBrowser() {
        if (notification) {
            if (AppPreferences.getInstance(this).getUser().uid.equals("0") || !AppPreferences.getInstance(this).isMobUser()) {
                LoginActivity.createParamLogin().with(BrowserActivity.this).launch();
            } else {
                if (BangActivity.getInstance() == null) {
                    startActivity(new Intent(this, BangActivity.class));
                }
            }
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

    /**
     * 弹框提示，未登录的用户取消后直接关闭页面,登录跳转到登录界面
     */
    private void showLoginDialog() {
        // A uid of "0" marks a visitor. The current URL is stored globally before the dialog so
        // that login can come back to this page.
        if (BangApplication.getInstance().getCurrentUser().uid.equals("0")) {
            //当为游客的时候，再次登录，跳转到登录事件再次回来。
            BangApplication.pendingUrl = url;
            DialogUtils.showTwoButtonDialog(context, null, getString(R.string.browser_no_login), getString(R.string.login), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                    switch (dialogAction) {
                        // POSITIVE (登录) opens login and closes the page, while NEGATIVE clears the
                        // stored return target and just closes it.
                        case POSITIVE:
                            LoginActivity.createParamLogin().with(context).launch();
                            finish();
                            break;
                        case NEGATIVE:
                            BangApplication.pendingId = 0;
                            BangApplication.pendingData = "";
                            BangApplication.pendingUrl = "";
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * The system back path always closes the page; stepping back through web history happens only
     * in onKeyDown.
     */
    @Override
    public void onBackPressed() {
        closeBrowser();
    }

    /**
     * Registered only in onRequestAudioFocus. It pauses the web content when the system reports
     * that audio output is becoming noisy.
     */
    private class AudioNoisyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                webController.onPause();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainEvent event) {
        List<String> orderTypePayMoney = Arrays.asList(context.getResources().getStringArray(R.array.orderTypePayMoney));
        if (event.type == MainEvent.MainEventType.ORDER_STATUS_CHANGE) {
            if (orderTypePayMoney.contains(payOrderType)) {
                String json = event.bundle.getString("bridgeData");
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = BangApplication.getInstance().getGson();
                    OrderStatusChangeData orderStatusChangeData = gson.fromJson(json, OrderStatusChangeData.class);
                    List<OrderListResult.ProductInfo> productInfos = gson.fromJson(Uri.decode(orderStatusChangeData.productJson), new TypeToken<List<OrderListResult.ProductInfo>>() {
                    }.getType());
                    // "da" opens the question detail unless orderFinishNotGo is set, in which case
                    // the page only finishes; the question id is not checked on that path.
                    if (payOrderType.equals("da")) {
                        if (productInfos.size() > 0) {
                            if (!TextUtils.isEmpty(productInfos.get(0).questionId)) {
                                if(!orderFinishNotGo) {
                                    new QADetailActivity.QADetailIntentBuilder(context, productInfos.get(0).questionId).launch();
                                }
                            }
                        }
                        //支付完成之后无需跳转
                        if (orderFinishNotGo) {
                            finish();
                        }
                    } else if (payOrderType.equals("ydy")) {
                        // "ydy" opens the chat room but leaves this page open.
                        if (productInfos.size() > 0) {
                            if (!TextUtils.isEmpty(productInfos.get(0).qaChatRoomId)) {
                                ChatActivity.start(context, productInfos.get(0).qaChatRoomId);
                            }
                        }
                    } else if (payOrderType.equals("tw")) {
                        if (productInfos.size() > 0) {
                            if (!TextUtils.isEmpty(productInfos.get(0).questionId)) {
                                // The question id is followed by File.separator, so the URL ends
                                // in a trailing slash. The new browser is opened before this one
                                // finishes.
                                String url = "https://wenda.webapp.example//wenda/v2/question/trace/" + productInfos.get(0).questionId + File.separator;
                                new BrowserActivity.BrowserIntentBuilder(context, url).launch();
                                finish();
                            }
                        }
                    } else if (payOrderType.equals("st_day") || payOrderType.equals("st_month")) {
                        if (productInfos.size() > 0) {
                            if (!TextUtils.isEmpty(productInfos.get(0).productId)) {
                                new ExamDataPaidListActivity.PaidListIntentBuilder(context, productInfos.get(0).productId).launch();
                            }
                        }
                        EventBus.getDefault().post(new PushEvent(PushEvent.EventType.EXAM_BUY_SUCCESS));
                        finish();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushEvent event) {
        switch (event.getType()) {
            case WX_PAY_SUCCESS:
            case ALI_PAY_SUCCESS:
                if (payCompleted) {
                    List<String> orderTypeQA = Arrays.asList(context.getResources().getStringArray(R.array.orderTypeQA));
                    if (orderTypeQA.contains(payOrderType)) {
                        if (!TextUtils.isEmpty(orderId)) {
                            orderService.updateOrderStatus(orderId);
                            orderService.queryOrderStatus(orderId);
                        }
                    }
                    // Example: payFrom 1 with orderId "A" posts ORDER_VERIFY_START with orderId
                    // "A" and update=true, then finishes; payFrom 0 instead reloads the page
                    // through handlePayResult.
                    if (payFrom == 1) {
                        context.showToast(getString(R.string.toast_pay_verify), Toast.LENGTH_LONG);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", orderId);
                        bundle.putBoolean("update", true);
                        EventBus.getDefault().post(new PushEvent(
                                PushEvent.EventType.ORDER_VERIFY_START, bundle));
                        finish();
                    } else {
                        handlePayResult(event.getType());
                    }
                }
                if (paySuccessClose) {
                    finish();
                }
                break;
            case NEWLOGIN_FOR_SEEUSER_EVENT:
                // Reloads the URL saved before login, using the controller's authorized load
                // instead of a plain WebView load.
                if (!TextUtils.isEmpty(pendingUrl)) {
                    webController.loadAuthorizedUrl(pendingUrl);
                    Logger.warn("no login reload: " + pendingUrl);
                }
                break;
            case NETWORK_CHANGE:
                String type = event.getText();
                if (!TextUtils.isEmpty(type)) {
                    // The event text is inserted between single quotes without escaping: text T
                    // becomes javascript:reConectNotice('T').
                    String js = "javascript:reConectNotice('" + type + "')";
                    Logger.warn("js = " + js);
                    webView.loadUrl(js);
                }
                break;
            case WEB_BACK_KNOWLEDGE_CATEGORY:
                if (isHomeUrl) {
                    // The flag makes onPageFinished clear history once the category page finishes,
                    // so the back key then finishes the activity instead of going back.
                    clearHistoryOnLoad = true;
                    webView.loadUrl(ApiUrls.knowledgeCategoryUrl());
                }
                break;
            case BROWSER_ACTIVITY_FINISH:
                finish();
                break;
            case ASYNUSER_EVENT:
                // Reloads the current page as it is, not the start URL.
                webView.reload();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClassRoomEvent event) {
        // Only the expert-answer-finished type triggers a call to the page's
        // clientAnswerQuestionSuccess function, sent through the controller.
        if (event != null && event.type == ClassRoomEvent.TYPE_EXPERT_ANSWER_FINISH) {
            webController.loadUrl("javascript:clientAnswerQuestionSuccess()");
        }
    }

    /**
     * Maps Wx success to what 1001 and Ali success to 1002, with the matching pending payFinishUrl
     * as obj when it is non-empty. sendMessage queues the message, so ORDER_VERIFY_SUCCESS is
     * posted before the handler loads the page.
     */
    private void handlePayResult(PushEvent.EventType status) {
        Message msg = new Message();
        if (status == PushEvent.EventType.WX_PAY_SUCCESS) {
            msg.what = 1001;
            if (!TextUtils.isEmpty(JsBridgeHandler.pendingWxPay
                    .payFinishUrl)) {
                msg.obj = JsBridgeHandler.pendingWxPay
                        .payFinishUrl;
            }
        } else if (status == PushEvent.EventType.ALI_PAY_SUCCESS) {
            msg.what = 1002;
            if (!TextUtils.isEmpty(JsBridgeHandler.pendingAliPay
                    .payFinishUrl)) {
                msg.obj = JsBridgeHandler.pendingAliPay
                        .payFinishUrl;
            }
        }
        handler.sendMessage(msg);
        EventBus.getDefault().post(new PushEvent(PushEvent.EventType.ORDER_VERIFY_SUCCESS));
    }

    /**
     * Created on the main thread during field initialization, so its messages run on the main
     * looper. Both codes are handled the same: hide loading, then load payFinishUrl if one was
     * set, otherwise reload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                case 1002:
                    getPresenter().hideLoading();
                    if (msg.obj != null) {
                        webView.loadUrl((String) msg.obj);
                    } else {
                        webView.reload();
                    }
                    break;
            }
        }
    };

    /**
     * Receives the page events from WebViewController and stores the state the page reports into
     * this activity's fields for later event handlers.
     */
    private WebViewCallback webViewCallback = new EmptyWebViewCallback() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Only used while no title has been set yet; once initTitle stores a title, later page
            // titles are ignored.
            if (TextUtils.isEmpty(BrowserActivity.this.title)) {
                pageTitle = title;
                initTitle();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The finished URL replaces the field, so refresh and error-retry reload the last
            // finished page.
            BrowserActivity.this.url = url;
            updateNavButtons();
            getPresenter().hideLoading();
            showNavigation();
            if (clearHistoryOnLoad) {
                webView.clearHistory();
                clearHistoryOnLoad = false;
            }
            Logger.error("Load onPageFinished URL-" + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Swaps the WebView for the error panel; tapping the panel swaps back and retries.
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            Logger.error("Load onPageFinished URL-" + failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns false for every URL, so the WebView keeps each navigation in place.
            return false;
        }

        @Override
        public void onLoadUrl(String url) {
        }

        @Override
        public void onLoginRequired(String url) {
            // Saved so that NEWLOGIN_FOR_SEEUSER_EVENT can reload this URL after login.
            pendingUrl = url;
        }

        @Override
        public void onPayOrder(int from, String orderType) {
            // Overwrites the values that came from the intent, so a page can start a payment of a
            // different type than the one the activity was opened with.
            payFrom = from;
            payOrderType = orderType;
        }

        @Override
        public void onPayStart() {
            // Arms the Wx/Ali success handling; nothing in this class sets it back to false.
            payCompleted = true;
        }

        @Override
        public void onPaySuccessClose(boolean paySuccessClose2) {
            paySuccessClose = paySuccessClose2;
        }

        @Override
        public void onRequestAudioFocus() {
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        // Only permanent loss and full gain are acted on; transient focus changes
                        // leave the page as it is.
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            webController.onPause();
                        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                            webController.onResume();
                        }
                    }
                };
                noisyReceiver = new BrowserActivity.AudioNoisyReceiver();
                noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                registerReceiver(noisyReceiver, noisyFilter);
            }
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }

    };

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Audio cleanup only runs if a page ever requested focus, matching the lazy setup in
        // onRequestAudioFocus.
        if (audioManager != null) {
            unregisterReceiver(noisyReceiver);
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        webController.onDestroy();
        // Resets the static flag so a later browser instance does not inherit this page's home
        // state.
        isHomeUrl = false;
        super.onDestroy();
    }

    /**
     * Collects the options a caller sets and writes them into the extras that readIntentExtras
     * reads. Defaults match the activity's fallbacks, for example canBack true and payFrom 0.
     */
    public static final class BrowserIntentBuilder extends
            BaseActivity.IntentLauncher {
        public String url;
        public String title;
        public String gaShareLabel;
        public boolean isClose = true;
        public boolean canNav = false;
        public boolean userInfo = false;
        public boolean canBack = true;
        public boolean notificationFlag = false;
        public String orderId;
        public int roomId;
        private String payOrderType;
        private boolean orderFinishNotGo;
        private boolean paySuccessClose;
        private int payFrom = 0;

        public BrowserIntentBuilder(Context context, String url) {
            super(context);
            this.url = url;
        }

        public BrowserIntentBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BrowserIntentBuilder setGaShareLabel(String gaShareLabel) {
            this.gaShareLabel = gaShareLabel;
            return this;
        }

        public BrowserIntentBuilder setNotification(boolean notification) {
            this.notificationFlag = notification;
            return this;
        }

        public BrowserIntentBuilder setClose(boolean ifClose) {
            this.isClose = ifClose;
            return this;
        }

        public BrowserIntentBuilder setCanNav(boolean canNav) {
            this.canNav = canNav;
            return this;
        }

        public BrowserIntentBuilder setPayFrom(int payFrom) {
            this.payFrom = payFrom;
            return this;
        }

        public BrowserIntentBuilder setPayOrderType(String payOrderType) {
            this.payOrderType = payOrderType;
            return this;
        }

        public BrowserIntentBuilder setOrderFinishNotGo(boolean orderFinishNotGo) {
            this.orderFinishNotGo = orderFinishNotGo;
            return this;
        }

        public BrowserIntentBuilder setUserInfo(boolean userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public BrowserIntentBuilder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public BrowserIntentBuilder setRoomId(int roomId) {
            this.roomId = roomId;
            return this;
        }

        public BrowserIntentBuilder setPaySuccessClose(boolean paySuccessClose) {
            this.paySuccessClose = paySuccessClose;
            return this;
        }

        @Override
        public Intent createIntent() {
            if (TextUtils.isEmpty(url))
                return null;

            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_TITLE, title);
            intent.putExtra(EXTRA_NOTIFICATION, notificationFlag);
            intent.putExtra(EXTRA_IS_CLOSE, isClose);
            intent.putExtra(EXTRA_IS_CAN_NAV, canNav);
            intent.putExtra(EXTRA_USER_INFO, userInfo);
            intent.putExtra(EXTRA_GA_SHARE_LABEL, gaShareLabel);
            intent.putExtra(EXTRA_ORDER_ID, orderId);
            intent.putExtra(EXTRA_ROOM_ID, roomId);
            intent.putExtra(EXTRA_PAY_FROM, payFrom);
            intent.putExtra(EXTRA_CAN_BACK, canBack);
            intent.putExtra(EXTRA_payOrderType, payOrderType);
            intent.putExtra(EXTRA_orderFinishNotGo, orderFinishNotGo);
            intent.putExtra(EXTRA_paySuccessClose, paySuccessClose);
            return intent;
        }

        public BrowserActivity.BrowserIntentBuilder setCanBack(boolean canBack) {
            this.canBack = canBack;
            return this;
        }
    }

    /**
     * Looks up the four nav buttons inside the wrapper view. The wrapper is hidden as a whole when
     * the nav bar is disabled.
     */
    public static class NavHolder {
        public View wrapper;
        public View prevButton;
        public View nextButton;
        public View shareButton;
        public View refreshButton;

        public NavHolder(View view) {
            this.wrapper = view;
            this.prevButton = view.findViewById(R.id.browserPrev);
            this.nextButton = view.findViewById(R.id.browserNext);
            this.shareButton = view.findViewById(R.id.browserShare);
            this.refreshButton = view.findViewById(R.id.browserRefresh);
        }
    }
}

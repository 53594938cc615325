/*
 * Displays a knowledge web page in a WebView and keeps a KnowledgeResult.KnowledgeItem in step
 * with it, so the page can be collected, shared and scored. onCreate reads the url and item from
 * the Intent, builds the share panel and the WebViewController, then asks a guest user to log in.
 * While pages load, webViewListener shows the share and category buttons only on knowledge urls.
 * Intercepted urls either open the share panel, when they contain "share", or have their query
 * copied into the item. toggleCollect, updateFromBridge and parseLaunchUrl all end in
 * refreshCollectState, which keeps collectState and the panel's collected flag equal to the item's
 * isCollected.
 */
package com.weltario.bang.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.WebViewController;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.JsBridgeItem;
import com.weltario.bang.model.KnowledgeResult;
import com.weltario.bang.model.ShareScoreResult;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.mycenter.model.CenterHomeEvent;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.LoadingOverlay;
import com.weltario.bang.util.UrlJumpUtils;
import com.zentania.android.component.ShareHelper;
import com.zentania.android.component.share.ShareData;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.pojo.SDomainResult;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.webview.EmptyWebViewCallback;
import com.zentania.android.webview.WebViewCallback;
import com.loopj.android.http.RequestParams;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.ResponseCallback;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

import com.evnera.develop.log.Logger;

/**
 * 显示网页内容
 *每日知识推送
 */
public class BrowserKnowledgeActivity extends SwipeBackActivity implements ParamKeys {
    public static final String TAG = BrowserKnowledgeActivity.class.getSimpleName();
    /**
     * Page to load. parseLaunchUrl replaces it with the part of an intercepted url before its
     * first '&', and onEvent reloads it after a login.
     */
    private String url;
    private SwipeBackActivity baseActivity;
    private WebView webView;
    private WebViewController webController;
    /**
     * Not null once loadIntentExtras has run, because an empty item is made when the Intent
     * carries none. The parsing, collect and share code reads it directly.
     */
    private KnowledgeResult.KnowledgeItem knowledgeItem;
    private LoadingOverlay statusView;
    /**
     * Chooses the back path in handleBack: true sends the user to login or the main screen before
     * closing.
     */
    private boolean fromNotification = false;

    /**
     * Share panel created in initTitleBar. It also holds the collected flag and receives activity
     * results.
     */
    private ShareHelper.SharePresenter shareComponent;

    @Override
    public void onResume() {
        webController.onResume();
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        webController.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 显示收藏状态
     * 0: 未收藏
     * 1: 已收藏
     */
    int collectState = 0;

    /**
     * Call order matters. initTitleBar creates shareComponent and, through initWebView, assigns
     * webView and webController. refreshCollectState needs shareComponent, and the LoadingOverlay
     * needs webView, so both must run after initTitleBar.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_knowledge);
        baseActivity = this;
        loadIntentExtras();
        initTitle();
        initTitleBar();
        setTitleBarListeners();
        refreshCollectState();

        // The overlay is tied to webView, so showLoadError draws the failure message over the
        // page. It stays null until this line, which is why showLoadError checks it.
        statusView = new LoadingOverlay(this, webView, true, false, false, null);
        // Registers for PushEvent so onEvent can reload the page after a login.
        EventBusHelper.register(this);
        checkLoginState();
    }
    private void loadIntentExtras() {
        Intent data = getIntent();
        url = data.getStringExtra("url");
        knowledgeItem = (KnowledgeResult.KnowledgeItem) data.getSerializableExtra("obj");

        // is_user_knowledge later decides in shareAndAddScore whether id or user_knowledge_id is
        // sent as tid. It is written onto the item even when the item came from the Intent.
        boolean isUserKnowledge = data.getBooleanExtra("is_user_knowledge", false);
        fromNotification = data.getBooleanExtra("is_from_notification", false);

        // Without an 'obj' extra an empty item is made, so later code can write its fields.
        if (knowledgeItem == null) {
            knowledgeItem = new KnowledgeResult.KnowledgeItem();
        }
        knowledgeItem.isUserKnowledge = isUserKnowledge;
    }

    private void initTitleBar() {

        appTitle.setTitleAndIcon(R.string.daily_knowledge, 0);

        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));

        appTitle.setRightVisible(false);
        // The panel has edit and delete turned off and uses a knowledge-specific share handler.
        shareComponent = new ShareHelper.SharePresenterImpl(this);
        shareComponent.setEditEnabled(false);
        shareComponent.setDeleteEnabled(false);
        shareComponent.setShareHandler(new ShareHelper.BrowserKnowledgeSharePresenter(baseActivity));
        // Assigns webView and webController and starts loading url.
        initWebView();
    }

    private void setTitleBarListeners() {
        appTitle.setOnBackClickListener(new AppTitle.OnBackClickListener() {
            @Override
            public void onBackClick(View v) {
                handleBack();
            }
        });

        appTitle.setOnRightClickListener(new AppTitle.OnRightClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The share data is rebuilt from knowledgeItem on each click, so fields the page
                // updated since the last share are included.
                ShareData data = shareComponent.getShareManager().getShareData();
                data.build(baseActivity, knowledgeItem);
                shareComponent.show();
            }
        });

        appTitle.setSecondRightListener(new AppTitle.OnSecondRightClickListener() {
            @Override
            public void onSecondRightClick(View v) {
                //跳转到知识类目列表
                if (BrowserActivity.isHomeUrl) {
                    // When the browser screen is on its home url, an event asks it to show the
                    // category list instead of opening a second browser.
                    EventBus.getDefault().post(new PushEvent(PushEvent.EventType.WEB_BACK_KNOWLEDGE_CATEGORY));
                } else {
                    BrowserActivity.BrowserIntentBuilder intentBuilder = new BrowserActivity
                            .BrowserIntentBuilder(baseActivity, ApiUrls.knowledgeCategoryUrl());
                    intentBuilder.launch();
                }
                // Tracking and finish happen in both branches, so this screen closes whichever way
                // the category list is reached.
                trackEvent("knowledge", "芝士列表", String.valueOf(knowledgeItem.id));
                finish();
            }
        });
    }

    private void handleBack() {
        // Only screens opened from a notification need somewhere to return to; otherwise the
        // screen simply closes.
        if (fromNotification) {
            // A guest (uid "0") or a user for whom isMobUser is false is sent to login. Anyone
            // else gets BangActivity, started only when no instance exists.
            if (AppPreferences.getInstance(this).getUser()
                    .uid.equals("0") || !AppPreferences.getInstance(this).isMobUser()) {
                LoginActivity.createParamLogin().with(this).launch();
            } else {
                if (BangActivity.getInstance() == null) {
                    Intent bangIntent = new Intent(BrowserKnowledgeActivity.this, BangActivity.class);
                    startActivity(bangIntent);
                }
            }
            // The Handler is created on the thread handling the back action, so finish runs there
            // 500 ms later.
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
     * A guest user (uid "0") has the current url stored in BangApplication.pendingKnowledgeUrl, so
     * the main screen reopens it after login. The dialog callback either clears the pending fields or opens
     * login; both branches close this screen.
     */
    private void checkLoginState() {
        UserItem user = BangApplication.getInstance().getCurrentUser();
        if (user.uid.equals("0")) {
            BangApplication.pendingKnowledgeUrl = url;
            DialogUtils.showTwoButtonDialog(baseActivity, null, getString(R.string.browser_knowledge_no_login), getString(R.string.login),
                    getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            switch (dialogAction) {
                                case POSITIVE:
                                    BangApplication.pendingId = 0;
                                    BangApplication.pendingKnowledgeUrl = "";
                                    BangApplication.pendingData = "";
                                    finish();
                                    break;
                                case NEGATIVE:
                                    LoginActivity.createParamLogin().with(baseActivity).launch();
                                    finish();
                                    break;
                            }
                        }
                    });
        }
    }

    @Subscribe
    public void onEvent(PushEvent event) {
        // Only the login event is handled. It reloads the page through loadAuthorizedUrl, and an
        // empty url is left alone.
        switch (event.getType()) {
            case NEWLOGIN_FOR_SEEUSER_EVENT:
                if (!TextUtils.isEmpty(url)) {
                    webController.loadAuthorizedUrl(url);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onDestroy() {
        // The knowledge event is posted before this screen unregisters. This screen's own onEvent
        // does not handle KNOWLEDGE_EVENT.
        EventBus.getDefault().post(new PushEvent(PushEvent.EventType.KNOWLEDGE_EVENT));
        EventBus.getDefault().unregister(this);
        webController.onDestroy();
        super.onDestroy();

    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webController = new WebViewController(baseActivity, webView, url);
        // The callback is attached before setupWebView and start, so the first page's start, load
        // and error calls reach webViewListener.
        webController.webCallback = webViewListener;
        webController.setupWebView();
        webController.start();
    }

    public void showLoadError() {
        if (statusView != null) {
            statusView.showText(getString(R.string.knowledge_get_fail), R.drawable.bang_icon_find_grid_load_fail, 0);
        }
    }


    /**
     * refresh the collect status
     */
    private void refreshCollectState() {
        // After loadIntentExtras the item is not null, so this runs on every call. collectState
        // becomes 1 for a collected item and 0 otherwise; for example, isCollected true gives 1
        // and the panel shows collected.
        if (knowledgeItem != null) {
            collectState = 0;
            if (knowledgeItem.isCollected) {
                collectState = 1;
            }
            shareComponent.setCollected(knowledgeItem.isCollected);
        }
    }

    /**
     * toggle the collect
     */
    public void toggleCollect() {
        // Loading is shown here and hidden in onComplete of whichever request is sent.
        getPresenter().showLoading();
        final UserItem user = BangApplication.getInstance().getCurrentUser();

        // The branch follows collectState, so the request is the opposite of what
        // refreshCollectState last recorded.
        if (collectState > 0) {
            // 已经收藏了, 取消收藏
            BangActions.saveKnowledge(false, knowledgeItem, new BangActions.ActionCallback() {
                @Override
                public void onResult(boolean success) {
                    trackEvent("knowledge", "archive", "no");
                    // On result the item, the user's stored collnum and the centre's count are
                    // updated. refreshCollectState then flips collectState, so the next tap sends
                    // the other request; collnum 5 becomes 4 here.
                    knowledgeItem.isCollected = false;
                    Toast.makeText(BrowserKnowledgeActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();

                    user.collnum--;
                    AppPreferences.getInstance(baseActivity).setUser(user);
                    EventBus.getDefault().post(new CenterHomeEvent(CenterHomeEvent.TYPE_ASYNC_CENTER_COLLECT_COUNT));

                    refreshCollectState();
                }

                @Override
                public void onError(Throwable t, String strMsg) {
                    // On error nothing changes, so the same request is sent on the next tap.
                    Toast.makeText(BrowserKnowledgeActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {
                    getPresenter().hideLoading();
                }
            });
        } else {
            // 没有收藏，收藏
            BangActions.saveKnowledge(true, knowledgeItem, new BangActions.ActionCallback() {
                @Override
                public void onResult(boolean success) {
                    trackEvent("knowledge", "archive", "yes");
                    knowledgeItem.isCollected = true;
                    Toast.makeText(BrowserKnowledgeActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();

                    // Mirror of the uncollect branch: collnum 5 becomes 6, and collectState ends
                    // at 1.
                    user.collnum++;
                    AppPreferences.getInstance(baseActivity).setUser(user);
                    EventBus.getDefault().post(new CenterHomeEvent(CenterHomeEvent.TYPE_ASYNC_CENTER_COLLECT_COUNT));

                    refreshCollectState();
                }

                @Override
                public void onError(Throwable t, String strMsg) {
                    Toast.makeText(BrowserKnowledgeActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {
                    getPresenter().hideLoading();
                }
            });

        }
    }

    /**
     * Copies the fields the page pushes through the JS bridge. getString, getLong and getBoolean
     * throw JSONException on a missing or wrong-typed key, which skips every later field and
     * refreshCollectState. Fields read before that key keep their new values.
     */
    public void updateFromBridge(JsBridgeItem item) {
        try {
            knowledgeItem.title = item.data.getString("title");
            knowledgeItem.unique = item.data.getString("unique");
            knowledgeItem.user_knowledge_id = item.data.getLong("user_knowledge_id");
            knowledgeItem.isCollected = item.data.getBoolean("is_collected");
            knowledgeItem.image = item.data.getString("image");
            knowledgeItem.is_voted = item.data.getBoolean("is_vote");
            refreshCollectState();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseLaunchUrl(String launchUrl){
        try {
            // Only urls carrying is_collected= are parsed; others leave the item and url
            // unchanged.
            if (launchUrl.indexOf("is_collected=") >= 0) {
                if (launchUrl.indexOf("") >= 0) {
                    trackEvent("knowledge", "answer", "ok");
                }
                // Any value other than the exact text is_collected=true, for example
                // is_collected=1, counts as not collected.
                if (launchUrl.indexOf("is_collected=true") >= 0) {
                    if (knowledgeItem != null) {
                        knowledgeItem.isCollected = true;
                    }
                } else {
                    if (knowledgeItem != null) {
                        knowledgeItem.isCollected = false;
                    }
                }
                String[] parts = launchUrl.split("&");
                if (parts.length > 0) {
                    String rawUrl = parts[0];
                    url = rawUrl;
                }
                // Defaults apply when a key is absent: the ids stay 0, and title, unique and image
                // stay empty.
                int tid = 0;
                int knowld_id = 0;
                String title = "";
                String unique = "";
                String image = "";
                // Keys are found by substring, not by exact name. A pair counts only when
                // splitting on '=' gives exactly two pieces, so 'title=' (one piece) and
                // 'image=a=b' (three pieces) are skipped.
                for (String part : parts) {
                    if (part.indexOf("user_knowledge_id") >= 0) {
                        String[] keyValue = part.split("=");
                        if (keyValue != null && keyValue.length == 2) {
                            // A non-numeric value throws NumberFormatException, which the outer
                            // catch absorbs. The item then keeps its old ids, title, unique and
                            // image, while isCollected and url are already updated.
                            tid = Integer.parseInt(keyValue[1]);
                        }
                    }
                    // 'user_knowledge_id' also contains 'knowledge_id', so it is excluded here:
                    // 'user_knowledge_id=7&knowledge_id=3' gives tid 7 and knowld_id 3.
                    if (part.indexOf("knowledge_id") >= 0 && part.indexOf("user_knowledge_id") < 0) {
                        String[] keyValue = part.split("=");
                        if (keyValue != null && keyValue.length == 2) {
                            knowld_id = Integer.parseInt(keyValue[1]);
                        }
                    }
                    // title
                    if (part.indexOf("title") >= 0) {
                        String[] keyValue = part.split("=");
                        if (keyValue != null && keyValue.length == 2) {
                            // The title is percent-decoded here with Uri.decode. image is decoded
                            // later with URLDecoder, and unique is kept as sent.
                            title = Uri.decode(keyValue[1]);
                        }
                    }
                    // image
                    if (part.indexOf("image") >= 0) {
                        String[] keyValue = part.split("=");
                        if (keyValue != null && keyValue.length == 2) {
                            image = keyValue[1];
                        }
                    }
                    // unique
                    if (part.indexOf("unique") >= 0) {
                        String[] keyValue = part.split("=");
                        if (keyValue != null && keyValue.length == 2) {
                            unique = keyValue[1];
                        }
                    }
                }
                // The ids and unique are written even when absent, so a url without them resets
                // them to 0 and empty. title and image keep their old values unless present.
                knowledgeItem.user_knowledge_id = tid;
                knowledgeItem.id = knowld_id;
                knowledgeItem.unique = unique;
                if (!TextUtils.isEmpty(title)) {
                    knowledgeItem.title = title;
                }
                if (!TextUtils.isEmpty(image)) {
                    knowledgeItem.image = URLDecoder.decode(image, "utf-8");
                }
                // Built from the parsed id: knowld_id 3 gives '/api/v1/knowledge/3/', and an
                // absent id gives '/api/v1/knowledge/0/'.
                knowledgeItem.resource_uri = "/api/v1/knowledge/" + knowld_id + "/";
                refreshCollectState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reached for intercepted urls containing 'share'. It reads the query through
     * UrlJumpUtils.extractQuery, updates unique and image on the item, and opens the share panel
     * with the page's title.
     */
    private void handleShareUrl(String url) {
        try {
            if (url.indexOf("share") >= 0) {
                String[] parts = UrlJumpUtils.extractQuery(url).split("&");
                // Share title used when the url has no usable title pair.
                String title = "每日知识分享";
                String image = "";
                String unique = "";
                for (int i = 0, size = parts.length; i < size; i++) {
                    String part = parts[i];
                    // title
                    if (part.indexOf("title") >= 0) {
                        String[] keyValue = part.split("=");
                        if (keyValue != null && keyValue.length == 2) {
                            title = Uri.decode(keyValue[1]);
                        }
                    }
                    // image
                    if (part.indexOf("image") >= 0) {
                        String[] keyValue = part.split("=");
                        if (keyValue != null && keyValue.length == 2) {
                            image = keyValue[1];
                        }
                    }
                    // unique
                    if (part.indexOf("unique") >= 0) {
                        String[] keyValue = part.split("=");
                        if (keyValue != null && keyValue.length == 2) {
                            unique = keyValue[1];
                        }
                    }
                }
                // A failure while tracking has its own catch, so it does not stop the share panel
                // from opening.
                try {
                    if (!TextUtils.isEmpty(title)) {
                        trackScreen(getString(R.string.knowledge_today_title) + "_" + title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // unique is written even when empty, replacing any earlier value.
                knowledgeItem.unique = unique;
                if (!TextUtils.isEmpty(image)) {
                    knowledgeItem.image = URLDecoder.decode(image, "utf-8");
                }

                ShareData data = shareComponent.getShareManager().getShareData();
                data.build(baseActivity, knowledgeItem);
                // Set after build, so the page's title replaces whatever build took from the item.
                data.title = title;

                shareComponent.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * reports a share to the given platform and shows the score earned for it
     */
    public void shareAndAddScore(SHARE_MEDIA shareMedia) {
        // share url to get score
        long tid = 0;
        // User knowledge is identified by id, other knowledge by user_knowledge_id. For example,
        // isUserKnowledge false with user_knowledge_id 42 sends tid 42, and a tid of 0 sends no
        // request.
        if (knowledgeItem.isUserKnowledge) {
            if (knowledgeItem.id > 0) {
                tid = knowledgeItem.id;
            }
        } else {
            if (knowledgeItem.user_knowledge_id > 0) {
                tid = knowledgeItem.user_knowledge_id;
            }
        }
        if (tid > 0) {
            final RequestParams params = new RequestParams();
            params.put("tid", tid);
            params.put("type", "zhishi");
            params.put("platform", ShareHelper.platformName(shareMedia));
            ApiClient.getWithCallback(ApiUrls.topicShareUrl(), params, new ResponseCallback<ShareScoreResult>() {
                @Override
                public void onSuccess(int statusCode, ShareScoreResult response) {
                    // The score toast and the user-info refresh happen only when the server
                    // reports added points; a zero score shows nothing.
                    if (response != null && response.res.addscore > 0) {
                        String msg = String.format(getResources().getString(R.string.info_share_thread_score), response.res.addscore);
                        Toast.makeText(BrowserKnowledgeActivity.this, msg, Toast.LENGTH_LONG).show();
                        BangActions.asyncUserInfo();
                    }
                }

                @Override
                public void onFailure(Throwable e, String msg) {
                    super.onFailure(e, msg);
                }
            });
        }
    }

    /**
     * Callbacks from WebViewController. Page start hides the share and category buttons, and only
     * a loaded knowledge url shows them again, so other pages do not show them.
     */
    private WebViewCallback webViewListener = new EmptyWebViewCallback(){
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            appTitle.setRightButtonVisibility(View.GONE);
            appTitle.setSecondRightVisibility(View.GONE);
        }

        @Override
        public void onUrlLoaded(WebView view, String url) {
            super.onUrlLoaded(view, url);
            if (ApiUrls.isKnowledgeUrl(url)) {
                appTitle.setRightIconRes(R.drawable.ic_share);
                appTitle.setRightButtonVisibility(View.VISIBLE);
                appTitle.setSecondRightVisibility(View.VISIBLE);
                appTitle.setSecondRightIcon(R.drawable.icon_category);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A load error shows the failure text through statusView.
            showLoadError();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The returned flag reports whether the url was handled here. Share urls return true
            // and open the panel; other urls return false after their query is copied into the
            // item.
            boolean flag = false;
            if (url.contains("share")) {
                handleShareUrl(url);
                flag = true;
            } else {
                parseLaunchUrl(url);

                Logger.error("Override URL=" + url);
                trackScreen("WebView-" + url);
            }
            return flag;
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share manager gets every activity result, whatever the request code.
        shareComponent.getShareManager().onActivityResult(requestCode, resultCode, data);
    }

    public static class KnowledgeIntentBuilder extends BaseActivity.IntentLauncher {
        private String url = "";
        private KnowledgeResult.KnowledgeItem knowledgeItem;
        private boolean fromNotification = false;

        public KnowledgeIntentBuilder(Context context, String url) {
            super(context);
            this.url = url;
        }

        public KnowledgeIntentBuilder setKnowledgeItem(KnowledgeResult.KnowledgeItem knowledgeItem) {
            this.knowledgeItem = knowledgeItem;
            return this;
        }

        public KnowledgeIntentBuilder setFromNotification(boolean isFromNotification) {
            fromNotification = isFromNotification;
            return this;
        }

        @Override
        public Intent createIntent() {
            // Returns null when url is empty, so no Intent is built without a page to load.
            Intent i = null;
            if (!TextUtils.isEmpty(url)) {
                i = new Intent(context, BrowserKnowledgeActivity.class);
                // A relative url is prefixed with the current domain's api base, so '/k/1' becomes
                // that base followed by '/k/1'. Urls starting with 'http', including https ones,
                // are kept as they are.
                if (!url.startsWith("http")) {
                    url = SDomainResult.getCurrentDomain(context).domainInfo.api + url;
                }
                i.putExtra("url", url);
                if (knowledgeItem != null) {
                    i.putExtra("obj", knowledgeItem);
                }
                i.putExtra("title", context.getString(R.string.knowledge_today_title));
                // This builder marks the item as not user knowledge, so shareAndAddScore uses
                // user_knowledge_id for screens opened through it.
                i.putExtra("is_user_knowledge", false);
                i.putExtra("is_from_notification", fromNotification);
            }
            return i;
        }
    }
}

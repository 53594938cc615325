/*
 * Turns the navigations a web page makes into app actions and answers the page through the same
 * WebView. dispatch accepts only URLs that start with the bridge scheme, parses them into a
 * JsBridgeItem, and switches on its action to change the title, open screens, start payments or
 * read device data. It then calls respond, which loads a javascript callback URL into the page.
 * Some state outlives a single call: shareData is kept for getShareData, contactCallbackId waits
 * for the activity to pass the picker result to onContactPicked, and the pending pay items are
 * static so the pay result can find them. The send* methods forward life-cycle events to the page
 * through sendEvent.
 */
package com.weltario.bang;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.daldaza.SwipeBackActivity;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.BrowserKnowledgeActivity;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.app.LoginActivity;
import com.weltario.bang.app.PrivateMessageActivity;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.chat.service.ChatHelper;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.JsBridgeItem;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.CacheUtils;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.CourseDetailRouter;
import com.zentania.android.qa.QADetailActivity;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.pay.AliPayManager;
import com.weltario.bang.pay.WeChatPayHelper;
import com.weltario.bang.pay.model.AliPayItem;
import com.weltario.bang.pay.model.WXPayItem;
import com.weltario.bang.util.DensityUtil;
import com.zentania.android.component.ShareHelper;
import com.zentania.android.component.share.JsBridgeShareData;
import com.zentania.android.event.MainEvent;
import com.zentania.android.util.JzbUrlJump;
import com.zentania.android.webview.WebViewCallback;
import com.daldaza.BaseActivity;
import com.daldaza.widget.AppTitle;
import com.evnera.develop.log.DebugLog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's side of the web pages' bridge: a page calls a handler by navigating to
 * "wvjbscheme://" + JSON (see JsBridgeItem and assets/WebViewJavascriptBridge.js); dispatch runs
 * the handler and answers the page's callback. The activity's life cycle reaches the page as the
 * events resume, pause, pauseCallback and destroy.
 */
public class JsBridgeHandler {
    public static final String SCRIPT_ASSET = "WebViewJavascriptBridge.js";
    /**
     * Request code given to startActivityForResult by the contact-pick action; the result for this
     * code is what onContactPicked expects.
     */
    public static final int REQUEST_PICK_CONTACT = 1233;

    /** The last payment a page started, read back when the pay result arrives. */
    public static WXPayItem pendingWxPay = new WXPayItem();
    /**
     * Static and overwritten by each ALI_PAY call, so only the latest payment can be read back; it
     * starts as an empty item rather than null.
     */
    public static AliPayItem pendingAliPay = new AliPayItem();

    /**
     * Shared by every handler in the process; it stays null until a read succeeds, so a failed
     * read is tried again on the next call.
     */
    private static String bridgeScript;

    private final BaseActivity activity;
    private final WebView webView;
    private final Gson gson;
    private final AppTitle appTitle;
    private final String pageUrl;
    /**
     * The collaborators set through the setters are optional; while one is null, the actions that
     * need it do nothing.
     */
    private ShareHelper.SharePresenter shareHelper;
    private PullToRefreshWebView pullToRefreshView;
    private WebViewCallback webListener;
    private JsBridgeShareData shareData;
    /**
     * Callback id of the latest contact-pick call; a second call before the result arrives
     * replaces it, so only the newer page callback is answered.
     */
    private String contactCallbackId;

    /**
     * webView may be null, and then respond and sendEvent do nothing. appTitle may be null, and
     * then title changes are ignored. pageUrl is the fallback URL for the login-required action.
     */
    public JsBridgeHandler(BaseActivity activity, WebView webView, Gson gson, AppTitle appTitle, String pageUrl) {
        this.activity = activity;
        this.webView = webView;
        this.gson = gson;
        this.appTitle = appTitle;
        this.pageUrl = pageUrl;
    }

    /** The bridge script that pages get injected, read once from the assets. */
    public static synchronized String readJsBridgeScript(Context context) {
        // The method is synchronized and checks for null first, so concurrent callers cause at
        // most one successful asset read.
        if (bridgeScript == null) {
            InputStream in = null;
            try {
                in = context.getAssets().open(SCRIPT_ASSET);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at end of stream, which ends the loop; the bytes gathered so far
                // are then decoded together.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                bridgeScript = out.toString("UTF-8");
            } catch (IOException e) {
                DebugLog.e("JsBridgeHandler", "bridge script missing", e);
                // The empty string is returned without being cached, so later calls read the asset
                // again.
                return "";
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return bridgeScript;
    }

    public void setShareHelper(ShareHelper.SharePresenter shareHelper) {
        this.shareHelper = shareHelper;
    }

    public void setPullToRefreshWebView(PullToRefreshWebView pullToRefreshView) {
        this.pullToRefreshView = pullToRefreshView;
    }

    public void setWebListener(WebViewCallback webListener) {
        this.webListener = webListener;
    }

    /** The share content the page set, or null when it set none. */
    public JsBridgeShareData getShareData() {
        return shareData;
    }

    /**
     * Returns true for every bridge-scheme URL, even one that fails to parse, so such navigations
     * are consumed instead of loaded.
     */
    public boolean shouldOverrideUrl(String url) {
        return dispatch(url);
    }

    /** Runs the bridge call that url carries; false when url is no bridge call. */
    public boolean dispatch(String url) {
        // Leading whitespace is tolerated by trim; null and every other scheme return false and
        // leave the URL to the caller.
        if (url == null || !url.trim().startsWith(JsBridgeItem.SCHEMA)) {
            return false;
        }
        // The URL is percent-decoded before parsing because the JSON payload arrives URL-encoded.
        JsBridgeItem item = JsBridgeItem.fromData(Uri.decode(url), gson);
        if (item == null) {
            // An unparseable bridge call is swallowed with no callback, since no callback id is
            // known.
            return true;
        }
        // Missing data becomes an empty object, so every opt* read below yields its default ("" or
        // 0) instead of failing.
        JSONObject data = item.data != null ? item.data : new JSONObject();
        // Actions that answer with data return early; the rest break and reach the shared
        // respond(..., null), so the page's callback still runs once, without an argument.
        switch (item.getAction()) {
            case CHANGE_TITLE:
                if (appTitle != null) {
                    appTitle.setTitle(data.optString("title"));
                }
                break;
            case SHARE_BUTTON:
                // Only stores the content; the page's share menu reads it later through
                // getShareData.
                shareData = item.getShareData();
                break;
            case SHARE:
                shareData = item.getShareData();
                if (shareHelper != null && shareData != null) {
                    shareHelper.getShareManager().getShareData().build(activity, shareData);
                    shareHelper.show();
                }
                break;
            case CLOSE:
                activity.finish();
                break;
            case OPEN_URL_HANDLER:
            case GO_APP_BROWSER:
            case TO_ANY_PAGE:
                // All three actions open the link the same way; an empty url is ignored inside
                // openUrl.
                openUrl(data.optString("url"));
                break;
            case GO_SYSTEM_BROWSER:
                if (!TextUtils.isEmpty(data.optString("url"))) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.optString("url"))));
                }
                break;
            case NOLOGIN:
                if (webListener != null) {
                    // Falls back to this page's own URL when the call carries none.
                    webListener.onLoginRequired(TextUtils.isEmpty(data.optString("url")) ? pageUrl : data.optString("url"));
                }
                // A visitor is offered to sign in or register; a member whose session ended signs in again.
                if (AppPreferences.getInstance(activity).isYoukeUser()) {
                    DialogUtils.showNoLoginDialog(activity, activity.getString(R.string.info_see_user_no_login));
                } else {
                    LoginActivity.createParamLogin().with(activity).launch();
                }
                break;
            case THREAD_DETAIL:
                // optLong yields 0 when tid is absent, so such a call still starts the screen with
                // id 0.
                new ThreadActivity.ThreadIntentBuilder(activity, data.optLong("tid")).start();
                break;
            case ENTER_FORUM:
                new ForumActivity.IntentBuilder(activity, data.optLong("fid")).start();
                break;
            case USER_PROFILE:
                // uname defaults to null here when absent, unlike the other screens below, which
                // receive "".
                PersonalHomeActivity.start(activity, data.optString("uid"), data.optString("uname", null));
                break;
            case PRIVATE_MESSAGE:
            case SEND_PRIVATE_MESSAGE:
                new PrivateMessageActivity.PrivateMessageParams(activity, data.optString("uid"), data.optString("uname")).start();
                break;
            case GROUP_DETAIL:
                // The group id from the page is turned into a chat JID before the screen opens.
                new GroupInfoActivity.IntentBuilder(activity, ChatHelper.toGroupJid(data.optString("group_id"))).start();
                break;
            case JOIN_CHAT:
                new ChatActivity.ChatParams(activity, ChatHelper.toGroupJid(data.optString("group_id"))).start();
                break;
            case GO2QA_DETAIL:
                new QADetailActivity.QADetailIntentBuilder(activity, data.optString("id")).start();
                break;
            case TURN_TO_COURSE:
            case SHOW_CLASSROOM_DETAIL:
                CourseDetailRouter.openCourseDetail(activity, data.optString("id"));
                break;
            case SCHOOL_DETAIL:
                new SchoolDetailActivity.SchoolDetailLauncher(activity, data.optInt("id")).start();
                break;
            // Only follow == 1 counts as followed; an absent or other value posts false.
            case SCHOOL_FOLLOW:
                // The page followed or unfollowed the school; the app's school lists refresh.
                EventBus.getDefault().post(new PushEvent(PushEvent.EventType.SCHOOL_FOLLOW_STATE_CHANGE,
                        data.optInt("follow") == 1));
                break;
            case UPDATE_USERINFO:
                BangActions.asyncUserInfo();
                break;
            case SHOW_UPDATE_DIALOG:
                new CacheUtils(activity).checkForUpdate(true);
                break;
            case KNOWLEDGE_PARAMS_UPDATE:
                // These instanceof checks turn page-specific actions into no-ops in any other
                // activity.
                if (activity instanceof BrowserKnowledgeActivity) {
                    ((BrowserKnowledgeActivity) activity).updateFromBridge(item);
                }
                break;
            case UPDATE_BACK_BUTTON:
                // isShow defaults to 1, so a call without it enables the back button.
                if (activity instanceof BrowserActivity) {
                    ((BrowserActivity) activity).setBackEnabled(data.optInt("isShow", 1) == 1);
                }
                break;
            case ISCANBACK:
                if (activity instanceof BrowserActivity) {
                    ((BrowserActivity) activity).canBack = data.optInt("canBack", 1) == 1;
                }
                break;
            case BOTTOMBAR:
                if (activity instanceof BrowserActivity) {
                    BrowserActivity browser = (BrowserActivity) activity;
                    // Here isShow defaults to 0, so a call without it hides the navigation bar.
                    browser.showNavBar = data.optInt("isShow") == 1;
                    if (browser.showNavBar) {
                        browser.showNavigation();
                    } else {
                        browser.hideNavigation();
                    }
                }
                break;
            case BAN_PAGE_SWIPEBACK:
                if (activity instanceof SwipeBackActivity) {
                    ((SwipeBackActivity) activity).setSwipeBackEnable(false);
                }
                break;
            case SHOW_LOADING:
                // Without isShow the loading view is shown.
                if (data.optInt("isShow", 1) == 1) {
                    activity.getPresenter().showLoading();
                } else {
                    activity.getPresenter().hideLoading();
                }
                break;
            case SEND_CLIPBOARD_CONTENT: {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // getPrimaryClip is null when the clipboard is empty; then, or with no items, the
                // page receives an empty string.
                ClipData clip = clipboard.getPrimaryClip();
                JSONObject content = new JSONObject();
                try {
                    content.put("content", clip != null && clip.getItemCount() > 0
                            ? String.valueOf(clip.getItemAt(0).coerceToText(activity)) : "");
                } catch (JSONException e) {
                    DebugLog.e("JsBridgeHandler", "pasteboard", e);
                }
                // Returning here keeps the shared respond at the end from calling the page's
                // callback a second time.
                respond(item.callbackId, content.toString());
                return true;
            }
            case IS_INSTALL_WECHAT:
                // The boolean is concatenated directly, giving {"installed":true} or
                // {"installed":false}.
                respond(item.callbackId, "{\"installed\":" + BangApplication.getWeChatApi().isWXAppInstalled() + "}");
                return true;
            case WX_PAY:
                // The data is serialized again and mapped by Gson onto the pay item, which is
                // stored before the request is sent so the result handler can read it.
                pendingWxPay = gson.fromJson(data.toString(), WXPayItem.class);
                if (webListener != null) {
                    webListener.onPayStart();
                }
                WeChatPayHelper.sendPayRequest(pendingWxPay, activity);
                break;
            case ALI_PAY:
                pendingAliPay = gson.fromJson(data.toString(), AliPayItem.class);
                if (webListener != null) {
                    webListener.onPayStart();
                }
                new AliPayManager(activity).pay(pendingAliPay);
                break;
            case PAY_SUCCESS_CLOSE_PAGE:
                if (webListener != null) {
                    // close defaults to true when the page does not send it.
                    webListener.onPaySuccessClose(data.optBoolean("close", true));
                }
                break;
            case ORDER_STATUS_CHANGE:
                Bundle bundle = new Bundle();
                // The raw data travels as a string under the key bridgeData for the receivers of
                // the order event.
                bundle.putString("bridgeData", data.toString());
                EventBus.getDefault().post(new MainEvent(MainEvent.MainEventType.ORDER_STATUS_CHANGE, bundle));
                break;
            case AUDIO_START_RUN:
                if (webListener != null) {
                    webListener.onRequestAudioFocus();
                }
                break;
            case DOCALL:
                if (!TextUtils.isEmpty(data.optString("phone"))) {
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call.
                    activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.optString("phone"))));
                }
                break;
            case DOSMS:
                DensityUtil.sendSms(activity, data.optString("phone"), data.optString("content"));
                break;
            case SHOW_TOAST:
                // The text comes from msg, falling back to content when msg is absent.
                Toast.makeText(activity, data.optString("msg", data.optString("content")), Toast.LENGTH_SHORT).show();
                break;
            case COPYSOMETHING:
                DensityUtil.copyToClipboard(activity, data.optString("content"));
                break;
            case PULL_DOWN_REFRSH:
                if (pullToRefreshView != null) {
                    // show defaults to true, which enables pull from the top; false turns pulling
                    // off.
                    pullToRefreshView.setMode(data.optBoolean("show", true)
                            ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
                }
                break;
            case CMIT:
                // The id is kept because the answer comes only after the picker returns; returning
                // true skips the immediate empty answer.
                contactCallbackId = item.callbackId;
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_PICK_CONTACT);
                return true;
            case GET_USER_INFO:
                UserItem user = BangApplication.getInstance().getCurrentUser();
                // Gson turns a null user into the literal "null", so a signed-out page still gets
                // an answer.
                respond(item.callbackId, gson.toJson(user));
                return true;
            case CHECK_NETWORK:
                respond(item.callbackId, "{\"network\":" + BangApplication.getInstance().isNetworkAvailable() + "}");
                return true;
            default:
                // Unknown actions are only logged, and the page's callback is still answered below
                // without data.
                DebugLog.d("JsBridgeHandler", "unhandled bridge call " + item.handlerName);
                break;
        }
        respond(item.callbackId, null);
        return true;
    }

    /** Opens a page's link in the app: its screen for an app link, otherwise a new in-app browser. */
    private void openUrl(String url) {
        // Null or empty links are dropped before the listener is told anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (webListener != null) {
            // The listener is told first, then JzbUrlJump decides which screen opens the link.
            webListener.onLoadUrl(url);
        }
        JzbUrlJump.jump(activity, url);
    }

    /** Answers the page's callback, with a JSON argument when json is not null. */
    private void respond(String callbackId, String json) {
        // Calls without a callback id, or a handler without a WebView, get no answer.
        if (TextUtils.isEmpty(callbackId) || webView == null) {
            return;
        }
        // The formatted call's last character is replaced by the JSON and a closing parenthesis,
        // so the format must end with ')'; a call ending "cb()" with json {"a":1} becomes
        // "cb({"a":1})".
        String call = String.format(JsBridgeItem.CALLBACK_URL, callbackId);
        if (json != null) {
            call = call.substring(0, call.length() - 1) + json + ")";
        }
        // Loading a javascript: URL runs the call inside the current page.
        webView.loadUrl(call);
    }

    /** The contact picked for the page's address-book call, sent back as {name, mobile}. */
    public void onContactPicked(Intent data) {
        // A cancelled pick delivers no intent or no data URI, and then the page gets no answer.
        if (data == null || data.getData() == null) {
            return;
        }
        // The projection order fixes the indexes read below: 0 is the display name and 1 is the
        // number.
        Cursor cursor = activity.getContentResolver().query(data.getData(), new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            // Only the first row is used; an empty cursor sends nothing.
            if (cursor.moveToFirst()) {
                JSONObject contact = new JSONObject();
                contact.put("name", cursor.getString(0));
                contact.put("mobile", cursor.getString(1));
                // If no pick call is pending, contactCallbackId is null and respond does nothing.
                respond(contactCallbackId, contact.toString());
            }
        } catch (Exception e) {
            // This catch also covers the JSONException that put may throw.
            DebugLog.e("JsBridgeHandler", "contact", e);
        } finally {
            cursor.close();
            // Cleared in finally on every path, so a later picker result answers nobody until a
            // new pick call stores an id.
            contactCallbackId = null;
        }
    }

    /**
     * The four send methods differ only in the event name passed to the page.
     */
    public void sendResume() {
        sendEvent("resume");
    }

    public void sendPause() {
        sendEvent("pause");
    }

    public void sendPauseCallback() {
        sendEvent("pauseCallback");
    }

    public void sendDestroy() {
        sendEvent("destroy");
    }

    private void sendEvent(String name) {
        if (webView != null) {
            // The leading window.WebViewJavascriptBridge check makes the call a no-op on pages
            // that never loaded the bridge script.
            webView.loadUrl("javascript:window.WebViewJavascriptBridge && WebViewJavascriptBridge._handleEvent('" + name + "')");
        }
    }

}

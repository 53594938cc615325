package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltario.bang.app.BrowserActivity;
import com.alipay.sdk.app.PayTask;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.app.LoginActivity;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.zentania.android.chat.component.groupinfo.ParamGroupInfo;
import com.zentania.android.classroom.CourseDetailActivity;
import com.zentania.android.qa.QADetailActivity;

import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** The in-app browser on the stand-in's page, and the handlers its bridge links call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class BrowserBridgeTest {

    private final Store store = StandInApp.server().store();

    private final String pageUrl = StandInApp.server().baseUrl() + "/web/bridge.html";

    /** An eduuforumnew link with webUrl opens the page in the in-app browser. */
    private BrowserActivity browser() {
        AppDriver.openLink("eduuforumnew://open?webUrl=" + Uri.encode(pageUrl));
        Intent next = AppDriver.started(BrowserActivity.class);
        assertEquals(pageUrl, next.getStringExtra(BrowserActivity.EXTRA_URL));
        return (BrowserActivity) AppDriver.start(next);
    }

    private static String started() {
        Intent next = AppDriver.nextStarted(3000);
        return next == null ? null : next.getComponent().getClassName() + " " + next.getExtras() + " " + next.getData();
    }

    @Test
    public void pageLinksOpenTheAppsScreensAndAnswerTheirCallbacks() throws Exception {
        AppDriver.signIn(AppDriver.member("13900002001", "钱妈妈"));
        BrowserActivity b = browser();
        WebView web = AppDriver.first(b, WebView.class);
        Document page = AppDriver.page(pageUrl);
        assertEquals("家长活动", page.title());
        Store.Thread thread = store.threads.values().iterator().next();

        assertTrue(AppDriver.tapLink(web, page, "看帖子"));
        String s = started();
        assertTrue(s, s.startsWith(ThreadActivity.class.getName()) && s.contains("tid=" + thread.tid));
        assertTrue(AppDriver.tapLink(web, page, "看作者"));
        s = started();
        assertTrue(s, s.startsWith(PersonalHomeActivity.class.getName()) && s.contains(thread.authorId));
        assertTrue(AppDriver.tapLink(web, page, "看群组"));
        assertTrue(started().startsWith(GroupInfoActivity.class.getName()));
        assertTrue(AppDriver.tapLink(web, page, "看课程"));
        s = started();
        assertTrue(s, s.startsWith(CourseDetailActivity.class.getName()));
        assertTrue(AppDriver.tapLink(web, page, "看问答"));
        Intent qa = AppDriver.started(QADetailActivity.class);
        assertEquals(String.valueOf(store.questions.keySet().iterator().next()), qa.getStringExtra("id"));

        assertTrue(AppDriver.tapLink(web, page, "往期活动"));
        Intent past = AppDriver.started(BrowserActivity.class);
        assertEquals(pageUrl + "?past=1", past.getStringExtra(BrowserActivity.EXTRA_URL));

        assertTrue(AppDriver.tapLink(web, page, "复制报名码"));
        ClipboardManager clipboard = (ClipboardManager) b.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("BANG2026", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
        assertTrue(AppDriver.tapLink(web, page, "读剪贴板"));
        assertEquals("javascript:responseCallbacks[\"cb_loadPasteboardHandler\"]({\"content\":\"BANG2026\"})",
                shadowOf(web).getLastLoadedUrl());

        assertTrue(AppDriver.tapLink(web, page, "短信报名"));
        Intent sms = AppDriver.nextStarted(1000);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10690000", sms.getDataString());
        assertEquals("报名", sms.getStringExtra("sms_body"));
        assertTrue(AppDriver.tapLink(web, page, "电话咨询"));
        Intent dial = AppDriver.nextStarted(1000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        assertTrue(AppDriver.tapLink(web, page, "改标题"));
        assertTrue(AppDriver.texts(b).toString(),
                AppDriver.texts(b).contains("家长活动"));
        assertTrue(AppDriver.tapLink(web, page, "关闭"));
        assertTrue(b.isFinishing());
    }

    /** The bridge's rules: an unknown handler is only answered, a page that needs a sign-in opens it, pay stays unpaid. */
    @Test
    public void unknownHandlerIsAnsweredLoginOpensAndPayStaysUnpaidUnlessPaid() throws Exception {
        Store.User me = AppDriver.signIn(AppDriver.member("13900002002", "孔爸爸"));
        BrowserActivity b = browser();
        WebView web = AppDriver.first(b, WebView.class);
        Document page = AppDriver.page(pageUrl);
        // The pay links pay the member's order in the store.
        Store.Order order = store.orders.get(0);
        assertEquals(me.uid, order.uid);
        assertFalse(order.paid);
        String finish = StandInApp.server().baseUrl() + "/pay/finish/" + order.tradeNo;

        assertTrue(AppDriver.tapLink(web, page, "未知功能"));
        assertNull(started());
        assertEquals("javascript:responseCallbacks[\"cb_noSuchHandler\"]()", shadowOf(web).getLastLoadedUrl());
        assertTrue(AppDriver.tapLink(web, page, "登录后报名"));
        AppDriver.started(LoginActivity.class);

        // Alipay answers unpaid: the app says the payment was cancelled and the page stays.
        assertTrue(AppDriver.tapLink(web, page, "支付宝支付"));
        assertTrue(AppDriver.waitUntil(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("javascript:responseCallbacks[\"cb_alipay\"]()", shadowOf(web).getLastLoadedUrl());
        // Paid: the page's finish address is loaded.
        PayTask.setResultStatusForTest("9000");
        try {
            assertTrue(AppDriver.tapLink(web, page, "支付宝支付"));
            assertTrue(AppDriver.waitUntil(() -> finish.equals(shadowOf(web).getLastLoadedUrl()), 5000));
        } finally {
            PayTask.setResultStatusForTest("6001");
        }
        // The WeChat stand-in has no app to pay with: the app says so.
        assertTrue(AppDriver.tapLink(web, page, "微信支付"));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** An open-room link with a share parameter opens the card of the group its id names. */
    @Test
    public void openRoomLinkOpensTheGroupItNames() {
        AppDriver.signIn(AppDriver.member("13900002003", "郑妈妈"));
        WebView web = AppDriver.first(browser(), WebView.class);
        Store.Group g = store.groups.values().iterator().next();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://eduu_openroom?id=" + g.id + "&share=1"));
        ParamGroupInfo card = AppDriver.started(GroupInfoActivity.class).getParcelableExtra("data");
        assertTrue(card.username, card.username.startsWith(g.id + "@"));
    }

    /** The page's geolocation grant holds for the app's own host only, not for a host its links lead to. */
    @Test
    public void linkToAnotherHostLosesTheGeolocationGrant() {
        AppDriver.signIn(AppDriver.member("13900002004", "冯爸爸"));
        WebView web = AppDriver.first(browser(), WebView.class);
        boolean[] granted = new boolean[1];
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(pageUrl, (o, allow, retain) -> granted[0] = allow);
        assertTrue(granted[0]);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://elsewhere.example", (o, allow, retain) -> granted[0] = allow);
        assertFalse(granted[0]);
    }

    /** A visitor is asked to sign in first: the prompt's 登录 opens the sign-in screen. */
    @Test
    public void visitorsLoginInThePromptOpensSignIn() {
        BrowserActivity b = AppDriver.start(new BrowserActivity.BrowserIntentBuilder(AppDriver.app(), pageUrl).createIntent());
        AppDriver.confirmDialog();
        AppDriver.started(LoginActivity.class);
        assertTrue(b.isFinishing());
    }
}

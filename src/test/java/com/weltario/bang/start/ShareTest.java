package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.weltario.bang.app.ListGroupActivity;

import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A page's share to WeChat, QQ and Sina (the share SDK answers with an error) and into a group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ShareTest {

    /** The page's share call shows the share menu; the tap on its target. */
    private static void share(WebView web, Document page, String target) {
        assertTrue(AppDriver.tapLink(web, page, "分享活动"));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        AppDriver.find(menu, target).performClick();
    }

    @Test
    public void pageSharesToPlatformsAndIntoAGroup() throws Exception {
        AppDriver.signIn(AppDriver.member("13900002301", "蒋妈妈"));
        String pageUrl = StandInApp.server().baseUrl() + "/web/bridge.html";
        AppDriver.openLink("eduuforumnew://open?webUrl=" + Uri.encode(pageUrl));
        Activity browser = AppDriver.start(AppDriver.nextStarted(5000));
        WebView web = AppDriver.first(browser, WebView.class);
        Document page = AppDriver.page(pageUrl);

        for (String platform : new String[]{"微信", "QQ", "新浪微博"}) {
            share(web, page, platform);
            AppDriver.idle();
            assertEquals(platform + "分享失败", ShadowToast.getTextOfLatestToast());
        }

        share(web, page, "分享到群组");
        Intent group = AppDriver.started(ListGroupActivity.class);
        assertEquals("家长活动", group.getStringExtra("title"));
        assertEquals(pageUrl, group.getStringExtra("url"));
    }

    /** A share link whose page address holds the word "title" shares the link's own title. */
    @Test
    public void shareLinkKeepsItsTitleWhenTheAddressHoldsTitle() throws Exception {
        AppDriver.signIn(AppDriver.member("13900002302", "沈妈妈"));
        String pageUrl = StandInApp.server().baseUrl() + "/web/bridge.html";
        AppDriver.openLink("eduuforumnew://open?webUrl=" + Uri.encode(pageUrl));
        WebView web = AppDriver.first(AppDriver.start(AppDriver.nextStarted(5000)), WebView.class);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://eduu_share?title="
                + Uri.encode("家长活动") + "&image=&url=" + Uri.encode(pageUrl + "?from=title")));
        AppDriver.find(ShadowDialog.getLatestDialog(), "分享到群组").performClick();
        assertEquals("家长活动", AppDriver.started(ListGroupActivity.class).getStringExtra("title"));
    }
}

package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.AppPreferences;


import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;

import standin.StandInServer;
import standin.Store;

/** The ways the tests of issue 20 reach the app: the start to the main screen, a link, a page's links. */
final class WebPart {

    private WebPart() {
    }

    static StandInServer server() {
        return StandInApp.server();
    }

    /** A member with a complete profile, signed in on this device earlier (the guide seen). */
    static Store.User signedIn(String mobile, String name) {
        Store.User u = server().store().addMember(mobile, name, "北京 北京", "五年级");
        AppPreferences prefs = AppPreferences.getInstance(AppDriver.app());
        prefs.setInstallGuideShown(false);
        prefs.setUser(new Gson().fromJson(new Gson().toJson(server().user(u)), UserItem.class));
        return u;
    }

    /** The start to the main screen: the launcher, then the splash advert, skipped with its 跳过 label when it shows. */
    static BangActivity main() {
        Activity splash = AppDriver.launch();
        View[] skip = new View[1];
        assertTrue(AppDriver.waitUntil(() -> {
            skip[0] = splash.findViewById(R.id.tv_countdown_time);
            return skip[0] != null && skip[0].isShown() || shadowOf(AppDriver.app()).peekNextStartedActivity() != null;
        }, 30000));
        if (shadowOf(AppDriver.app()).peekNextStartedActivity() == null) skip[0].performClick();
        Intent main = AppDriver.nextStarted(5000);
        assertEquals(BangActivity.class.getName(), main.getComponent().getClassName());
        return (BangActivity) AppDriver.start(main);
    }

    /** Opens an eduuforumnew link as the system would: the Intent goes to the Activity whose filter takes it. */
    static Activity openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        android.content.pm.ActivityInfo target = AppDriver.app().getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setClassName(target.packageName, target.name);
        return AppDriver.start(intent);
    }

    /** The first WebView of the view tree. */
    static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The page at this address, fetched from the stand-in as the WebView would fetch it (with the app's token, as WebViewController sends it). */
    static Document page(String url) throws IOException {
        return Jsoup.connect(url).header("Authorization", com.daldaza.RestClient.getToken()).get();
    }

    /** A tap on the page's link with this text: the WebView asks its WebViewClient about the link's address. */
    static boolean tap(WebView web, Document page, String text) {
        Element link = page.select("a:contains(" + text + ")").first();
        assertNotNull("no link " + text, link);
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, asNavigated(link.attr("href")));
    }

    /** The address as a WebView hands a navigation on: quotes, braces, spaces and non-ASCII letters percent-encoded. */
    static String asNavigated(String href) {
        StringBuilder sb = new StringBuilder();
        for (byte b : href.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c > 0x7e || c <= 0x20 || "{}\"|<>`".indexOf(c) >= 0) sb.append(String.format("%%%02X", c));
            else sb.append((char) c);
        }
        return sb.toString();
    }

    /** The TextView showing exactly this text, or null. */
    static TextView text(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim()) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}

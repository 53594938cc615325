package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.LoginActivity;
import com.weltario.bang.emoji.EmojiBrowserActivity;
import com.weltario.bang.emoji.EmojiDownloadService;
import com.weltario.bang.emoji.EmojiManager;
import com.weltario.bang.emoji.EmojiPacksFragment;
import com.weltario.bang.emoji.model.EmojiResult.EmojiPacket;

import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * The emoji store. The emoji keyboard sits in the group chat's input bar; here its parts run as it runs them:
 * it asks EmojiManager for the store's packs, its store page (EmojiPacksFragment's pages) lists those not downloaded,
 * a page's 查看详情 opens the pack's page, whose download link has EmojiDownloadService fetch and unpack the pack,
 * and the keyboard then offers it among the local packs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class EmojiStoreTest {

    @Test
    public void packFromTheStoreIsDownloadedUnpackedAndOffered() throws Exception {
        BangActivity bang = AppDriver.main(AppDriver.member("13900002601", "尤妈妈"));
        // Android binds the declared download service for whoever asks.
        EmojiDownloadService service = Robolectric.buildService(EmojiDownloadService.class).create().get();
        shadowOf(AppDriver.app()).setComponentNameAndServiceForBindService(
                new ComponentName(AppDriver.app(), EmojiDownloadService.class), service.onBind(null));

        EmojiManager emojis = EmojiManager.getInstance(bang);
        List<EmojiPacket> store = storePacks(bang);
        assertEquals(StandInApp.server().store().emojiPacks.size(), store.size());

        View page = new EmojiPacksFragment.PacketAdapter(bang, store, null).getView(1, null, null);
        assertEquals("家长日常", String.valueOf(((TextView) page.findViewById(R.id.emojicon_new_name)).getText()));
        page.findViewById(R.id.emojicon_new_detail).performClick();
        Intent detail = AppDriver.started(EmojiBrowserActivity.class);
        Activity browser = AppDriver.start(detail);
        WebView web = AppDriver.first(browser, WebView.class);
        Document packPage = AppDriver.page(detail.getStringExtra("url"));
        assertEquals("家长日常", packPage.title());

        assertTrue(AppDriver.tapLink(web, packPage, "下载"));
        assertTrue(AppDriver.waitUntil(() -> "javascript:setProcess(100)".equals(shadowOf(web).getLastLoadedUrl()), 10000));
        File unpacked = new File(EmojiManager.getEmojiDir(), "richang");
        assertTrue(new File(unpacked, "1.json").isFile());
        assertTrue(new File(unpacked, "thumb/2.png").isFile());

        // The keyboard's tabs: the local packs, and the store now lists only the pack not yet downloaded.
        List<EmojiPacket> local = emojis.getLocalPackets();
        assertEquals(1, local.size());
        assertEquals("richang", local.get(0).unique);
        assertEquals(1, emojis.getNotDownloadedPackets().size());
        assertEquals("mengwa", emojis.getNotDownloadedPackets().get(0).unique);

        // The other pack's download fails while the server is down: its page is told so.
        View other = new EmojiPacksFragment.PacketAdapter(bang, emojis.getNotDownloadedPackets(), null).getView(0, null, null);
        other.findViewById(R.id.emojicon_new_detail).performClick();
        Intent otherDetail = AppDriver.nextStarted(3000);
        Activity otherBrowser = AppDriver.start(otherDetail);
        WebView otherWeb = AppDriver.first(otherBrowser, WebView.class);
        Document otherPage = AppDriver.page(otherDetail.getStringExtra("url"));
        StandInApp.server().failing = true;
        try {
            assertTrue(AppDriver.tapLink(otherWeb, otherPage, "下载"));
            assertTrue(AppDriver.waitUntil(() -> "javascript:downError()".equals(shadowOf(otherWeb).getLastLoadedUrl()), 10000));
        } finally {
            StandInApp.server().failing = false;
        }
        assertEquals(1, emojis.getLocalPackets().size());
    }

    /** A pack that downloads whole but cannot be unpacked (a file holds its folder's name): its page hears only the error. */
    @Test
    public void packThatCannotBeUnpackedIsReportedFailedOnly() throws Exception {
        WebView web = downloadUnpackable(AppDriver.main(AppDriver.member("13900002602", "钱妈妈")));
        assertTrue(AppDriver.waitUntil(() -> "javascript:downError()".equals(shadowOf(web).getLastLoadedUrl()), 10000));
        assertFalse(AppDriver.waitUntil(() -> !"javascript:downError()".equals(shadowOf(web).getLastLoadedUrl()), 500));
    }

    /** After such a failed unpack the store still offers the pack, so it can be downloaded again. */
    @Test
    public void packThatCannotBeUnpackedStaysInTheStore() throws Exception {
        BangActivity bang = AppDriver.main(AppDriver.member("13900002603", "孙妈妈"));
        WebView web = downloadUnpackable(bang);
        assertTrue(AppDriver.waitUntil(() -> "javascript:downError()".equals(shadowOf(web).getLastLoadedUrl()), 10000));
        assertEquals(StandInApp.server().store().emojiPacks.size(), storePacks(bang).size());
    }

    /** Opens 家长日常's page from the store and taps 下载 while a file holds the name of the pack's folder. */
    private static WebView downloadUnpackable(BangActivity bang) throws Exception {
        shadowOf(AppDriver.app()).setComponentNameAndServiceForBindService(new ComponentName(AppDriver.app(),
                EmojiDownloadService.class), Robolectric.buildService(EmojiDownloadService.class).create().get().onBind(null));
        List<EmojiPacket> store = storePacks(bang);
        assertTrue(new File(EmojiManager.getEmojiDir(), "richang").createNewFile());
        new EmojiPacksFragment.PacketAdapter(bang, store, null)
                .getView(1, null, null).findViewById(R.id.emojicon_new_detail).performClick();
        Intent detail = AppDriver.started(EmojiBrowserActivity.class);
        WebView web = AppDriver.first(AppDriver.start(detail), WebView.class);
        assertTrue(AppDriver.tapLink(web, AppDriver.page(detail.getStringExtra("url")), "下载"));
        return web;
    }

    /** The store's packs not yet downloaded, fetched as the emoji keyboard fetches them. */
    private static List<EmojiPacket> storePacks(BangActivity bang) {
        EmojiManager emojis = EmojiManager.getInstance(bang);
        boolean[] fetched = new boolean[1];
        emojis.fetchPackets(new EmojiManager.PacketsListener() {
            @Override
            public void onPacketsUpdated(List<EmojiPacket> packets) {
                fetched[0] = true;
            }

            @Override
            public void onPacketsLoaded(List<EmojiPacket> packets) {
            }
        });
        assertTrue(AppDriver.waitUntil(() -> fetched[0], 5000));
        return emojis.getNotDownloadedPackets();
    }

    /** A visitor who opens a pack's page is asked to sign in: the prompt's 登录 opens the sign-in screen. */
    @Test
    public void visitorsLoginOnAPackPageOpensSignIn() {
        shadowOf(AppDriver.app()).setComponentNameAndServiceForBindService(new ComponentName(AppDriver.app(),
                EmojiDownloadService.class), Robolectric.buildService(EmojiDownloadService.class).create().get().onBind(null));
        EmojiPacket pack = new EmojiPacket();
        pack.unique = "richang";
        pack.name = "家长日常";
        new EmojiPacksFragment.PacketAdapter(AppDriver.app(), Collections.singletonList(pack), null)
                .getView(0, null, null).findViewById(R.id.emojicon_new_detail).performClick();
        Activity browser = AppDriver.start(AppDriver.started(EmojiBrowserActivity.class));
        AppDriver.confirmDialog();
        AppDriver.started(LoginActivity.class);
        assertTrue(browser.isFinishing());
    }
}

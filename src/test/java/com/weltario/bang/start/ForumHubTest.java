package com.weltario.bang.start;

import static com.weltario.bang.start.AppDriver.find;
import static com.weltario.bang.start.AppDriver.started;
import static com.weltario.bang.start.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.BrowserKnowledgeActivity;
import com.weltario.bang.app.ChoicenessPushActivity;
import com.weltario.bang.app.HotThreadActivity;
import com.weltario.bang.app.LiveAlbumActivity;
import com.weltario.bang.bbs.BBSBangHomeActivity;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.chat.GroupActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.zentania.android.ui.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import standin.StandInServer;
import standin.Store;

/** The forum hub (tab 1), the forum directory and the forum page, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, qualifiers = "w360dp-h3000dp")
public class ForumHubTest {

    private final StandInServer server = StandInApp.server();

    @Test
    public void hubShowsStoreForumsEachFindEntryOpensItsScreenAndFollowsChangeTheStore() {
        Store store = server.store();
        Store.User user = AppDriver.member("13900001411", "陈妈妈");
        Store.Forum mine = store.forums.get(user.forums.iterator().next());
        BangActivity bang = AppDriver.main(user);
        View hub = AppDriver.showTab(bang, 1);
        List<String> texts = AppDriver.texts(hub);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的帮(1)", mine.name, "推荐的帮", "幼升小", "中考交流")));

        String[][] grid = {{"论坛", BBSBangHomeActivity.class.getName()}, {"热门帖子", HotThreadActivity.class.getName()},
                {"今日必读", ChoicenessPushActivity.class.getName()}, {"每日知识", BrowserKnowledgeActivity.class.getName()},
                {"杯赛", BrowserActivity.class.getName()}, {"小组", GroupActivity.class.getName()},
                {"名师面授", LiveAlbumActivity.class.getName()}};
        for (String[] entry : grid) {
            tap(hub, entry[0]);
            assertEquals(entry[0], entry[1], AppDriver.nextStarted(3000).getComponent().getClassName());
        }

        // Follow from the hub's row; unfollow from the forum's page: the store and the hub follow.
        Store.Forum other = forumNamed(store, "幼升小");
        tap((View) find(hub, other.name).getParent(), "关注");
        AppDriver.settle(3000);
        assertTrue(user.forums.contains(other.fid));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(find(hub, "我的帮(2)"));

        tap(hub, other.name);
        Activity forum = AppDriver.forward(bang, ForumActivity.class);
        tap(forum, "已收藏");
        AppDriver.settle(3000);
        assertFalse(user.forums.contains(other.fid));
        assertEquals("关注已取消", ShadowToast.getTextOfLatestToast());
        // Back on the hub (the forum's page covered it meanwhile), the list has followed.
        AppDriver.comeBack(bang);
        assertTrue(AppDriver.waitUntil(() -> find(hub, "我的帮(1)") != null, 5000));
    }

    @Test
    public void forumPageShowsItsThreadsAndItsModeratorPinsAndMarksThem() {
        Store store = server.store();
        Store.User user = AppDriver.member("13900001412", "褚妈妈");
        Store.Forum forum = store.forums.get(user.forums.iterator().next());
        store.addModerator(forum.fid, user.uid);
        BangActivity bang = AppDriver.main(user);
        tap(AppDriver.showTab(bang, 1), forum.name);
        Activity page = AppDriver.next();
        View list = page.getWindow().getDecorView();
        List<Store.Thread> threads = store.threadsOf(forum.fid);
        Store.Thread pinned = threads.get(threads.size() - 1);
        Store.Thread marked = threads.get(0);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(list).containsAll(Arrays.asList(forum.name, "全部", "精华", pinned.subject, marked.subject)), 5000));

        // The moderator pins one thread and marks another as 精华: the store and the list follow.
        moderate(list, pinned.subject, "置顶");
        assertTrue(store.stickied.contains(pinned.tid));
        assertEquals("置顶成功", ShadowToast.getTextOfLatestToast());
        List<String> texts = AppDriver.texts(list);
        assertEquals("置顶", texts.get(texts.indexOf(pinned.subject) - 1));
        moderate(list, marked.subject, "精华");
        assertTrue(store.digests.contains(marked.tid));
        // The 精华 tab lists the digest threads only; a digest's title carries the 精 mark.
        ((View) find(list, "精华").getParent()).performClick();
        AppDriver.settle(3000);
        assertNotNull(find(list, "精" + marked.subject));
        assertNull(find(list, pinned.subject));

        tap(list, "精" + marked.subject);
        started(ThreadActivity.class);
        tap(list, "搜索本帮帖子");
        started(SearchActivity.class);
    }

    /** The forum page's advert (the store's thread-list advert) shows as the fifth row and opens its page. */
    @Test
    public void forumPageShowsTheStoresAdvertAmongItsThreads() {
        Store store = server.store();
        Store.User user = AppDriver.member("13900001415", "蒋妈妈");
        Store.Forum forum = store.forum("作息打卡", "北京", "每天按时睡觉", false);
        user.forums.add(forum.fid);
        for (int i = 1; i <= 5; i++) store.addThread(forum.fid, user.uid, "作息打卡第" + i + "天", "今天九点前睡了。");
        BangActivity bang = AppDriver.main(user);
        tap(AppDriver.showTab(bang, 1), forum.name);
        Activity page = AppDriver.next();
        View list = page.getWindow().getDecorView();
        Store.Advert ad = store.advertsOf(9).get(0);
        assertTrue(AppDriver.waitUntil(() -> find(list, ad.title) != null, 5000));
        tap(list, ad.title);
        Intent open = AppDriver.started(BrowserActivity.class);
        assertEquals(server.baseUrl() + ad.uri, open.getStringExtra("url"));
    }

    @Test
    public void forumLinkOpensTheForumPage() {
        Store store = server.store();
        AppDriver.signIn(store.addMember("13900001413", "卫妈妈", "上海 上海", "初一"));
        Store.Forum forum = forumNamed(store, "中考交流");
        if (store.threadsOf(forum.fid).isEmpty()) store.addThread(forum.fid, store.users.keySet().iterator().next(), "中考志愿怎么填", "往年分数线参考。");
        AppDriver.openLink("eduuforumnew://open?forum_id=" + forum.fid);
        Intent open = AppDriver.started(ForumActivity.class);
        assertEquals(forum.fid, open.getLongExtra("fid", 0));
        Activity page = AppDriver.start(open);
        AppDriver.settle(3000);
        View list = page.getWindow().getDecorView();
        assertNotNull(find(list, forum.name));

        // Not its moderator: a long press on a thread offers no moderator's menu.
        Dialog before = ShadowDialog.getLatestDialog();
        AppDriver.longTap(list, store.threadsOf(forum.fid).get(0).subject);
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    @Test
    public void forumDirectoryListsForumsByCityAndZone() {
        Store store = server.store();
        Store.User user = AppDriver.member("13900001414", "蒋妈妈");
        Store.Forum mine = store.forums.get(user.forums.iterator().next());
        BangActivity bang = AppDriver.main(user);

        // 论坛: my forums, then 发现 (the recommended ones), then 全部帮 (the city's).
        tap(AppDriver.showTab(bang, 1), "论坛");
        View home = AppDriver.next().getWindow().getDecorView();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(home).containsAll(Arrays.asList("我的帮(1)", mine.name)), 5000));
        tap(home, "发现");
        View recommended = AppDriver.next().getWindow().getDecorView();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(recommended).containsAll(Arrays.asList("推荐的帮", "幼升小", "中考交流")), 5000));
        tap(recommended, "全部帮");
        View city = AppDriver.next().getWindow().getDecorView();
        AppDriver.later(500);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(city).containsAll(Arrays.asList("北京 北京家长帮", mine.name, "幼升小")), 5000));
        assertNull(find(city, "中考交流"));

        // 去…看看: the zones by area; another city's zone lists that city's forums, which open.
        tap(city, "去北京 北京看看");
        View zones = AppDriver.next().getWindow().getDecorView();
        AppDriver.later(500);
        tap(zones, "上海");
        AppDriver.later(500);
        ArrayList<View> cells = new ArrayList<>();
        zones.findViewsWithText(cells, "上海", View.FIND_VIEWS_WITH_TEXT);
        tap(cells.get(cells.size() - 1));
        View shanghai = AppDriver.next().getWindow().getDecorView();
        AppDriver.later(500);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(shanghai).containsAll(Arrays.asList("上海家长帮", "中考交流")), 5000));
        tap(shanghai, "中考交流");
        Intent forum = AppDriver.started(ForumActivity.class);
        assertEquals(forumNamed(store, "中考交流").fid, forum.getLongExtra("fid", 0));
    }

    @Test
    public void serverErrorsShowTheAppsMessages() {
        Store store = server.store();
        Store.User user = AppDriver.member("13900001415", "沈妈妈");
        Store.Forum forum = forumNamed(store, "幼升小");
        BangActivity bang = AppDriver.main(user);
        tap(AppDriver.showTab(bang, 1), forum.name);
        Activity page = AppDriver.next();
        View list = page.getWindow().getDecorView();
        server.failing = true;
        try {
            // Following fails with the page's message and changes nothing; a reload says the
            // threads could not be had.
            tap(list, "收藏");
            AppDriver.settle(3000);
            assertEquals("关注失败", ShadowToast.getTextOfLatestToast());
            assertFalse(user.forums.contains(forum.fid));
            AppDriver.pull(AppDriver.first(list, BGARefreshLayout.class));
            AppDriver.settle(3000);
            assertEquals("获取帖子列表失败", ShadowToast.getTextOfLatestToast());
        } finally {
            server.failing = false;
        }
    }

    /** Long-presses a thread and applies the moderator's action chosen from its menu. */
    private static void moderate(View list, String subject, String action) {
        AppDriver.longTap(list, subject);
        Dialog menu = AppDriver.dialog();
        tap(menu, action);
        tap(menu, "确定");
        AppDriver.settle(3000);
    }

    static Store.Forum forumNamed(Store store, String name) {
        for (Store.Forum f : store.forums.values()) {
            if (f.name.equals(name)) return f;
        }
        return null;
    }
}

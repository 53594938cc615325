package com.weltario.bang.start;

import static com.weltario.bang.start.AppDriver.find;
import static com.weltario.bang.start.AppDriver.started;
import static com.weltario.bang.start.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.bbs.ForumActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.zentania.android.examdata.ExamPdfActivity;
import com.zentania.android.examdata.pay.ExamPayActivity;
import com.zentania.android.ui.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.StandInServer;
import standin.Store;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/** Search (forums, threads, groups and users), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, qualifiers = "w360dp-h3000dp")
public class SearchTest {

    private final StandInServer server = StandInApp.server();

    /** Types the word into the search box and taps 搜索. */
    private static void search(Activity page, String word) {
        ((EditText) page.findViewById(R.id.textview_search)).setText(word);
        page.findViewById(R.id.textview_go_search).performClick();
        AppDriver.settle(3000);
        AppDriver.later(500);
    }

    /** Shows the result tab named. */
    private static View tab(Activity page, String name) {
        tap(page, name);
        AppDriver.settle(3000);
        AppDriver.later(500);
        return page.findViewById(R.id.viewpager);
    }

    @Test
    public void titleBarSearchFindsTheStoresMatchesOfEachType() {
        Store store = server.store();
        BangActivity bang = AppDriver.main(AppDriver.member("13900001421", "韩妈妈"));
        AppDriver.showTab(bang, 1);

        // Tab 1's title-bar button searches forums first.
        bang.findViewById(R.id.menuRightItemLayout).performClick();
        Intent intent = AppDriver.nextStarted(3000);
        assertEquals(SearchActivity.SearchType.BANG.ordinal(), intent.getIntExtra("search_type", -1));
        Activity page = AppDriver.start(intent);
        search(page, "小升初");
        View results = page.findViewById(R.id.viewpager);
        Store.Forum forum = ForumHubTest.forumNamed(store, "小升初");
        assertTrue(AppDriver.seen(find(results, forum.name)));
        tap(results, forum.name);
        Intent open = AppDriver.started(ForumActivity.class);
        assertEquals(forum.fid, open.getLongExtra("fid", 0));

        // Each other tab searches its own kind for the same word.
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(tab(page, "帖子")).containsAll(Arrays.asList("2026年小升初时间表", "小升初简历怎么写")), 5000));
        tap(results, "小升初简历怎么写");
        started(ThreadActivity.class);
        assertNotNull(find(tab(page, "小组"), "小升初家长群"));
        assertNotNull(find(tab(page, "课程"), "如何陪孩子度过小升初"));

        // Tab 2's button searches courses; a tap on the title's search bar searches threads.
        AppDriver.showTab(bang, 2);
        bang.findViewById(R.id.menuRightItemLayout).performClick();
        assertEquals(SearchActivity.SearchType.COURSE.ordinal(), AppDriver.nextStarted(3000).getIntExtra("search_type", -1));
        bang.findViewById(R.id.searchBar).performClick();
        AppDriver.started(SearchActivity.class);
    }

    /** The user tab finds the store's members by name; the follow button follows or unfollows as the store has it. */
    @Test
    public void userSearchFindsTheStoresMembers() {
        Store store = server.store();
        Store.User followed = store.addMember("13900001422", "杨小满妈妈", "上海 上海", "初一");
        Store.User other = store.addMember("13900001426", "李小满爸爸", "上海 上海", "初一");
        Store.User me = AppDriver.member("13900001423", "朱妈妈");
        me.following.add(followed.uid);
        BangActivity bang = AppDriver.main(me);
        AppDriver.showTab(bang, 1);
        bang.findViewById(R.id.menuRightItemLayout).performClick();
        Activity page = AppDriver.start(AppDriver.nextStarted(3000));
        tab(page, "用户");
        search(page, "小满");
        View results = page.findViewById(R.id.viewpager);
        assertTrue(AppDriver.seen(find(results, "杨小满妈妈")));
        assertNotNull(find(results, "李小满爸爸"));
        assertTrue(server.requests.contains("GET /friend/search"));
        tap(((View) find(results, "杨小满妈妈").getParent()).findViewById(R.id.action));
        assertTrue(AppDriver.waitUntil(() -> !me.following.contains(followed.uid), 5000));
        tap(((View) find(results, "李小满爸爸").getParent()).findViewById(R.id.action));
        assertTrue(AppDriver.waitUntil(() -> me.following.contains(other.uid), 5000));
    }

    /** The exam tab finds the store's papers whose title holds the word; a free one opens, a paid one goes to buying. */
    @Test
    public void examSearchFindsTheStoresPapers() {
        Store store = server.store();
        BangActivity bang = AppDriver.main(store.addMember("13900001425", "许妈妈", "北京 北京", "六年级"));
        AppDriver.showTab(bang, 1);
        bang.findViewById(R.id.menuRightItemLayout).performClick();
        Activity page = AppDriver.start(AppDriver.nextStarted(3000));
        ExamJobsTest.onNetwork(android.net.ConnectivityManager.TYPE_WIFI, "WIFI");
        tab(page, "试题");
        search(page, "数学");
        View results = page.findViewById(R.id.viewpager);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(results).containsAll(Arrays.asList("2025年海淀区小升初数学真题", "2025年西城区小升初数学真题")), 5000));
        assertTrue(find(results, "2025年海淀区小升初语文真题") == null);
        tap(results, "2025年海淀区小升初数学真题");
        started(ExamPdfActivity.class);
        tap(results, "2025年西城区小升初数学真题");
        started(ExamPayActivity.class);
    }

    @Test
    public void anEmptyQueryIsRefusedWithTheHint() {
        Store store = server.store();
        BangActivity bang = AppDriver.main(AppDriver.member("13900001424", "秦妈妈"));
        AppDriver.showTab(bang, 1);
        bang.findViewById(R.id.menuRightItemLayout).performClick();
        Activity page = AppDriver.start(AppDriver.nextStarted(3000));
        int before = server.requests.size();
        search(page, "   ");
        assertEquals("搜索帖子", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.subList(before, server.requests.size()).stream().noneMatch(r -> r.contains("search")));
    }

    /** Long-pressing the title row above the search history deletes no word. */
    @Test
    public void theHistorysTitleRowIsNoWordToDelete() {
        BangActivity bang = AppDriver.main(AppDriver.member("13900001427", "葛妈妈"));
        AppDriver.showTab(bang, 1);
        bang.findViewById(R.id.menuRightItemLayout).performClick();
        Activity page = AppDriver.start(AppDriver.nextStarted(3000));
        search(page, "小升初");
        ((EditText) page.findViewById(R.id.textview_search)).setText("");
        AppDriver.settle(3000);
        ListView history = (ListView) page.findViewById(R.id.history_listView).findViewById(android.R.id.list);
        assertEquals(1, history.getHeaderViewsCount());
        Dialog before = ShadowDialog.getLatestDialog();
        View title = ((HeaderViewListAdapter) history.getAdapter()).getView(0, null, history);
        history.getOnItemLongClickListener().onItemLongClick(history, title, 0, 0);
        AppDriver.idle();
        if (ShadowDialog.getLatestDialog() != before) AppDriver.confirmDialog();
        assertNotNull(find(history, "小升初"));
    }

    /** A forum search that fails ends its spinner, so a pull once the network is back searches again. */
    @Test
    public void aFailedForumSearchIsPulledAgain() {
        BangActivity bang = AppDriver.main(AppDriver.member("13900001428", "尤妈妈"));
        AppDriver.showTab(bang, 1);
        bang.findViewById(R.id.menuRightItemLayout).performClick();
        Activity page = AppDriver.start(AppDriver.nextStarted(3000));
        View results = page.findViewById(R.id.viewpager);
        server.failing = true;
        try {
            search(page, "小升初");
            assertTrue(find(results, "小升初") == null);
        } finally {
            server.failing = false;
        }
        AppDriver.pull(AppDriver.find(results, v -> v instanceof BGARefreshLayout && v.getGlobalVisibleRect(new Rect())));
        AppDriver.settle(3000);
        assertTrue(AppDriver.seen(find(results, "小升初")));
    }
}

package com.weltario.bang.start;

import static com.weltario.bang.start.HomeTabTest.find;
import static com.weltario.bang.start.HomeTabTest.main;
import static com.weltario.bang.start.HomeTabTest.started;
import static com.weltario.bang.start.HomeTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.BrowserKnowledgeActivity;
import com.weltario.bang.app.ChoicenessPushActivity;
import com.weltario.bang.app.HotThreadActivity;
import com.weltario.bang.app.LiveAlbumActivity;
import com.weltario.bang.bbs.BBSBangHomeActivity;
import com.weltario.bang.chat.GroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.Store;

/** The forum hub (tab 1), the forum directory and the forum page (issue 14, C1-C3), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, qualifiers = "w360dp-h3000dp")
public class ForumHubTest {

    private final StandInServer server = StandInApp.server();

    @Test
    public void hubShowsStoreForumsEachFindEntryOpensItsScreenAndFollowsChangeTheStore() {
        Store store = server.store();
        Store.User user = store.addMember("13900001411", "陈妈妈", "北京 北京", "五年级");
        Store.Forum mine = store.forums.get(user.forums.iterator().next());
        BangActivity bang = main(server, user, 1);
        View hub = AppDriver.tab(bang, 1).getView();
        List<String> texts = AppDriver.texts(hub);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的帮(1)", mine.name, "推荐的帮", "幼升小", "中考交流")));

        String[][] grid = {{"论坛", BBSBangHomeActivity.class.getName()}, {"热门帖子", HotThreadActivity.class.getName()},
                {"今日必读", ChoicenessPushActivity.class.getName()}, {"每日知识", BrowserKnowledgeActivity.class.getName()},
                {"杯赛", BrowserActivity.class.getName()}, {"小组", GroupActivity.class.getName()},
                {"名师面授", LiveAlbumActivity.class.getName()}};
        for (String[] entry : grid) {
            tap(hub, entry[0]);
            assertEquals(entry[0], entry[1], started(3000));
        }

        // Follow from the hub's row; unfollow from the forum's page: the store and the hub follow.
        Store.Forum other = forumNamed(store, "幼升小");
        tap((View) find(hub, other.name).getParent(), "关注");
        AppDriver.settle(3000);
        assertTrue(user.forums.contains(other.fid));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(find(hub, "我的帮(2)"));

        tap(hub, other.name);
        Intent open = AppDriver.nextStarted(3000);
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(bang);
        Activity forum = AppDriver.start(open);
        system.callActivityOnStop(bang);
        AppDriver.settle(3000);
        tap(forum.getWindow().getDecorView(), "已收藏");
        AppDriver.settle(3000);
        assertFalse(user.forums.contains(other.fid));
        assertEquals("关注已取消", ShadowToast.getTextOfLatestToast());
        // Back on the hub (the forum's page covered it meanwhile), the list has followed.
        system.callActivityOnRestart(bang);
        system.callActivityOnStart(bang);
        system.callActivityOnResume(bang);
        assertTrue(AppDriver.waitUntil(() -> find(hub, "我的帮(1)") != null, 5000));
    }

    static Store.Forum forumNamed(Store store, String name) {
        for (Store.Forum f : store.forums.values()) {
            if (f.name.equals(name)) return f;
        }
        return null;
    }
}

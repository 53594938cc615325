package com.weltario.bang.start;

import static com.weltario.bang.start.AppDriver.fetch;
import static com.weltario.bang.start.AppDriver.find;
import static com.weltario.bang.start.AppDriver.first;
import static com.weltario.bang.start.AppDriver.later;
import static com.weltario.bang.start.AppDriver.pull;
import static com.weltario.bang.start.AppDriver.started;
import static com.weltario.bang.start.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.BrowserKnowledgeActivity;
import com.weltario.bang.app.ChoicenessPushActivity;
import com.weltario.bang.app.LabelGroupDetailActivity;
import com.weltario.bang.app.LabelSubscribeActivity;
import com.weltario.bang.model.BangLabelGroupDetailResult;
import com.weltario.bang.school.TargetSchoolActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.anupcowkur.reservoir.Reservoir;
import com.zentania.android.anonymous.AnonymousTopicActivity;
import com.zentania.android.classroom.CourseDetailActivity;
import com.zentania.android.dynamic.JZBDynamicActivity;
import com.zentania.android.examdata.ExamIntroduceActivity;
import com.zentania.android.model.LabelGroupV2;
import com.weltario.bang.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import standin.StandInServer;
import standin.Store;

/** Home tab jobs: reached from BangActivity after the start, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, qualifiers = "w360dp-h3000dp")
public class HomeTabTest {

    private final StandInServer server = StandInApp.server();

    /** The store's home topic of the tag named. */
    static Store.HomeTopic topicOf(Store store, String tagName) {
        for (Store.HomeTopic h : store.homeTopics) {
            if (tagName.equals(h.tagName)) return h;
        }
        return null;
    }

    private static ViewPager pager(BangActivity bang) {
        return (ViewPager) bang.findViewById(R.id.mainViewPager);
    }

    @Test
    public void homeFeedShowsStoreCardsAndEachTapOpensItsScreen() {
        Store store = server.store();
        BangActivity bang = AppDriver.main(AppDriver.member("13900001401", "周妈妈"));
        View home = AppDriver.showTab(bang, 0);
        List<String> texts = AppDriver.texts(home);
        String trumpet = store.advertsOf(14).get(0).title;
        Store.Thread read = store.threads.values().iterator().next();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(trumpet, store.homeTopics.get(0).title, "试题资料",
                "#" + store.anonTopics.values().iterator().next().name + "#", store.labelGroups.get(0).name, "今日必读",
                read.subject, read.content)));
        assertTrue(server.requests.contains("GET /img/course" + store.courses.get(0).cid + ".png"));

        tap(home, store.homeTopics.get(0).title);
        Intent thread = started(ThreadActivity.class);
        tap(home, "试题资料");
        started(ExamIntroduceActivity.class);
        tap(home, "#" + store.anonTopics.values().iterator().next().name + "#");
        started(AnonymousTopicActivity.class);
        tap(home, store.labelGroups.get(0).name);
        started(LabelGroupDetailActivity.class);
        tap(home, "更多");
        started(LabelSubscribeActivity.class);
        // 今日必读 opens the page of today's reads; a read opens its thread's page.
        tap(home, "今日必读");
        Intent reads = started(BrowserActivity.class);
        Store.Thread second = new ArrayList<>(store.threads.values()).get(1);
        String readsPage = fetch(reads.getStringExtra("url"));
        assertTrue(readsPage, readsPage.contains(read.subject) && readsPage.contains(second.subject));
        tap(home, second.subject);
        Intent secondPage = started(BrowserActivity.class);
        assertTrue(fetch(secondPage.getStringExtra("url")).contains(second.content));
        tap(home.findViewById(R.id.imageView));
        started(CourseDetailActivity.class);
        ArrayList<View> more = new ArrayList<>();
        home.findViewsWithText(more, "更多", View.FIND_VIEWS_WITH_TEXT);
        tap(more.get(1));
        assertEquals(2, pager(bang).getCurrentItem());
        pager(bang).setCurrentItem(0, false);

        // The trumpet's advert has no link: a tap dismisses it for good; the next load shows the
        // target-school guide in its place, and pull to refresh reloads every card.
        tap(home, trumpet);
        assertNull(find(home, trumpet));
        Store.HomeTopic h = new Store.HomeTopic();
        h.tagId = store.homeTopics.get(0).tagId;
        h.tagName = store.homeTopics.get(0).tagName;
        h.title = "新学期择校讲座";
        h.summary = "讲座安排";
        h.tid = read.tid;
        store.homeTopics.add(0, h);
        pull(first(home, BGARefreshLayout.class));
        assertTrue(AppDriver.waitUntil(() -> find(home, h.title) != null, 10000));
        assertNull(find(home, trumpet));
        tap(home, "关注目标校，获取招生资讯");
        started(TargetSchoolActivity.class);
    }

    /** The cup game guide takes the trumpet's place once its advert is closed; a tap opens the store's cup games. */
    @Test
    public void cupGameGuideOpensTheCupGamesPage() {
        Store store = server.store();
        Store.User u = AppDriver.member("13900001407", "卫妈妈");
        u.schools.add(store.schools.keySet().iterator().next());
        BangActivity bang = AppDriver.main(u);
        View home = AppDriver.showTab(bang, 0);
        tap(home.findViewById(R.id.trumpetClose));
        assertNull(find(home, store.advertsOf(14).get(0).title));
        pull(first(home, BGARefreshLayout.class));
        assertTrue(AppDriver.waitUntil(() -> find(home, "关注杯赛，获取最新赛事信息") != null, 10000));
        tap(home, "关注杯赛，获取最新赛事信息");
        Intent cups = started(BrowserActivity.class);
        String page = fetch(cups.getStringExtra("url"));
        assertTrue(page, page.contains(store.cupGames.get(0)[0]) && page.contains(store.cupGames.get(1)[0]));
    }

    @Test
    public void topicTagOpensTopicPagesWithTheStoreTopicsOfEachTag() {
        Store store = server.store();
        BangActivity bang = AppDriver.main(AppDriver.member("13900001402", "吴妈妈"));
        View home = AppDriver.showTab(bang, 0);
        Store.HomeTopic first = store.homeTopics.get(0);
        tap(home, first.tagName);
        Intent intent = started(JZBDynamicActivity.class);
        Activity topics = AppDriver.start(intent);
        AppDriver.settle(10000);
        View page = topics.getWindow().getDecorView();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(page).containsAll(Arrays.asList("热点", first.tagName, "幼升小", first.summary)), 5000));
        tap(page, first.summary);
        started(ThreadActivity.class);

        tap(page, "幼升小");
        Store.HomeTopic other = topicOf(store, "幼升小");
        assertTrue(AppDriver.waitUntil(() -> find(page, other.summary) != null, 10000));
        assertTrue(server.requests.contains("GET /account/tag_topic/" + other.tagId));
    }

    @Test
    public void subscribingALabelGroupChangesTheStoreAndTheHomeCard() {
        Store store = server.store();
        Store.User user = AppDriver.member("13900001403", "郑妈妈");
        BangActivity bang = AppDriver.main(user);
        View home = AppDriver.showTab(bang, 0);
        tap(home, "更多");
        Activity subscribe = AppDriver.next();
        View page = subscribe.getWindow().getDecorView();
        assertNotNull(find(page, "升学"));
        assertNull(find(home, "幼小衔接"));
        View row = (View) find(page, "幼小衔接").getParent();
        tap(row.findViewById(R.id.button));
        Dialog dialog = AppDriver.dialog();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(dialog).containsAll(Arrays.asList("幼升小", "学前准备")), 5000));
        tap(dialog, "确定");
        AppDriver.settle(5000);
        assertTrue(user.labels.containsAll(Arrays.asList("幼升小", "学前准备", "小升初", "中考")));
        assertNull(find(page, "订阅"));

        // The home card binds the newly subscribed group after a pull; the group's row opens its feed.
        pull(first(home, BGARefreshLayout.class));
        AppDriver.settle(5000);
        GridView card = first(home, GridView.class);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < card.getAdapter().getCount(); i++) names.add(((LabelGroupV2) card.getAdapter().getItem(i)).name);
        assertEquals(Arrays.asList("升学", "幼小衔接", "更多"), names);
        tap(page, "幼小衔接");
        Activity feed = AppDriver.start(AppDriver.nextStarted(3000));
        assertTrue(feed instanceof LabelGroupDetailActivity);
        AppDriver.settle(5000);
        View list = feed.getWindow().getDecorView();
        Store.Thread tagged = store.threads.get(topicOf(store, "幼升小").tid);
        assertNotNull(find(list, tagged.subject));
        assertNotNull(find(list, "幼升小"));
        tap(list, tagged.subject);
        started(ThreadActivity.class);
    }

    @Test
    public void findGridOpensHotThreadsTodaysReadingAndDailyKnowledgeFromTheStore() {
        Store store = server.store();
        BangActivity bang = AppDriver.main(AppDriver.member("13900001404", "孙妈妈"));
        View hub = AppDriver.showTab(bang, 1);

        // 热门帖子 lists the threads of the user's city; a row opens the thread.
        tap(hub, "热门帖子");
        Activity hot = AppDriver.next();
        later(500);
        View hotList = hot.getWindow().getDecorView();
        Store.Thread first = store.threads.values().iterator().next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(hotList).containsAll(Arrays.asList("热帖", first.subject, topicOf(store, "幼升小").title)), 5000));
        tap(hotList, first.subject);
        started(ThreadActivity.class);

        // 今日必读 lists the pushed topics and knowledge; each opens its screen.
        tap(hub, "今日必读");
        Activity reads = AppDriver.next();
        View readList = reads.getWindow().getDecorView();
        Store.Knowledge today = store.todayKnowledge();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(readList).containsAll(Arrays.asList(today.title, first.subject)), 5000));
        // The list fills the screen under its title, whether its rows came before its first layout or after.
        View list = reads.findViewById(android.R.id.list);
        assertEquals(((View) list.getParent()).getHeight(), list.getBottom());
        tap(readList, first.subject);
        started(ThreadActivity.class);
        tap(readList, today.title);
        Intent knowledge = started(BrowserKnowledgeActivity.class);
        assertEquals(server.baseUrl() + "/knowledge/" + today.id + "/", knowledge.getStringExtra("url"));

        // 每日知识 opens today's knowledge page in the knowledge browser; the stand-in serves it.
        tap(hub, "每日知识");
        Intent daily = AppDriver.nextStarted(3000);
        assertEquals(knowledge.getStringExtra("url"), daily.getStringExtra("url"));
        Activity page = AppDriver.start(daily);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(page).contains("每日知识"), 5000));
        assertTrue(fetch(daily.getStringExtra("url")).contains(today.content));
    }

    @Test
    public void digestAndKnowledgePushesOpenTodaysReadingAndTheKnowledgePage() {
        Store store = server.store();
        AppDriver.main(AppDriver.member("13900001405", "钱妈妈"));

        AppDriver.tapNotification(AppDriver.push("{\"type\":\"digest\",\"title\":\"今日必读\",\"summary\":\"今天的推荐\"}"));
        AppDriver.next(BangActivity.class);
        started(ChoicenessPushActivity.class);

        String url = server.baseUrl() + "/knowledge/" + store.todayKnowledge().id + "/";
        AppDriver.tapNotification(AppDriver.push("{\"type\":\"zhishi\",\"title\":\"每日知识\",\"url\":\"" + url + "\"}"));
        Intent knowledge = started(BrowserKnowledgeActivity.class);
        assertEquals(url, knowledge.getStringExtra("url"));
        AppDriver.start(knowledge);
    }

    @Test
    public void aGuestsKnowledgePageIsReopenedByTheMainScreenAfterSignIn() {
        Store store = server.store();
        String url = server.baseUrl() + "/knowledge/" + store.todayKnowledge().id + "/";
        AppPreferences.getInstance(AppDriver.app()).setUser(null);
        AppDriver.start(new BrowserKnowledgeActivity.KnowledgeIntentBuilder(AppDriver.app(), url).createIntent());
        assertEquals(url, com.weltario.bang.BangApplication.pendingKnowledgeUrl);

        // Signed in, the main screen opens the page the guest was reading.
        AppDriver.signIn(AppDriver.member("13900001406", "冯妈妈"));
        AppDriver.start(new Intent(AppDriver.app(), BangActivity.class));
        Intent reopened = started(BrowserKnowledgeActivity.class);
        assertEquals(url, reopened.getStringExtra("url"));
    }

    /** The 今日必读 card shows the store's three reads; its unused slots are hidden, not left as blank rows. */
    @Test
    public void todaysReadingCardHidesItsUnusedSlots() {
        BangActivity bang = AppDriver.main(AppDriver.member("13900001408", "郑妈妈"));
        View home = AppDriver.showTab(bang, 0);
        assertNotNull(find(home, "今日必读"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.item3Layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.item4Layout).getVisibility());
    }

    /** A feed row opens its thread even when the app's full cache can't keep it as opened. */
    @Test
    public void aFeedRowOpensItsThreadWhenItsOpenedMarkCannotBeStored() throws Exception {
        Store store = server.store();
        Store.User u = AppDriver.member("13900001409", "韩妈妈");
        View home = AppDriver.showTab(AppDriver.main(u), 0);
        Reservoir.put(BangLabelGroupDetailResult.BangLabelGroupContent.class.getName() + "_day_" + u.uid + "_object",
                Collections.nCopies(1023, 0));
        tap(home, store.labelGroups.get(0).name);
        Activity feed = AppDriver.start(started(LabelGroupDetailActivity.class));
        AppDriver.settle(5000);
        tap(feed, store.threads.get(store.homeTopics.get(0).tid).subject);
        AppDriver.settle(2000);
        started(ThreadActivity.class);
    }
}

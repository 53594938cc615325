package com.weltario.bang.start;

import static com.weltario.bang.start.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evnera.develop.storage.CacheStore.UserPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltario.bang.settings.NotificationSettings;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.MessageActivity;
import com.weltario.bang.app.SettingActivity;
import com.weltario.bang.msgnotify.GroupMsgActivity;
import com.weltario.bang.msgnotify.SchoolMsgActivity;
import com.weltario.bang.msgnotify.SystemNotifyActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AppPreferences;
import com.zentania.android.component.BadgeComponent;
import com.zentania.android.qa.ExpertAnswerActivity;
import com.zentania.android.qa.QADetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Store;

/** Q&A, push, the message centre, settings and the home overlays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, qualifiers = "w360dp-h1200dp")
public class NotificationJobsTest extends JobsTestBase {

    private NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String json(String type, String... kv) {
        StringBuilder sb = new StringBuilder("{\"type\":\"" + type + "\"");
        for (int i = 0; i + 1 < kv.length; i += 2) sb.append(",\"").append(kv[i]).append("\":\"").append(kv[i + 1]).append('"');
        return sb.append('}').toString();
    }

    @Test
    public void questionPushOpensDetailAndPricedAnswerMakesAnOrderThatStaysUnpaid() {
        Store.User me = member("13900190201", "陈妈妈");
        int qid = server.store().questions.keySet().iterator().next();
        main(me);
        Notification n = push(json("question", "id", String.valueOf(qid), "title", "问答", "summary", "专家回答了你关注的问题"));
        assertEquals("专家回答了你关注的问题", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        tapNotification(n);
        Activity home = next(BangActivity.class);
        later(700);
        Activity qa = forward(home, QADetailActivity.class);
        assertShows(qa, "孩子不爱写作业怎么办？");
        assertShows(qa, "王老师");
        assertShows(qa, "一元畅听");

        // The priced answer: the app asks to pay, orders it and opens the order's pay page.
        RecyclerView list = qa.findViewById(R.id.recyclerView);
        View voice = null;
        for (int i = 0; i < list.getChildCount() && voice == null; i++) voice = list.getChildAt(i).findViewById(R.id.audioAnswer);
        tap(voice);
        MaterialDialog pay = (MaterialDialog) dialog();
        assertShows(pay, "需要支付后才能收听，确定支付吗？");
        pay.getActionButton(DialogAction.POSITIVE).performClick();
        Intent payPage = started(BrowserActivity.class);
        Store.QAOrder order = server.store().qaOrders.get(server.store().qaOrders.size() - 1);
        assertEquals(me.uid, order.uid);
        assertEquals(order.orderId, payPage.getStringExtra("orderid"));
        assertEquals(0, order.status);
        assertFalse(server.store().questions.get(qid).paidBy.contains(me.uid));

        openLink("jzb://qa_detail/" + qid);
        assertEquals(String.valueOf(qid), started(QADetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void qaPushOpensTheQuestionOnTheExpertsAnswerScreen() {
        Store.User expert = server.store().userByMobile("13800000001");
        Store.Question q = server.store().question(member("13900190202", "林爸爸").uid, "孩子沉迷手机怎么办？", "一放学就玩手机。");
        main(expert);
        Notification n = push(json("qa", "id", String.valueOf(q.id), "title", "问答", "summary", "有新问题等你回答"));
        tapNotification(n);
        next(BangActivity.class);
        later(700);
        Intent answer = started(ExpertAnswerActivity.class);
        assertEquals("NOTIFICATION", answer.getStringExtra("source"));
        Activity screen = start(answer);
        settle(3000);
        assertShows(screen, "孩子沉迷手机怎么办？");
        assertShows(screen, "一放学就玩手机。");
        assertShows(screen, "林爸爸");
    }

    @Test
    public void pushStoresClientIdAndEachTypeTapsThroughToItsScreen() {
        Store.User me = member("13900190203", "黄妈妈");
        BangActivity bang = main(me);
        String clientId = AppPreferences.getInstance(bang).getGetuiClientId();
        assertFalse(clientId.isEmpty());
        assertEquals(clientId, me.pushToken);

        Store.Thread thread = server.store().threads.values().iterator().next();
        String tid = String.valueOf(thread.tid);
        String url = server.baseUrl() + "/page";
        Store.Group group = server.store().groups.values().iterator().next();
        Store.Course course = server.store().courses.get(0);
        Store.SchoolNews news = server.store().schoolNews.get(0);
        Store.School school = server.store().schools.get(news.schoolId);
        Store.Question q = server.store().questions.values().iterator().next();
        Store.QARoom room = server.store().qaRoom(me.uid, q.answers.get(0).expertUid);
        String[][] cases = {
                // type, payload fields..., the screen the tap opens (through BangActivity unless marked), a text it shows
                {json("def", "id", tid, "title", "你关注的版块有新帖", "summary", "新帖"), "com.weltario.bang.thread.ThreadActivity", thread.subject},
                {json("comm", "id", tid, "title", "你的帖子有新回复", "summary", "回复"), "com.weltario.bang.thread.ThreadActivity", thread.subject},
                {json("message", "suid", "10001", "suname", "帮帮小编", "summary", "你好"), "com.weltario.bang.app.PrivateMessageActivity",
                        "与帮帮小编的对话"},
                {json("groupchat", "id", String.valueOf(group.id), "natural", group.name, "summary", "大家好"),
                        "com.weltario.bang.app.GroupInfoActivity", group.name},
                {json("chatnotice", "uid", me.uid, "summary", "入群申请已通过"), "direct:com.weltario.bang.msgnotify.GroupMsgActivity", "群组通知"},
                {json("chatawardnotice", "title", "群奖励", "summary", "你获得了奖励", "url", url), "com.weltario.bang.app.BrowserActivity", "群奖励"},
                {json("zhishi", "title", "每日芝士", "summary", "今天的知识", "url", url), "direct:com.weltario.bang.app.BrowserKnowledgeActivity",
                        "每日知识"},
                {json("one2one", "id", room.name, "natural", "一对一服务_王老师", "summary", "王老师：你好"), "com.weltario.bang.chat.ChatActivity",
                        "更多"},
                {json("webview", "id", "7", "title", "活动", "summary", "来看看", "url", url), "com.weltario.bang.app.BrowserActivity", "活动"},
                {json("digest", "title", "精选", "summary", "今日精选"), "com.weltario.bang.app.ChoicenessPushActivity", thread.subject},
                {json("livechat", "id", String.valueOf(course.cid), "summary", "直播开始了"), "com.zentania.android.classroom.CourseDetailActivity",
                        course.name},
                {json("schinfo", "id", String.valueOf(school.id), "schid", String.valueOf(school.id), "summary", "招生简章"),
                        "com.weltario.bang.school.SchoolDetailActivity", school.name},
                {json("news", "id", String.valueOf(news.id), "nid", String.valueOf(news.id), "summary", "学校新闻"),
                        "direct:com.weltario.bang.school.SchoolNewsDetailsActivity", "资讯详情"},
                {json("school_reply", "uid", me.uid, "url", url, "summary", "学校回复了你"), "direct:com.weltario.bang.app.BrowserActivity", "[web page]"},
                {json("school_resume", "uid", me.uid, "summary", "学校看了你的简历"), "direct:com.weltario.bang.msgnotify.SchoolMsgActivity", "学校通知"},
                {json("question", "id", String.valueOf(q.id), "summary", "专家回答了你"), "com.zentania.android.qa.QADetailActivity", q.title},
                {json("qa", "id", String.valueOf(q.id), "summary", "有新问题"), "com.zentania.android.qa.ExpertAnswerActivity", q.title},
                {json("blank", "title", "帮帮", "summary", "回来看看"), null, null},
        };
        for (String[] c : cases) {
            Notification n = push(c[0]);
            assertNotNull(c[0], n);
            tapNotification(n);
            String target = c[1];
            if (target == null || !target.startsWith("direct:")) {
                next(BangActivity.class);
                later(700);
            } else {
                target = target.substring(7);
            }
            Intent screen = nextStarted(1000);
            assertEquals(c[0], target, screen == null ? null : screen.getComponent().getClassName());
            if (screen != null) {
                Activity a = start(screen);
                settle(3000);
                assertShows(a, c[2]);
                close(a);
            }
        }
    }

    @Test
    public void sharedQuestionPageOpensTheQuestionThroughTheWebBridge() throws Exception {
        signIn(member("13900190209", "邓妈妈"));
        Store.Question q = server.store().questions.values().iterator().next();
        String page = server.baseUrl() + "/wenda/v2/question/" + q.id + "/share";
        openLink("eduuforumnew://open?webUrl=" + android.net.Uri.encode(page));
        Activity browser = forward(null, BrowserActivity.class);
        assertTrue(tapLink(first(browser, WebView.class), page(page), "打开App听专家回答"));
        Activity qa = forward(browser, QADetailActivity.class);
        assertShows(qa, q.title);
        assertShows(qa, "王老师");
    }

    @Test
    public void unknownPushOpensHomeAndPushesAreDroppedSignedOut() {
        Store.User me = member("13900190204", "何妈妈");
        signIn(me);
        Notification n = push(json("surprise", "title", "新功能", "summary", "来看看"));
        assertEquals("新功能", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        tapNotification(n);
        next(BangActivity.class);
        later(700);
        assertNull(nextStarted(500));

        AppPreferences.getInstance(app()).setUser(null);
        assertNull(push(json("blank", "title", "帮帮", "summary", "回来看看")));
    }

    @Test
    public void messageCentreScreensListTheStoresNotices() {
        Store.User me = member("13900190205", "罗妈妈");
        Store.Thread thread = server.store().threads.values().iterator().next();
        server.store().notice(me.uid, "system", "帮帮小编", "", "欢迎来到帮帮", "");
        Store.Notice reply = server.store().notice(me.uid, "system", "帮帮小编", "", "回复了你的帖子：说得对", "");
        reply.actorUid = "10001";
        reply.refId = thread.tid;
        Store.Notice group = server.store().notice(me.uid, "group", "群主", "小升初家长群", "", "");
        group.type = 2;
        BangActivity bang = main(me);
        tapTab(bang, "我的");
        tap(bang.findViewById(R.id.layout_message));
        Activity centre = forward(bang, MessageActivity.class);
        assertShows(centre, "帮通知");
        assertShows(centre, "2条新消息");
        assertShows(centre, "我成功加入【小升初家长群】");
        // no private message yet: the notice rows show, not the empty page
        later(500);
        assertNull(find(centre, "这里空空如也"));

        tap(centre, "帮通知");
        Activity system = forward(centre, SystemNotifyActivity.class);
        assertShows(system, "欢迎来到帮帮");
        assertShows(system, "回复了你的帖子：说得对");
        tapRow(system, "帮帮小编 回复了你的帖子：说得对");
        assertEquals(thread.tid, started(ThreadActivity.class).getLongExtra("tid", 0));
        close(system);
        comeBack(centre);

        tap(centre, "升学宝通知");
        Activity empty = forward(centre, SchoolMsgActivity.class);
        // no school notice yet: the empty state, under the screen's title bar and its back button
        assertShows(empty, "这里空空如也");
        assertTrue(AppDriver.seen(empty.findViewById(R.id.appTitle)) && AppDriver.seen(empty.findViewById(R.id.appBackDir)));
        close(empty);
        comeBack(centre);
        server.store().notice(me.uid, "school", "", "", "北京四中查看了你的升学简历", "");
        tap(centre, "升学宝通知");
        Activity school = forward(centre, SchoolMsgActivity.class);
        assertShows(school, "北京四中查看了你的升学简历");
        close(school);
        comeBack(centre);

        tap(centre, "我成功加入【小升初家长群】");
        Activity groups = forward(centre, GroupMsgActivity.class);
        assertShows(groups, "我成功加入【小升初家长群】");
    }

    /** A finger swipes up the list, from near its bottom. */
    private static void swipeUp(View list) {
        pullUp(list);
        later(1000);
    }

    /** After a pull-down that fails, a pull-up from the list's end adds the page after the rows shown: all 21 notices, once each. */
    private void failedRefreshThenMore(Activity screen) {
        PullToRefreshListView list = screen.findViewById(android.R.id.list);
        ListView rows = list.getRefreshableView();
        server.failing = true;
        try {
            pull(list);
            settle(3000);
        } finally {
            server.failing = false;
        }
        for (int i = 0; i < 5 && rows.getLastVisiblePosition() < rows.getCount() - 2; i++) swipeUp(list);
        swipeUp(list);
        settle(3000);
        assertEquals(21, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }

    @Test
    public void systemNoticesLoadTheNextPageAfterAFailedRefresh() {
        Store.User me = member("13900190211", "宋妈妈");
        for (int i = 1; i <= 21; i++) server.store().notice(me.uid, "system", "帮帮小编", "", "第" + i + "条通知", "");
        main(me);
        failedRefreshThenMore(start(new Intent(app(), SystemNotifyActivity.class)));
    }

    @Test
    public void groupNoticesLoadTheNextPageAfterAFailedRefresh() {
        Store.User me = member("13900190212", "韩妈妈");
        for (int i = 1; i <= 21; i++) server.store().notice(me.uid, "group", "群主", "群" + i, "", "").type = 2;
        main(me);
        failedRefreshThenMore(start(new Intent(app(), GroupMsgActivity.class)));
    }

    @Test
    public void schoolNoticesLoadTheNextPageAfterAFailedRefresh() {
        Store.User me = member("13900190213", "冯妈妈");
        for (int i = 1; i <= 21; i++) server.store().notice(me.uid, "school", "", "", "第" + i + "条学校通知", "");
        main(me);
        failedRefreshThenMore(start(new Intent(app(), SchoolMsgActivity.class)));
    }

    @Test
    public void switchedOffNotificationsSyncToServerAndPushesRaiseTheBadge() {
        Store.User me = member("13900190206", "梁妈妈");
        BangActivity bang = main(me);
        tapTab(bang, "我的");
        tap(bang.findViewById(R.id.settings));
        Activity settings = forward(bang, SettingActivity.class);
        ((CheckBox) settings.findViewById(R.id.setting_message_notification)).setChecked(false);
        assertTrue(waitUntil(() -> "0".equals(me.settings.get("message_notification")), 5000));
        assertEquals("1", me.settings.get("thread_reply"));
        // the app counts the switch once the answer has come back (NotificationSettings.removeTask)
        assertTrue(waitUntil(() -> !NotificationSettings.getInstance(app()).isMessageNotificationEnabled(), 5000));

        String tid = String.valueOf(server.store().threads.keySet().iterator().next());
        assertNull(push(json("def", "id", tid, "title", "新帖", "summary", "新帖")));
        assertNotNull(push(json("blank", "title", "帮帮", "summary", "回来看看")));
        idle();
        assertEquals(2, new UserPrefs(app(), me.uid).getPrefs().getInt(BadgeComponent.BadgePresenter.BADGE_PREF_KEY, 0));
    }

    @Test
    public void homeShowsTheNotificationGuideWhenNotificationsAreOffAndTheAdvertOverlayOnce() {
        shadowOf(notifications()).setNotificationsEnabled(false);
        BangActivity bang = main(member("13900190207", "谢妈妈"));
        View guide = bang.findViewById(R.id.guide_title);
        assertNotNull(guide);
        String newest = server.store().threads.values().toArray(new Store.Thread[0])[server.store().threads.size() - 1].subject;
        assertShows(bang, "打开通知，不错过这些新帖");
        assertShows(bang, newest);
        tap(bang.findViewById(R.id.guide_close_button));
        assertTrue(AppPreferences.getInstance(bang).getNotificationGuideTime() > System.currentTimeMillis() / 1000);
        assertFalse(bang.findViewById(R.id.guide_title).isShown());

        shadowOf(notifications()).setNotificationsEnabled(true);
        Store.Advert advert = server.store().advert(16, "开学礼包", "jzb://anon_main", 1);
        try {
            BangActivity again = main(member("13900190208", "唐爸爸"));
            assertTrue(waitUntil(() -> again.findViewById(R.id.guideImage) != null && again.findViewById(R.id.guideImage).isShown(), 5000));
            assertEquals(advert.id, AppPreferences.getInstance(again).getHomeGuideShowFlag());
            tap(again.findViewById(R.id.guideImage));
            assertFalse(again.findViewById(R.id.guideImage).isShown());
            started(BangActivity.class);
        } finally {
            server.store().adverts.remove(advert);
        }
    }

    /** Every group chat notice goes from the tray when tapped, also the ones that come without a sound. */
    @Test
    public void groupChatNoticesLeaveTheTrayWhenTapped() {
        Store.User me = member("13900190219", "魏妈妈");
        main(me);
        Store.Group group = server.store().groups.values().iterator().next();
        for (String summary : new String[]{"大家好", "晚上好"}) {
            Notification n = push(json("groupchat", "id", String.valueOf(group.id), "natural", group.name, "summary", summary));
            assertNotNull(summary, n);
            assertTrue(summary, (n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        }
    }

    @Test
    public void comingBackToTheAppClearsTheBadgeSoTheNextPushShowsOne() {
        Store.User me = member("13900190221", "尹妈妈");
        BangActivity bang = main(me);
        push(json("blank", "title", "帮帮", "summary", "回来看看"));
        push(json("blank", "title", "帮帮", "summary", "再来看看"));
        idle();
        assertEquals(2, new UserPrefs(app(), me.uid).getPrefs().getInt(BadgeComponent.BadgePresenter.BADGE_PREF_KEY, 0));
        tapTab(bang, "我的");
        tap(bang.findViewById(R.id.settings));
        forward(bang, SettingActivity.class);
        comeBack(bang);
        push(json("blank", "title", "帮帮", "summary", "新消息"));
        idle();
        assertEquals(1, new UserPrefs(app(), me.uid).getPrefs().getInt(BadgeComponent.BadgePresenter.BADGE_PREF_KEY, 0));
    }
}

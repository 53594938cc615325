package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.FontActivity;
import com.weltario.bang.app.LabelSubscribeActivity;
import com.weltario.bang.app.LoginActivity;
import com.weltario.bang.app.MyCollectActivity;
import com.weltario.bang.app.ThreadHistoryActivity;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.mycenter.PersonalPraiseActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.zentania.android.ui.MyCollectSearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import standin.StandInServer;
import standin.Store;

/** Reading threads, the threads read before and favourites, from the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, qualifiers = "w360dp-h1600dp")
public class ThreadReadingTest {

    private final StandInServer server = StandInApp.server();
    private final Store store = server.store();

    @After
    public void backendUp() {
        server.failing = false;
    }

    private Store.User member(String name) {
        return AppDriver.member("139" + (10000000 + store.users.size()), name);
    }

    private Store.Thread timetable() {
        return store.threads.get(store.homeTopics.get(0).tid);
    }

    /** The thread the home tab's topic row opens. */
    private Activity openFromHome(BangActivity bang) {
        AppDriver.tap(AppDriver.showTab(bang, 0), store.homeTopics.get(0).summary);
        Activity t = AppDriver.next();
        assertTrue(t instanceof ThreadActivity);
        return t;
    }

    @Test
    public void threadFromHomeRowShowsFloorsAndTakesAuthorOnlyPraiseCollectShareAndReport() {
        Store.User u = member("读帖妈妈");
        Store.Thread t = timetable();
        Activity a = openFromHome(AppDriver.main(u));
        List<String> shown = AppDriver.texts(a);
        assertTrue(shown.toString(), shown.contains(t.subject) && shown.contains(t.content));
        assertTrue(shown.contains("李老师") && shown.contains(t.posts.get(0).content));
        // The guide laid over the thread until a tap (a placeholder shade) lets the thread show through.
        View guide = a.findViewById(R.id.image);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertTrue(Color.alpha(((GradientDrawable) guide.getBackground()).getColor().getDefaultColor()) < 255);

        AppDriver.tap(a.findViewById(R.id.appMenuWraper));
        ((RadioButton) a.findViewById(R.id.rbMenu2)).setChecked(true);
        AppDriver.settle(5000);
        assertTrue(AppDriver.texts(a).contains("只看楼主"));
        assertFalse(AppDriver.texts(a).contains(t.posts.get(0).content));

        AppDriver.tap(a, "赞");
        AppDriver.settle(3000);
        assertNotNull(store.praiseOf(u.uid, t.tid, t.tid));

        AppDriver.tap(a.findViewById(R.id.menuRightLayout2));
        AppDriver.settle(3000);
        assertNotNull(store.collectOf(u.uid, t.tid));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        AppDriver.tap(a.findViewById(R.id.appRightButtonWraper));
        AppDriver.tap(AppDriver.dialog(), "微信");
        assertEquals("微信分享失败", ShadowToast.getTextOfLatestToast());

        AppDriver.tap(a, "举报");
        Dialog choices = AppDriver.dialog();
        AppDriver.tap(choices, "广告");
        AppDriver.tap(choices, "确定");
        AppDriver.settle(3000);
        Store.Report report = store.reports.get(store.reports.size() - 1);
        assertEquals("thread", report.kind);
        assertEquals("广告", report.reason);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textSizeChosenInSettingsResizesTheOpenThread() {
        BangActivity bang = AppDriver.main(member("大字妈妈"));
        Activity a = openFromHome(bang);
        TextView content = AppDriver.find(a, timetable().content);
        assertEquals(16f, content.getTextSize(), 0.01f);

        AppDriver.tap(AppDriver.showTab(bang, 4).findViewById(R.id.settings));
        Activity settings = AppDriver.next();
        AppDriver.tap(settings.findViewById(R.id.setting_font));
        Activity font = AppDriver.next();
        assertTrue(font instanceof FontActivity);
        SeekBar bar = font.findViewById(R.id.seekBar_text_size);
        bar.setProgress(90);
        dragEnded(bar);
        AppDriver.pressBack(font);

        content = AppDriver.find(a, timetable().content);
        assertEquals(22f, content.getTextSize(), 0.01f);
    }

    /** The end of a drag on the bar, which is where FontActivity reads the position. */
    private static void dragEnded(SeekBar bar) {
        try {
            java.lang.reflect.Field f = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
            f.setAccessible(true);
            ((SeekBar.OnSeekBarChangeListener) f.get(bar)).onStopTrackingTouch(bar);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void routerSchemeLinkAndThreadPushOpenTheThread() {
        AppDriver.main(member("链接妈妈"));
        Store.Thread t = timetable();
        String[] links = {"jzb://thread_detail/" + t.tid, "jzb://thread_activity/" + t.tid};
        for (String link : links) {
            AppDriver.openLink(link);
            assertTrue(link, AppDriver.texts(AppDriver.next()).contains(t.subject));
        }

        AppDriver.openLink("eduuforumnew://app?thread_id=" + t.tid);
        assertTrue(AppDriver.texts(AppDriver.next()).contains(t.subject));

        AppDriver.tapNotification(AppDriver.push("{\"type\":\"def\",\"id\":\"" + t.tid
                + "\",\"title\":\"你收藏的帖子有新回复\",\"content\":\"" + t.subject + "\"}"));
        assertTrue(AppDriver.next() instanceof BangActivity);
        Activity pushed = AppDriver.next();
        assertTrue(pushed instanceof ThreadActivity);
        assertTrue(AppDriver.texts(pushed).contains(t.subject));
    }

    @Test
    public void sharedLinkWithSourceTagBeforeTheThreadAndAWordPageOpensTheThread() {
        AppDriver.main(member("分享妈妈"));
        Store.Thread t = timetable();
        AppDriver.openLink("eduuforumnew://app?from=weixin&thread_id=" + t.tid + "&page=last");
        assertTrue(AppDriver.texts(AppDriver.next()).contains(t.subject));
    }

    @Test
    public void eventThreadSignUpIsStoredAndTakenBack() throws IOException {
        Store.User u = member("报名妈妈");
        AppDriver.main(u);
        Store.Event event = store.events.values().iterator().next();
        AppDriver.openLink("jzb://thread_activity/" + event.tid);
        Activity a = AppDriver.next();
        AppDriver.assertShows(a, "活动地址：" + event.place);
        assertEquals("我要参加", ((TextView) a.findViewById(R.id.action_button)).getText().toString());

        AppDriver.tap(a.findViewById(R.id.action_button));
        Intent browser = AppDriver.started(BrowserActivity.class);
        String page = browser.getStringExtra(BrowserActivity.EXTRA_URL);
        // The sign-up form is the backend's page; Robolectric's WebView runs no page, so its form
        // is sent here as the browser sends it.
        assertTrue(http("GET", page, null, u).contains("提交报名"));
        http("POST", page, "name=" + Uri.encode("报名妈妈") + "&mobile=13900001111", u);
        assertTrue(event.signUps.containsKey(u.uid));

        AppDriver.pull(a.findViewById(android.R.id.list));
        AppDriver.settle(5000);
        assertEquals("取消报名", ((TextView) a.findViewById(R.id.action_button)).getText().toString());

        AppDriver.tap(a.findViewById(R.id.action_button));
        AppDriver.settle(5000);
        assertFalse(event.signUps.containsKey(u.uid));
        assertEquals("我要参加", ((TextView) a.findViewById(R.id.action_button)).getText().toString());
    }

    private static String http(String method, String url, String form, Store.User u) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "OAuth " + u.apiKey);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void historyListsTheThreadsReadBefore() {
        BangActivity bang = AppDriver.main(member("浏览妈妈"));
        AppDriver.pressBack(openFromHome(bang));
        Store.HomeTopic second = store.homeTopics.get(1);
        AppDriver.tap(AppDriver.showTab(bang, 0), second.summary);
        AppDriver.pressBack(AppDriver.next());

        AppDriver.tap(AppDriver.showTab(bang, 4).findViewById(R.id.layout_history));
        Activity history = AppDriver.next();
        assertTrue(history instanceof ThreadHistoryActivity);
        AppDriver.assertShows(history, timetable().subject);
        AppDriver.assertShows(history, second.title);

        AppDriver.tap(history, timetable().subject);
        AppDriver.assertShows(AppDriver.next(), timetable().content);
    }

    @Test
    public void favouritesListWhatWasCollectedAndSearchThem() {
        Store.User u = member("收藏妈妈");
        Store.Thread t = timetable();
        Store.Thread event = store.threads.get(store.events.keySet().iterator().next());
        store.collect(u.uid, t.tid);
        store.collect(u.uid, event.tid);
        BangActivity bang = AppDriver.main(u);

        AppDriver.tap(AppDriver.showTab(bang, 4).findViewById(R.id.layout_collect));
        Activity favourites = AppDriver.next();
        assertTrue(favourites instanceof MyCollectActivity);
        assertTrue(AppDriver.texts(favourites).containsAll(java.util.Arrays.asList(t.subject, event.subject)));

        AppDriver.tap(favourites.findViewById(R.id.forum_search));
        Activity search = AppDriver.next();
        assertTrue(search instanceof MyCollectSearchActivity);
        ((EditText) search.findViewById(R.id.textview_search)).setText("讲座");
        AppDriver.tap(search.findViewById(R.id.textview_go_search));
        AppDriver.settle(3000);
        assertTrue(AppDriver.texts(search).contains(event.subject));
        assertFalse(AppDriver.texts(search).contains(t.subject));

        AppDriver.tap(search, event.subject);
        assertTrue(AppDriver.next() instanceof ThreadActivity);
    }

    /** The thread praised while reading is listed on the user's personal home (Mine's preview) and its praised-threads page. */
    @Test
    public void praisedThreadIsListedFromThePersonalHome() {
        Store.User u = member("点赞妈妈");
        Store.Thread t = store.threads.get(store.homeTopics.get(1).tid);
        BangActivity bang = AppDriver.main(u);
        AppDriver.tap(AppDriver.showTab(bang, 0), t.content);
        Activity a = AppDriver.next();
        AppDriver.tap(a, "赞");
        AppDriver.settle(3000);
        AppDriver.pressBack(a);

        AppDriver.tap(AppDriver.showTab(bang, 4).findViewById(R.id.preview));
        Activity home = AppDriver.next();
        assertTrue(home instanceof PersonalHomeActivity);
        assertTrue(AppDriver.waitUntil(() -> "1".equals(String.valueOf(((TextView) home.findViewById(R.id.thread_praised_count)).getText())), 5000));
        AppDriver.tap(home.findViewById(R.id.thread_praised_layout));
        Activity praised = AppDriver.next();
        assertTrue(praised instanceof PersonalPraiseActivity);
        AppDriver.assertShows(praised, t.subject);
        AppDriver.assertShows(praised, "还没有赞过的回复");
        AppDriver.tap(praised, t.subject);
        AppDriver.assertShows(AppDriver.next(), t.content);
    }

    @Test
    public void missingThreadAndUnreachableBackendShowTheAppsMessage() {
        AppDriver.main(member("出错妈妈"));
        AppDriver.openLink("jzb://thread_detail/999999");
        AppDriver.next();
        assertEquals("帖子不存在", ShadowToast.getTextOfLatestToast());

        server.failing = true;
        ShadowToast.reset();
        AppDriver.openLink("jzb://thread_detail/" + timetable().tid);
        Activity a = AppDriver.next();
        assertNull(AppDriver.find(a, timetable().subject));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    /** A visitor who opens a thread is asked to sign in: the prompt's 登录 opens the sign-in screen. */
    @Test
    public void visitorsLoginInTheThreadsPromptOpensSignIn() {
        AppDriver.openLink("jzb://thread_detail/" + timetable().tid);
        Activity thread = AppDriver.next();
        AppDriver.confirmDialog();
        AppDriver.started(LoginActivity.class);
        assertTrue(thread.isFinishing());
    }

    /** A praise the backend fails on is taken back: the app says so and the count reads as before. */
    @Test
    public void aPraiseTheBackendFailsOnIsTakenBack() {
        Activity a = openFromHome(AppDriver.main(member("点赞失败妈妈")));
        TextView count = a.findViewById(R.id.tv_praise);
        String before = String.valueOf(count.getText());
        server.failing = true;
        AppDriver.tap(count);
        assertTrue(AppDriver.waitUntil(() -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(before, String.valueOf(count.getText()));
    }

    /** Two nested bolds in a row (the app's [jzbb] tags) read in full in the thread. */
    @Test
    public void twoNestedBoldsInARowRead() {
        Store.User u = member("加粗妈妈");
        AppDriver.main(u);
        Store.Thread t = store.addThread(timetable().fid, u.uid, "加粗的帖子",
                "[jzbb]一[jzbb]二[/jzbb][/jzbb][jzbb]三[jzbb]四[/jzbb][/jzbb]");
        AppDriver.openLink("jzb://thread_detail/" + t.tid);
        AppDriver.assertShows(AppDriver.next(), "一二三四");
    }

    /** An event thread opened at one of its posts reads as an ordinary thread with its event. */
    @Test
    public void eventThreadOpenedAtAPostReads() {
        AppDriver.main(member("活动楼层妈妈"));
        Store.Event event = store.events.values().iterator().next();
        AppDriver.openLink("jzb://thread_activity/" + event.tid + "?pid=1");
        Activity a = AppDriver.next();
        AppDriver.assertShows(a, "1楼");
        AppDriver.assertShows(a, "我要参加");
    }

    /** A thread read newest first still pages newest first after another thread was read meanwhile. */
    @Test
    public void threadReadNewestFirstKeepsItsOrderAfterAnotherThread() {
        Store.User u = member("倒序妈妈");
        AppDriver.main(u);
        Store.Thread t = store.addThread(timetable().fid, u.uid, "楼层多的帖子", "一楼的话");
        for (int i = 2; i <= 25; i++) store.reply(t.tid, u.uid, "第" + i + "楼的话");
        AppDriver.openLink("jzb://thread_detail/" + t.tid);
        Activity a = AppDriver.next();
        AppDriver.tap(a.findViewById(R.id.appMenuWraper));
        ((RadioButton) a.findViewById(R.id.rbMenu3)).setChecked(true);
        AppDriver.settle(5000);
        AppDriver.assertShows(a, "第25楼的话");

        AppDriver.openLink("jzb://thread_detail/" + timetable().tid);
        AppDriver.pressBack(AppDriver.next());
        AppDriver.tap(a.findViewById(R.id.myLast));
        AppDriver.settle(5000);
        AppDriver.assertShows(a, "第2楼的话");
    }

    /** Labels subscribed while an event's comments wait behind leave the comments open on return. */
    @Test
    public void labelsSubscribedWhileAnEventsCommentsWaitLeaveThemOpen() {
        Store.User u = member("评论标签妈妈");
        BangActivity bang = AppDriver.main(u);
        long tid = store.events.keySet().iterator().next();
        store.reply(tid, u.uid, "周六见");
        AppDriver.openLink("jzb://thread_activity/" + tid);
        AppDriver.tap(AppDriver.next().findViewById(R.id.thread_comment_count));
        Activity comments = AppDriver.next();
        AppDriver.tap(AppDriver.showTab(bang, 0), "更多");
        Activity subscribe = AppDriver.forward(comments, LabelSubscribeActivity.class);
        AppDriver.tap(((View) AppDriver.find(subscribe, "幼小衔接").getParent()).findViewById(R.id.button));
        Dialog groups = AppDriver.dialog();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.shows(groups, "幼升小"), 5000));
        AppDriver.tap(groups, "确定");
        AppDriver.settle(5000);
        AppDriver.pressBack(subscribe);
        AppDriver.comeBack(comments);
        AppDriver.assertShows(comments, "周六见");
    }
}

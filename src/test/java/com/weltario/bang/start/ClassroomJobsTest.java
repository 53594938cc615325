package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.VideoActivity;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.AppPreferences;
import com.zentania.android.classroom.CourseDetailActivity;
import com.zentania.android.course.CourseListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;
import standin.Store;

/** The classroom and course jobs (H1-H7), from the main screen after the start, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ClassroomJobsTest {

    private final StandInServer server = StandInApp.server();

    /** The main screen of a signed-in member, reached through the splash. */
    static BangActivity main(Store.User u) {
        StandInServer server = StandInApp.server();
        AppPreferences prefs = AppPreferences.getInstance(AppDriver.app());
        prefs.setInstallGuideShown(false);
        prefs.setUser(new Gson().fromJson(new Gson().toJson(server.user(u)), UserItem.class));
        AppDriver.launch();
        return (BangActivity) AppDriver.start(AppDriver.nextStarted(20000));
    }

    static Store.User member(String mobile) {
        StandInServer server = StandInApp.server();
        return server.store().addMember(mobile, "王妈妈" + mobile.substring(7), "北京 北京", "五年级");
    }

    /** Waits as AppDriver.waitUntil does, letting the main looper's clock run too (animations, delayed posts). */
    static boolean waitTicking(java.util.function.BooleanSupplier condition, long millis) {
        return AppDriver.waitUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, millis);
    }

    /** The device's media player can play what url serves (the player under Robolectric decodes nothing itself). */
    static void playable(String url, int millis) {
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** What the WebView would fetch: the page at url, from the stand-in. */
    static String fetch(String url, java.util.Map<String, String> headers) throws Exception {
        java.net.URLConnection connection = new URL(url).openConnection();
        if (headers != null) headers.forEach(connection::setRequestProperty);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toString("UTF-8");
        }
    }

    /** Taps the link the page shows as text: the WebView hands its address to the app's client, or loads it. */
    static void tap(WebView webView, String text) throws Exception {
        tap(webView, shadowOf(webView).getLastLoadedUrl(), text);
    }

    /**
     * Taps a link of the page at page, which the WebView fetched with the token the app's
     * WebViewController gives the app's own hosts.
     */
    static void tap(WebView webView, String page, String text) throws Exception {
        String html = fetch(page, java.util.Collections.singletonMap("Authorization", com.daldaza.RestClient.getToken()));
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(html);
        assertTrue("no link " + text + " on " + page + ": " + html, m.find());
        String url = m.group(1).startsWith("wvjbscheme:") ? m.group(1) : new URL(new URL(page), m.group(1)).toString();
        if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url)) {
            if (!webView.canGoBack()) shadowOf(webView).pushEntryToHistory(page);
            shadowOf(webView).pushEntryToHistory(url);
            webView.loadUrl(url);
        }
        AppDriver.idle();
    }

    @Test
    public void classroomTabShowsThePageWhoseCourseLinkOpensTheCourseAndBackGoesBackInThePage() throws Exception {
        BangActivity bang = main(member("13900001801"));
        ((ViewPager) bang.findViewById(R.id.mainViewPager)).setCurrentItem(2, false);
        AppDriver.settle(5000);
        WebView web = AppDriver.tab(bang, 2).getView().findViewById(R.id.webView);
        assertEquals(server.baseUrl(), shadowOf(web).getLastLoadedUrl());
        Store.Course course = server.store().courses.get(1);
        assertTrue(fetch(server.baseUrl(), null).contains(course.name));

        tap(web, course.name);
        Intent detail = AppDriver.nextStarted(2000);
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(course.cid, detail.getLongExtra("id", 0));

        tap(web, "更多");
        assertEquals(server.baseUrl() + "/classroom/more", shadowOf(web).getLastLoadedUrl());
        bang.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(server.baseUrl(), web.getOriginalUrl());
    }

    /** The first list in a view. */
    static android.support.v7.widget.RecyclerView findList(android.view.View v) {
        if (v instanceof android.support.v7.widget.RecyclerView) return (android.support.v7.widget.RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.support.v7.widget.RecyclerView r = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The course covers of the home tab's course card, in order. */
    static java.util.List<android.view.View> courseCovers(android.view.View v, java.util.List<android.view.View> out) {
        if (v instanceof android.support.v7.widget.RecyclerView && v.getId() == R.id.recyclerView) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View item = g.getChildAt(i);
                if (item instanceof android.widget.FrameLayout && ((android.view.ViewGroup) item).getChildCount() == 1
                        && ((android.view.ViewGroup) item).getChildAt(0).getId() == R.id.imageView) out.add(item);
            }
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) courseCovers(g.getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void courseFromTheHomeCourseCardShowsItsTabsAndStoresAComment() throws Exception {
        Store.User u = member("13900001802");
        BangActivity bang = main(u);
        Store.Course course = server.store().courses.get(0);
        java.util.List<android.view.View> covers = new java.util.ArrayList<>();
        AppDriver.settle(8000);
        android.support.v7.widget.RecyclerView home = findList(AppDriver.tab(bang, 0).getView());
        for (int i = 0; i < home.getAdapter().getItemCount() && courseCovers(home, covers).isEmpty(); i++) {
            home.scrollToPosition(i);
            AppDriver.idle();
        }
        covers.get(0).performClick();
        CourseDetailActivity detail = (CourseDetailActivity) AppDriver.start(AppDriver.nextStarted(2000));
        AppDriver.settle(5000);
        android.view.View decor = detail.getWindow().getDecorView();
        assertTrue(AppDriver.texts(decor).containsAll(java.util.Arrays.asList(course.name, "详情", "目录", "评价", "提交评价")));
        ((android.widget.EditText) decor.findViewById(R.id.appraise_text)).setText("讲得很清楚，孩子也爱听");
        android.view.View stars = decor.findViewById(R.id.appraise_rating);
        stars.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, stars.getWidth() - 1, 1, 0));
        stars.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, stars.getWidth() - 1, 1, 0));
        decor.findViewById(R.id.appraise_submit_button).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(decor).contains("讲得很清楚，孩子也爱听"), 10000));
        assertTrue(AppDriver.texts(decor).contains("感谢你的评价"));
        assertEquals(u.uid, course.comments.get(0).uid);
        assertEquals(5, course.comments.get(0).rating);

        ((android.support.design.widget.TabLayout) decor.findViewById(R.id.courseTabLayout)).getTabAt(1).select();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(AppDriver.texts(decor).containsAll(java.util.Arrays.asList(course.lessons.get(0).title, course.lessons.get(1).title)));
    }

    @Test
    public void wechatHomeRouteOpensTheClassroomTab() {
        BangActivity bang = main(member("13900001803"));
        assertTrue(Routers.open(bang, "jzb://wechat_home"));
        Intent route = AppDriver.nextStarted(2000);
        assertEquals(BangActivity.class.getName(), route.getComponent().getClassName());
        BangActivity again = (BangActivity) AppDriver.start(route);
        assertEquals(2, ((ViewPager) again.findViewById(R.id.mainViewPager)).getCurrentItem());
    }

    /** The shown TextView whose text is text. */
    static android.widget.TextView textView(android.view.View v, String text) {
        if (v == null || !v.isShown()) return null;
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return (android.widget.TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.TextView found = textView(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown view whose text is text, or its clickable ancestor: what a finger on the text taps. */
    static android.view.View shown(android.view.View root, String text) {
        android.view.View v = textView(root, text);
        while (v != null && !v.isClickable() && v.getParent() instanceof android.view.View) v = (android.view.View) v.getParent();
        return v;
    }

    /** Taps the row of a ListView that shows text, as a finger does (the list handles the tap). */
    static void tapRow(android.view.View root, String text) {
        android.view.View v = textView(root, text);
        while (!(v.getParent() instanceof android.widget.AbsListView)) v = (android.view.View) v.getParent();
        android.widget.AbsListView list = (android.widget.AbsListView) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void catalogueFromTheClassroomPageListsEachCategorysCoursesAndOpensOne() throws Exception {
        BangActivity bang = main(member("13900001804"));
        ((ViewPager) bang.findViewById(R.id.mainViewPager)).setCurrentItem(2, false);
        AppDriver.settle(5000);
        tap(AppDriver.tab(bang, 2).getView().findViewById(R.id.webView), "课程精选");
        Intent list = AppDriver.nextStarted(2000);
        assertEquals(CourseListActivity.class.getName(), list.getComponent().getClassName());
        android.view.View decor = AppDriver.start(list).getWindow().getDecorView();
        AppDriver.settle(5000);
        java.util.List<Store.Course> all = server.store().courses;
        assertTrue(AppDriver.texts(decor).containsAll(java.util.Arrays.asList("全部", "升学规划", "亲子沟通",
                all.get(0).name, all.get(1).name, "￥19.9")));

        shown(decor, "亲子沟通").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        AppDriver.settle(5000);
        ViewPager pages = decor.findViewById(R.id.viewPager);
        android.view.View page = ((android.support.v4.app.FragmentActivity) pages.getContext()).getSupportFragmentManager()
                .getFragments().get(pages.getCurrentItem()).getView();
        assertEquals(java.util.Arrays.asList(all.get(2).name), names(page));
        shown(page, all.get(2).name).performClick();
        Intent detail = AppDriver.nextStarted(2000);
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(all.get(2).cid, detail.getLongExtra("id", 0));
    }

    /** The course names a course list shows. */
    private static java.util.List<String> names(android.view.View page) {
        java.util.List<String> out = new java.util.ArrayList<>();
        android.support.v7.widget.RecyclerView list = findList(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.course_name)).getText().toString());
        }
        return out;
    }

    /** The course detail of the classroom page's link to course. */
    private CourseDetailActivity openFromClassroom(BangActivity bang, Store.Course course) throws Exception {
        ((ViewPager) bang.findViewById(R.id.mainViewPager)).setCurrentItem(2, false);
        AppDriver.settle(5000);
        tap(AppDriver.tab(bang, 2).getView().findViewById(R.id.webView), course.name);
        CourseDetailActivity detail = (CourseDetailActivity) AppDriver.start(AppDriver.nextStarted(2000));
        AppDriver.settle(5000);
        return detail;
    }

    /** Taps 支付宝支付 on the pay page the course's buy button opens; returns the pay page's browser. */
    private android.app.Activity payForCourse(android.view.View detail, Store.Course course) throws Exception {
        detail.findViewById(R.id.buttonPay).performClick();
        Intent pay = AppDriver.nextStarted(2000);
        assertEquals(BrowserActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/pay/course/" + course.cid, pay.getStringExtra(BrowserActivity.EXTRA_URL));
        android.app.Activity browser = AppDriver.start(pay);
        tap(findWeb(browser.getWindow().getDecorView()), pay.getStringExtra(BrowserActivity.EXTRA_URL), "支付宝支付");
        return browser;
    }

    @Test
    public void paidCourseOffersATrialThenThePayPageWhosePaymentStaysUnpaid() throws Exception {
        Store.User u = member("13900001805");
        Store.Course course = server.store().courses.get(1);
        android.view.View decor = openFromClassroom(main(u), course).getWindow().getDecorView();
        String before = decor.getContext().getString(R.string.tips_info_before_trial_watch_video);
        assertTrue(AppDriver.texts(decor).containsAll(java.util.Arrays.asList(before, "免费试看", "购买完整版")));

        String lesson = server.baseUrl() + "/media/lesson" + course.lessons.get(0).id + ".wav";
        assertTrue(fetch(lesson, null).startsWith("RIFF"));
        playable(lesson, 3000);
        decor.findViewById(R.id.buttonTry).performClick();
        AppDriver.idle();
        assertFalse(AppDriver.texts(decor).contains(before));
        com.garrora.media.widget.VideoView player = decor.findViewById(R.id.videoView);
        assertTrue(waitTicking(player::isPlaying, 5000));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5));
        assertTrue(AppDriver.texts(decor).containsAll(java.util.Arrays.asList(
                decor.getContext().getString(R.string.tips_info_end_of_trial_watch_video), "购买完整版")));

        payForCourse(decor, course);
        assertTrue(AppDriver.waitUntil(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Store.Order order = server.store().orders.get(0);
        assertEquals(u.uid, order.uid);
        assertFalse(order.paid);
        assertFalse(course.buyers.contains(u.uid));
    }

    @Test
    public void aCoursePaidForThroughAlipayOpensWithoutTheTrial() throws Exception {
        Store.User u = member("13900001806");
        Store.Course course = server.store().courses.get(2);
        BangActivity bang = main(u);
        android.view.View decor = openFromClassroom(bang, course).getWindow().getDecorView();
        PayTask.setResultStatusForTest("9000");
        try {
            android.app.Activity browser = payForCourse(decor, course);
            Store.Order order = server.store().orders.get(0);
            server.store().payOrder(order.tradeNo);
            WebView web = findWeb(browser.getWindow().getDecorView());
            assertTrue(AppDriver.waitUntil(() -> (server.baseUrl() + "/pay/finish/" + order.tradeNo).equals(shadowOf(web).getLastLoadedUrl()), 5000));
        } finally {
            PayTask.setResultStatusForTest("6001");
        }
        assertTrue(course.buyers.contains(u.uid));
        android.view.View again = openFromClassroom(bang, course).getWindow().getDecorView();
        assertFalse(AppDriver.texts(again).contains("购买完整版"));
        assertTrue(again.findViewById(R.id.videoView).isShown());
    }

    static WebView findWeb(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWeb(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void aGroupsRecordedLessonPlaysInTheVideoScreen() {
        BangActivity bang = main(member("13900001807"));
        long group = server.store().groupVideos.keySet().iterator().next();
        Store.Lesson lesson = server.store().groupVideos.get(group).get(1);
        new com.weltario.bang.app.LiveHistoryListActivity.IntentBuilder(bang, "room" + group).setFromType(0).start();
        android.app.Activity history = AppDriver.start(AppDriver.nextStarted(2000));
        android.view.View decor = history.getWindow().getDecorView();
        assertTrue(waitTicking(() -> AppDriver.texts(decor).contains(lesson.title), 10000));
        tapRow(decor, lesson.title);
        Intent video = AppDriver.nextStarted(2000);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        java.util.ArrayList<com.weltario.bang.model.Video> list = video.getParcelableArrayListExtra("video_list");
        assertEquals(1, video.getIntExtra("index", -1));
        assertEquals(lesson.title, list.get(1).name);
        // The recorded lessons play from the video host the app names (VideoCourse.URL_VIDEO).
        playable(list.get(1).url, 60000);
        android.app.Activity player = AppDriver.start(video);
        com.garrora.media.widget.VideoView view = player.findViewById(R.id.videoView);
        assertTrue(waitTicking(view::isPlaying, 5000));
        assertTrue(AppDriver.texts(player.getWindow().getDecorView()).contains(lesson.title));
    }

    @Test
    public void weChatPayNeedsWeChatAndAnswersCancelledUnlessPaid() throws Exception {
        Store.User u = member("13900001808");
        Store.Course course = server.store().courses.get(1);
        android.view.View decor = openFromClassroom(main(u), course).getWindow().getDecorView();
        decor.findViewById(R.id.buttonPay).performClick();
        Intent pay = AppDriver.nextStarted(2000);
        android.app.Activity browser = AppDriver.start(pay);
        WebView web = findWeb(browser.getWindow().getDecorView());
        String page = pay.getStringExtra(BrowserActivity.EXTRA_URL);

        tap(web, page, "微信支付");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppDriver.nextStarted(500));

        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(browser.getPackageManager()).installPackage(weChat);
        tap(web, page, "微信支付");
        Intent answer = AppDriver.nextStarted(2000);
        assertEquals(com.weltario.bang.wxapi.WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        AppDriver.start(answer);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());

        Store.Order order = server.store().orders.get(0);
        assertFalse(order.paid);
        com.tencent.mm.sdk.openapi.WXAPIFactory.setPayAcceptedForTest(true);
        try {
            tap(web, page, "微信支付");
            server.store().payOrder(order.tradeNo);
            AppDriver.start(AppDriver.nextStarted(2000));
        } finally {
            com.tencent.mm.sdk.openapi.WXAPIFactory.setPayAcceptedForTest(false);
        }
        String finish = server.baseUrl() + "/pay/finish/" + order.tradeNo;
        assertTrue(AppDriver.waitUntil(() -> finish.equals(shadowOf(web).getLastLoadedUrl()), 5000));
        assertTrue(course.buyers.contains(u.uid));
    }
}

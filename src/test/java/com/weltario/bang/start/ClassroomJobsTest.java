package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.sdk.app.PayTask;
import com.garrora.media.widget.VideoView;
import com.github.mzule.activityrouter.router.Routers;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.LiveHistoryListActivity;
import com.weltario.bang.app.VideoActivity;
import com.weltario.bang.chat.bean.ChatClickSpan;
import com.weltario.bang.model.Video;
import com.weltario.bang.wxapi.WXPayEntryActivity;
import com.zentania.android.classroom.ClassRoomBrowserActivity;
import com.zentania.android.classroom.ClassRoomCommentActivity;
import com.zentania.android.classroom.CourseDetailActivity;
import com.zentania.android.course.CourseListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;
import standin.Store;

/** The classroom and course jobs, from the main screen after the start, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ClassroomJobsTest {

    private final StandInServer server = StandInApp.server();

    /** The device's media player can play what url serves (the player under Robolectric decodes nothing itself). */
    static void playable(String url, int millis) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /**
     * Taps the link that the page at page shows as text: the WebView hands its address to the app's
     * client, or loads it. The WebView fetched the page with the token the app's WebViewController
     * gives the app's own hosts.
     */
    static void tap(WebView webView, String page, String text) throws Exception {
        String html = AppDriver.fetch(page);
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
        BangActivity bang = AppDriver.main(AppDriver.member("13900001801", "王妈妈1801"));
        WebView web = AppDriver.showTab(bang, 2).findViewById(R.id.webView);
        assertEquals(server.baseUrl(), shadowOf(web).getLastLoadedUrl());
        Store.Course course = server.store().courses.get(1);
        assertTrue(AppDriver.fetch(server.baseUrl()).contains(course.name));

        tap(web, server.baseUrl(), course.name);
        Intent detail = AppDriver.started(CourseDetailActivity.class);
        assertEquals(course.cid, detail.getLongExtra("id", 0));
        // Back from the course, the tab's page is still there.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(bang);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(bang);
        AppDriver.idle();
        assertFalse(shadowOf(web).wasDestroyCalled());
        assertTrue(shadowOf(web).wasOnResumeCalled());

        tap(web, server.baseUrl(), "更多");
        assertEquals(server.baseUrl() + "/classroom/more", shadowOf(web).getLastLoadedUrl());
        bang.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(server.baseUrl(), web.getOriginalUrl());
    }

    /** The course covers of the home tab's course card, in order. */
    static List<View> courseCovers(View v, List<View> out) {
        if (v instanceof RecyclerView && v.getId() == R.id.recyclerView) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View item = g.getChildAt(i);
                if (item instanceof FrameLayout && ((ViewGroup) item).getChildCount() == 1
                        && ((ViewGroup) item).getChildAt(0).getId() == R.id.imageView) out.add(item);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) courseCovers(g.getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void courseFromTheHomeCourseCardShowsItsTabsAndStoresAComment() throws Exception {
        Store.User u = AppDriver.member("13900001802", "王妈妈1802");
        BangActivity bang = AppDriver.main(u);
        Store.Course course = server.store().courses.get(0);
        List<View> covers = new ArrayList<>();
        RecyclerView home = AppDriver.first(AppDriver.tab(bang, 0).getView(), RecyclerView.class);
        for (int i = 0; i < home.getAdapter().getItemCount() && courseCovers(home, covers).isEmpty(); i++) {
            home.scrollToPosition(i);
            AppDriver.idle();
        }
        covers.get(0).performClick();
        CourseDetailActivity detail = (CourseDetailActivity) AppDriver.next();
        View decor = detail.getWindow().getDecorView();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(decor).containsAll(Arrays.asList(course.name, "详情", "目录", "评价", "提交评价")), 5000));
        ((EditText) decor.findViewById(R.id.appraise_text)).setText("讲得很清楚，孩子也爱听");
        View stars = decor.findViewById(R.id.appraise_rating);
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() - 1, 1, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars.getWidth() - 1, 1, 0));
        decor.findViewById(R.id.appraise_submit_button).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(decor).contains("讲得很清楚，孩子也爱听"), 10000));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(decor).contains("感谢你的评价"), 5000));
        assertEquals(u.uid, course.comments.get(0).uid);
        assertEquals(5, course.comments.get(0).rating);

        ((TabLayout) decor.findViewById(R.id.courseTabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(decor).containsAll(Arrays.asList(course.lessons.get(0).title, course.lessons.get(1).title)), 5000));
    }

    @Test
    public void wechatHomeRouteOpensTheClassroomTab() {
        BangActivity bang = AppDriver.main(AppDriver.member("13900001803", "王妈妈1803"));
        assertTrue(Routers.open(bang, "jzb://wechat_home"));
        Intent route = AppDriver.started(BangActivity.class);
        BangActivity again = (BangActivity) AppDriver.start(route);
        assertEquals(2, ((ViewPager) again.findViewById(R.id.mainViewPager)).getCurrentItem());
    }

    @Test
    public void catalogueFromTheClassroomPageListsEachCategorysCoursesAndOpensOne() throws Exception {
        BangActivity bang = AppDriver.main(AppDriver.member("13900001804", "王妈妈1804"));
        tap(AppDriver.showTab(bang, 2).findViewById(R.id.webView), server.baseUrl(), "课程精选");
        View decor = AppDriver.next(CourseListActivity.class).getWindow().getDecorView();
        List<Store.Course> all = server.store().courses;
        assertTrue(AppDriver.texts(decor).containsAll(Arrays.asList("全部", "升学规划", "亲子沟通",
                all.get(0).name, all.get(1).name, "￥19.9")));

        AppDriver.tap(decor, "亲子沟通");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.settle(5000);
        ViewPager pages = decor.findViewById(R.id.viewPager);
        View page = ((android.support.v4.app.FragmentActivity) pages.getContext()).getSupportFragmentManager()
                .getFragments().get(pages.getCurrentItem()).getView();
        assertEquals(Arrays.asList(all.get(2).name), names(page));
        AppDriver.tap(page, all.get(2).name);
        Intent detail = AppDriver.started(CourseDetailActivity.class);
        assertEquals(all.get(2).cid, detail.getLongExtra("id", 0));
    }

    /** The course names a course list shows. */
    private static List<String> names(View page) {
        List<String> out = new ArrayList<>();
        RecyclerView list = AppDriver.first(page, RecyclerView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.course_name)).getText().toString());
        }
        return out;
    }

    /** The course detail of the classroom page's link to course. */
    private CourseDetailActivity openFromClassroom(BangActivity bang, Store.Course course) throws Exception {
        tap(AppDriver.showTab(bang, 2).findViewById(R.id.webView), server.baseUrl(), course.name);
        CourseDetailActivity detail = (CourseDetailActivity) AppDriver.next();
        return detail;
    }

    /** Taps 支付宝支付 on the pay page the course's buy button opens; returns the pay page's browser. */
    private Activity payForCourse(View detail, Store.Course course) throws Exception {
        detail.findViewById(R.id.buttonPay).performClick();
        Intent pay = AppDriver.started(BrowserActivity.class);
        assertEquals(server.baseUrl() + "/pay/course/" + course.cid, pay.getStringExtra(BrowserActivity.EXTRA_URL));
        Activity browser = AppDriver.start(pay);
        tap(AppDriver.first(browser, WebView.class), pay.getStringExtra(BrowserActivity.EXTRA_URL), "支付宝支付");
        return browser;
    }

    @Test
    public void paidCourseOffersATrialThenThePayPageWhosePaymentStaysUnpaid() throws Exception {
        Store.User u = AppDriver.member("13900001805", "王妈妈1805");
        Store.Course course = server.store().courses.get(1);
        View decor = openFromClassroom(AppDriver.main(u), course).getWindow().getDecorView();
        String before = decor.getContext().getString(R.string.tips_info_before_trial_watch_video);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(decor).containsAll(Arrays.asList(before, "免费试看", "购买完整版")), 5000));

        String lesson = server.baseUrl() + "/media/lesson" + course.lessons.get(0).id + ".wav";
        assertTrue(AppDriver.fetch(lesson).startsWith("RIFF"));
        playable(lesson, 3000);
        decor.findViewById(R.id.buttonTry).performClick();
        AppDriver.idle();
        assertFalse(AppDriver.texts(decor).contains(before));
        VideoView player = decor.findViewById(R.id.videoView);
        assertTrue(AppDriver.waitTicking(player::isPlaying, 5000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(AppDriver.texts(decor).containsAll(Arrays.asList(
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
        Store.User u = AppDriver.member("13900001806", "王妈妈1806");
        Store.Course course = server.store().courses.get(2);
        BangActivity bang = AppDriver.main(u);
        View decor = openFromClassroom(bang, course).getWindow().getDecorView();
        PayTask.setResultStatusForTest("9000");
        try {
            Activity browser = payForCourse(decor, course);
            Store.Order order = server.store().orders.get(0);
            server.store().payOrder(order.tradeNo);
            WebView web = AppDriver.first(browser, WebView.class);
            assertTrue(AppDriver.waitUntil(() -> (server.baseUrl() + "/pay/finish/" + order.tradeNo).equals(shadowOf(web).getLastLoadedUrl()), 5000));
        } finally {
            PayTask.setResultStatusForTest("6001");
        }
        assertTrue(course.buyers.contains(u.uid));
        View again = openFromClassroom(bang, course).getWindow().getDecorView();
        assertTrue(AppDriver.waitUntil(() -> again.findViewById(R.id.videoView) != null && again.findViewById(R.id.videoView).isShown(), 5000));
        assertFalse(AppDriver.texts(again).contains("购买完整版"));
    }

    @Test
    public void aGroupsRecordedLessonPlaysInTheVideoScreen() {
        Store.User u = AppDriver.member("13900001807", "王妈妈1807");
        long group = server.store().groupVideos.keySet().iterator().next();
        Store.Lesson lesson = server.store().groupVideos.get(group).get(1);
        server.store().joinGroup(group, u.uid);
        AppDriver.main(u);
        // The group's card, from the group's link; its video row lists the recorded lessons.
        AppDriver.openLink("eduuforumnew://open?group_id=" + group);
        Activity card = AppDriver.next();
        View videos = card.findViewById(R.id.group_video_albums);
        assertTrue(AppDriver.waitUntil(() -> videos.isShown() && AppDriver.texts(videos).contains("群视频"), 10000));
        // The group has no lesson records to hear: no audio row.
        assertFalse(card.findViewById(R.id.group_audio_albums).isShown());
        videos.performClick();
        Intent lessons = AppDriver.started(LiveHistoryListActivity.class);
        Activity history = AppDriver.start(lessons);
        View decor = history.getWindow().getDecorView();
        assertTrue(AppDriver.waitTicking(() -> AppDriver.texts(decor).contains(lesson.title), 10000));
        AppDriver.tapRow(decor, lesson.title);
        Intent video = AppDriver.started(VideoActivity.class);
        ArrayList<Video> list = video.getParcelableArrayListExtra("video_list");
        assertEquals(1, video.getIntExtra("index", -1));
        assertEquals(lesson.title, list.get(1).name);
        // The recorded lessons play from the video host the app names (VideoCourse.URL_VIDEO).
        playable(list.get(1).url, 60000);
        Activity player = AppDriver.start(video);
        VideoView view = player.findViewById(R.id.videoView);
        assertTrue(AppDriver.waitTicking(view::isPlaying, 5000));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(player).contains(lesson.title), 5000));
    }

    @Test
    public void weChatPayNeedsWeChatAndAnswersCancelledUnlessPaid() throws Exception {
        Store.User u = AppDriver.member("13900001808", "王妈妈1808");
        Store.Course course = server.store().courses.get(1);
        View decor = openFromClassroom(AppDriver.main(u), course).getWindow().getDecorView();
        decor.findViewById(R.id.buttonPay).performClick();
        Intent pay = AppDriver.nextStarted(2000);
        Activity browser = AppDriver.start(pay);
        WebView web = AppDriver.first(browser, WebView.class);
        String page = pay.getStringExtra(BrowserActivity.EXTRA_URL);

        tap(web, page, "微信支付");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppDriver.nextStarted(500));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(browser.getPackageManager()).installPackage(weChat);
        tap(web, page, "微信支付");
        Intent answer = AppDriver.started(WXPayEntryActivity.class);
        AppDriver.start(answer);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());

        Store.Order order = server.store().orders.get(0);
        assertFalse(order.paid);
        WXAPIFactory.setPayAcceptedForTest(true);
        try {
            tap(web, page, "微信支付");
            server.store().payOrder(order.tradeNo);
            AppDriver.start(AppDriver.nextStarted(2000));
        } finally {
            WXAPIFactory.setPayAcceptedForTest(false);
        }
        String finish = server.baseUrl() + "/pay/finish/" + order.tradeNo;
        assertTrue(AppDriver.waitUntil(() -> finish.equals(shadowOf(web).getLastLoadedUrl()), 5000));
        assertTrue(course.buyers.contains(u.uid));
    }

    @Test
    public void aCommentPostedWhileTheArticleIsLeftShowsItsCountOnReturnThoughTheNetworkWentMeanwhile() {
        BangActivity bang = AppDriver.main(AppDriver.member("13900001809", "王妈妈1809"));
        new ChatClickSpan("https://m.portal.example/schoolclass/index#/dailypage?id=9").onClick(new TextView(bang));
        Activity article = AppDriver.next(ClassRoomBrowserActivity.class);
        article.findViewById(R.id.discuss_count).performClick();
        Activity comments = AppDriver.forward(article, ClassRoomCommentActivity.class);
        ((EditText) comments.findViewById(R.id.discuss_input)).setText("讲得很实用，收藏了");
        comments.findViewById(R.id.discuss_reply).performClick();
        assertTrue(AppDriver.waitUntil(() -> server.store().classroomComments("daily:9").size() == 1, 5000));
        // Before the user comes back, the device loses its network, as the system tells the app.
        shadowOf((ConnectivityManager) bang.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        bang.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.idle();
        AppDriver.close(comments);
        AppDriver.comeBack(article);
        assertEquals("1", ((TextView) article.findViewById(R.id.discuss_count)).getText().toString());
    }
}

package com.weltario.bang.start;

import static com.weltario.bang.start.AppDriver.find;
import static com.weltario.bang.start.AppDriver.row;
import static com.weltario.bang.start.AppDriver.started;
import static com.weltario.bang.start.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnera.develop.view.RatingBarView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.karumi.dexter.DexterActivity;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.app.ReportActivity;
import com.weltario.bang.app.UserInfoUpdateActivity;
import com.weltario.bang.app.myinfo.AddSchoolActivity;
import com.weltario.bang.app.myinfo.AddressActivity;
import com.weltario.bang.app.myinfo.SchoolListActivity;
import com.weltario.bang.chat.bean.ChatClickSpan;
import com.weltario.bang.fragment.ActivityReplaceFragment;
import com.weltario.bang.school.SchoolAlbumActivity;
import com.weltario.bang.school.SchoolAlbumViewActivity;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.school.SchoolNewsDetailsActivity;
import com.weltario.bang.school.SchoolNewsDiscussActivity;
import com.weltario.bang.school.SchoolPhotoUploadActivity;
import com.weltario.bang.school.SchoolPhotoUploadReviewActivity;
import com.weltario.bang.school.SchoolReputationActivity;
import com.weltario.bang.school.SchoolReviewActivity;
import com.weltario.bang.school.TargetSchoolActivity;
import com.weltario.bang.school.model.SchoolFilterResult;
import com.weltario.bang.util.AppPreferences;
import com.zentania.android.classroom.ClassRoomBrowserActivity;
import com.zentania.android.classroom.ClassRoomCommentActivity;
import com.zentania.android.ui.CounterpartsSchoolListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.Store;

/**
 * The school jobs, each reached as the app reaches it (the home tab's guide after the
 * start, a school row, the eduuforumnew school links, the schinfo and news pushes, a classroom
 * link in a chat message, profile editing's rows), against the stand-in backend; then
 * the rules and error paths they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the upload page reads the picked picture's size
public class SchoolJobsTest {

    private final StandInServer server = StandInApp.server();
    private static int phones;

    @After
    public void backendUp() {
        server.failing = false;
    }

    private Store.User member() {
        return server.store().addMember("1391717" + String.format("%04d", ++phones), "赵妈妈", "北京 海淀", "五年级");
    }

    private Store.School school(String name) {
        for (Store.School s : server.store().schools.values()) {
            if (s.name.equals(name)) return s;
        }
        throw new AssertionError(name);
    }

    /** The names of the schools a list holds. */
    static List<String> schools(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SchoolFilterResult.SchoolDetail) names.add(((SchoolFilterResult.SchoolDetail) item).name);
        }
        return names;
    }

    // ------------------------------------------------------------------

    @Test
    public void targetSchoolCardOpensAllSchoolsAndAFollowIsStoredAndListed() {
        Store.User u = member();
        // The home tab's advert trumpets were closed earlier, so it offers the target-school guide.
        StringBuilder closed = new StringBuilder();
        for (Store.Advert a : server.store().advertsOf(14)) closed.append(closed.length() > 0 ? "," : "").append(a.id);
        AppPreferences.getInstance(AppDriver.app()).setHomeTrumpet(u.uid, "[" + closed + "]");
        BangActivity bang = AppDriver.main(u);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.tabTexts(bang, 0).contains("关注目标校，获取招生资讯"), 15000));

        tap(AppDriver.tab(bang, 0).getView(), "关注目标校，获取招生资讯");
        Intent intent = started(TargetSchoolActivity.class);
        assertEquals(1, intent.getIntExtra("index", 0));
        Activity a = AppDriver.start(intent);
        AppDriver.assertShows(a, "人大附中");
        AppDriver.assertShows(a, "海淀实验小学");

        // Nearby: the device's last known place is by 人大附中; 北京四中 is farther than the stand-in's 5 km.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9700);
        here.setLongitude(116.3130);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        tap(a.findViewById(R.id.filter_area), "区域");
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(a.findViewById(R.id.filter_list), "附近学校");
        AppDriver.next(DexterActivity.class);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.school_list)).getRefreshableView();
        assertTrue(AppDriver.waitUntil(() -> schools(list).equals(Arrays.asList("人大附中", "海淀实验小学")), 10000));

        row(a.findViewById(R.id.school_list), "人大附中").findViewById(R.id.join_btn).performClick();
        int id = school("人大附中").id;
        assertTrue(AppDriver.waitUntil(() -> u.schools.contains(id), 5000));
        assertTrue(AppDriver.waitUntil(() -> "已关注".equals(String.valueOf(((TextView) row(a.findViewById(R.id.school_list),
                "人大附中").findViewById(R.id.join_btn)).getText())), 5000));

        tap(a.findViewById(R.id.tabContainer), "关注");
        View followed = a.findViewById(R.id.followed_school_list);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(followed).contains("人大附中"), 10000));
        assertTrue(!AppDriver.texts(followed).contains("海淀实验小学"));
        // A school row opens its page.
        tap(followed, "人大附中");
        assertEquals(id, started(SchoolDetailActivity.class).getIntExtra("id", 0));
    }

    // ------------------------------------------------------------------

    @Test
    public void schoolInfoLinkOpensSchoolPageWithItsFollowersThreadsAndCounterparts() {
        Store.User u = member();
        AppDriver.signIn(u);
        Store.School s = school("人大附中");
        AppDriver.openLink("eduuforumnew://open?page=school_info&school_id=" + s.id);
        Activity a = AppDriver.next(SchoolDetailActivity.class);
        AppDriver.assertShows(a, "人大附中2026年招生简章发布");
        assertTrue(reveal(AppDriver.first(a, RecyclerView.class), "对口小学"));
        assertTrue(reveal(AppDriver.first(a, RecyclerView.class), "人大附中开放日见闻"));
        AppDriver.first(a, RecyclerView.class).scrollToPosition(0);
        AppDriver.idle();

        tap(a, "关注");
        assertTrue(AppDriver.waitUntil(() -> u.schools.contains(s.id), 5000));
        AppDriver.assertShows(a, "已关注");
        String followers = server.store().schoolFollowers(s.id).size() + "人关注";
        AppDriver.assertShows(a, followers);
        tap(a, followers);
        AppDriver.started(GroupInfoActivity.class);

        assertTrue(reveal(AppDriver.first(a, RecyclerView.class), "对口小学"));
        tap(a, "对口小学");
        Activity counterparts = AppDriver.next(CounterpartsSchoolListActivity.class);
        AppDriver.assertShows(counterparts, "海淀实验小学");
        tap(counterparts, "海淀实验小学");
        assertEquals(school("海淀实验小学").id, started(SchoolDetailActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void schoolInfoPushOpensSchoolPageThroughMainScreen() {
        AppDriver.signIn(member());
        Store.School s = school("北京四中");
        AppDriver.tapNotification(AppDriver.push("{\"type\":\"schinfo\",\"title\":\"北京四中开放日\",\"summary\":\"本周六开放\",\"schid\":" + s.id + "}"));
        AppDriver.next(BangActivity.class);
        assertEquals(s.id, started(SchoolDetailActivity.class).getIntExtra("id", 0));
    }

    // ------------------------------------------------------------------

    @Test
    public void albumLinkListsPhotosAndAnUploadedPictureIsListedAfter() throws Exception {
        Store.User u = member();
        AppDriver.signIn(u);
        Store.School s = school("人大附中");
        AppDriver.openLink("eduuforumnew://open?page=school_album&school_id=" + s.id);
        Activity a = AppDriver.next(SchoolAlbumActivity.class);
        AppDriver.assertShows(a, "校园一角");

        Activity upload = describePicture(a, "开学典礼合影");
        tap(upload, "发送");
        // The upload runs in BackgroundTask: the picture to the forum upload, then a reply to the album thread.
        assertTrue(AppDriver.waitUntil(() -> !server.store().albumPhotos(s).isEmpty()
                && "开学典礼合影".equals(server.store().albumPhotos(s).get(0).content), 10000));
        assertEquals(u.uid, server.store().albumPhotos(s).get(0).authorId);
        // The album hears the upload finish and lists the new picture.
        AppDriver.assertShows(a, "开学典礼合影");

        // A tap on the picture opens the viewer on it.
        View card = find(a, "开学典礼合影");
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        View photo = card.findViewById(R.id.imageView);
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Activity viewer = AppDriver.next(SchoolAlbumViewActivity.class);
        AppDriver.assertShows(viewer, "开学典礼合影");
    }

    // ------------------------------------------------------------------

    /** Taps the last star of a rating bar: five stars. */
    static void rateFive(View bar) {
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() - 1, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle();
    }

    /** The rating bars under the view. */
    static List<RatingBarView> ratingBars(View v, List<RatingBarView> into) {
        if (v instanceof RatingBarView && v.isShown()) into.add((RatingBarView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) ratingBars(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    @Test
    public void appraiseLinkShowsReviewsAReviewWrittenIsListedAndOneIsReported() {
        Store.User u = member();
        AppDriver.signIn(u);
        Store.School s = school("人大附中");
        AppDriver.openLink("eduuforumnew://open?page=school_appraise&school_id=" + s.id);
        Activity a = AppDriver.next(SchoolReputationActivity.class);
        AppDriver.assertShows(a, "师资很强，学风好，孩子在这里很开心。");

        tap(a, a.getString(R.string.reputation_write_entrance));
        Activity write = AppDriver.next(SchoolReviewActivity.class);
        rateFive(write.findViewById(R.id.generalRating));
        for (RatingBarView bar : ratingBars(write.findViewById(R.id.individualRatingList), new ArrayList<>())) rateFive(bar);
        ((EditText) write.findViewById(R.id.reviewEdit)).setText("老师认真负责，课外活动也很丰富。");
        tap(write, a.getString(R.string.submit));
        assertTrue(AppDriver.waitUntil(() -> server.store().reviewBy(s.id, u.uid) != null, 5000));
        Store.Review mine = server.store().reviewBy(s.id, u.uid);
        assertEquals(5, mine.level);
        assertEquals(Integer.valueOf(5), mine.scores.get("teacher"));
        assertTrue(AppDriver.waitUntil(write::isFinishing, 5000));
        // The reputation page hears of the new review and lists it.
        AppDriver.assertShows(a, "老师认真负责，课外活动也很丰富。");

        // 举报 on the editor's review goes to the report screen with that review.
        assertTrue(reveal(AppDriver.first(a, RecyclerView.class), "师资很强，学风好，孩子在这里很开心。"));
        View card = row(AppDriver.first(a, RecyclerView.class), "师资很强，学风好，孩子在这里很开心。");
        card.findViewById(R.id.reportReview).performClick();
        Activity report = AppDriver.next(ReportActivity.class);
        AppDriver.assertShows(report, "广告");
        tap(report, "广告");
        tap(report, "提交");
        Store.Review editors = server.store().reviews.get(server.store().reviews.indexOf(mine) + 1);
        List<Store.Report> reports = server.store().reports;
        assertTrue(AppDriver.waitUntil(() -> !reports.isEmpty()
                && reports.get(reports.size() - 1).targetId.equals(String.valueOf(editors.id)), 5000));
        assertEquals("1", reports.get(reports.size() - 1).reason);
    }

    // ------------------------------------------------------------------

    private Store.SchoolNews news(String title) {
        for (Store.SchoolNews n : server.store().schoolNews) {
            if (n.title.equals(title)) return n;
        }
        throw new AssertionError(title);
    }

    @Test
    public void newsPushOpensTheArticle() {
        AppDriver.signIn(member());
        Store.SchoolNews n = server.store().schoolNews(school("北京四中").id, "北京四中开放日通知", "<p>本周六上午开放校园。</p>");
        server.store().discuss(n, server.store().addMember("13917170999", "钱爸爸", "北京 西城", "初一").uid, "一定去看看");
        AppDriver.tapNotification(AppDriver.push("{\"type\":\"news\",\"title\":\"学校新闻\",\"summary\":\"北京四中开放日通知\",\"nid\":" + n.id + "}"));
        Intent article = started(SchoolNewsDetailsActivity.class);
        assertEquals(n.id, article.getLongExtra("id", 0));
        Activity news = AppDriver.start(article);
        assertTrue(AppDriver.waitUntil(() -> "1".equals(((TextView) news.findViewById(R.id.discuss_count)).getText().toString()), 5000));
        WebView web = news.findViewById(R.id.school_news_container);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("北京四中-新闻动态"));
    }

    @Test
    public void schoolNewsFromSchoolPageTakesACommentThatIsStoredAndListed() {
        Store.User u = member();
        AppDriver.signIn(u);
        Store.School s = school("人大附中");
        AppDriver.openLink("eduuforumnew://open?page=school_info&school_id=" + s.id);
        Activity page = AppDriver.next();
        AppDriver.assertShows(page, "人大附中2026年招生简章发布");
        tap(page, "人大附中2026年招生简章发布");
        Activity list = AppDriver.next(ActivityReplaceFragment.class);
        AppDriver.assertShows(list, "人大附中2026年招生简章发布");
        tap(list, "人大附中2026年招生简章发布");
        Activity news = AppDriver.next(SchoolNewsDetailsActivity.class);
        // The article page's template has loaded: the app fills it in.
        WebView web = news.findViewById(R.id.school_news_container);
        assertEquals("file:///android_asset/newsTemplate.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("人大附中-新闻动态"));

        ((EditText) news.findViewById(R.id.discuss_input)).setText("请问今年的报名材料有哪些？");
        news.findViewById(R.id.discuss_reply).performClick();
        Store.SchoolNews n = news("人大附中2026年招生简章发布");
        assertTrue(AppDriver.waitUntil(() -> n.discussions.size() == 1, 5000));
        assertEquals(u.uid, n.discussions.get(0).uid);
        assertTrue(AppDriver.waitUntil(() -> "1".equals(((TextView) news.findViewById(R.id.discuss_count)).getText().toString()), 5000));

        news.findViewById(R.id.discuss_count).performClick();
        Activity discuss = AppDriver.next(SchoolNewsDiscussActivity.class);
        AppDriver.assertShows(discuss, "请问今年的报名材料有哪些？");
    }

    @Test
    public void schoolNewsLinkEndingWithItsIdOpensTheArticle() {
        AppDriver.signIn(member());
        Store.SchoolNews n = server.store().schoolNews(school("北京四中").id, "北京四中开放日通知", "<p>本周六上午开放校园。</p>");
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        new ChatClickSpan("https://m.portal.example/schoolnews/detail?newsId=" + n.id).onClick(new TextView(chat));
        assertEquals(n.id, started(SchoolNewsDetailsActivity.class).getLongExtra("id", 0));
    }

    @Test
    public void classroomItemCommentsTakeACommentThatIsStoredAndListed() {
        Store.User u = member();
        AppDriver.signIn(u);
        // A classroom article's link in a chat message (its text view on a screen), tapped, opens the article's page.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        new ChatClickSpan("https://m.portal.example/schoolclass/index#/dailypage?id=8").onClick(new TextView(chat));
        Activity article = AppDriver.next(ClassRoomBrowserActivity.class);
        article.findViewById(R.id.discuss_count).performClick();
        Activity comments = AppDriver.next(ClassRoomCommentActivity.class);
        AppDriver.assertShows(comments, "还没有评论");

        ((EditText) comments.findViewById(R.id.discuss_input)).setText("讲得很实用，收藏了");
        comments.findViewById(R.id.discuss_reply).performClick();
        assertTrue(AppDriver.waitUntil(() -> server.store().classroomComments("daily:8").size() == 1, 5000));
        assertEquals(u.uid, server.store().classroomComments("daily:8").get(0).uid);
        AppDriver.assertShows(comments, "讲得很实用，收藏了");
        assertTrue(AppDriver.waitUntil(() -> "1".equals(((TextView) comments.findViewById(R.id.discuss_count)).getText().toString()), 5000));
    }

    // ------------------------------------------------------------------

    @Test
    public void profileSchoolsAndAddressAreStoredAndListed() {
        Store.User u = member();
        BangActivity bang = AppDriver.main(u);
        // The Mine tab's profile row opens profile editing, whose 我的学校 row opens the school list.
        AppDriver.showTab(bang, 4).findViewById(R.id.layout_user_info).performClick();
        Activity profile = AppDriver.next(UserInfoUpdateActivity.class);
        profile.findViewById(R.id.tvSchoolWrapper).performClick();
        Activity schools = AppDriver.next(SchoolListActivity.class);
        // With no school yet, the list asks which kind to add.
        assertTrue(AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog(), "初中") != null, 5000));
        tap(AppDriver.dialog(), "初中");
        Intent addIntent = started(AddSchoolActivity.class);
        Activity add = AppDriver.start(addIntent);
        ((EditText) add.findViewById(R.id.edit_school)).setText("人大");
        tapPopup(add, "人大附中");
        // The chosen name searches again, and its answer turns the shared popup back to schools whenever it
        // comes: the year is picked once the year button's list stays.
        AppDriver.settle(3000);
        assertTrue(AppDriver.waitUntil(() -> {
            add.findViewById(R.id.edit_time).performClick();
            AppDriver.idle();
            return pickFromPopup(add, "2024") && "2024".equals(((TextView) add.findViewById(R.id.edit_time)).getText().toString());
        }, 8000));
        tap(add, "确定");
        assertTrue(AppDriver.waitUntil(add::isFinishing, 5000));
        assertEquals(1, server.store().experiencesOf(u.uid).size());
        Store.Experience e = server.store().experiencesOf(u.uid).get(0);
        assertEquals(2, e.type);
        assertEquals("2024", e.entrance);
        assertEquals(school("人大附中").id, e.schoolId);
        // The list hears the result, offers a review of the school, and lists it.
        shadowOf(schools).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        AppDriver.idle();
        tap(AppDriver.dialog(), "先不用了");
        AppDriver.assertShows(schools, "人大附中");
        AppDriver.assertShows(schools, "初中");

        // Profile editing's address row opens the address form.
        profile.findViewById(R.id.home_addr_wrapper).performClick();
        Activity address = AppDriver.next(AddressActivity.class);
        ((EditText) address.findViewById(R.id.tvName)).setText("赵妈妈");
        ((EditText) address.findViewById(R.id.tvPhone)).setText("13917171234");
        address.findViewById(R.id.tvAddr).performClick();
        AppDriver.idle();
        tap(AppDriver.dialog(), "确定");
        ((EditText) address.findViewById(R.id.tvAddrDetail)).setText("中关村大街1号");
        tap(address.findViewById(R.id.appTitle), "确定");
        assertTrue(AppDriver.waitUntil(address::isFinishing, 5000));
        Store.Address stored = server.store().addresses.get(u.uid);
        assertEquals("赵妈妈", stored.receiver);
        assertEquals("13917171234", stored.mobile);
        assertEquals("北京市", stored.province);
        // Opened again, the form shows the stored address.
        profile.findViewById(R.id.home_addr_wrapper).performClick();
        Activity again = AppDriver.next(AddressActivity.class);
        assertTrue(AppDriver.waitUntil(() -> "中关村大街1号".equals(((EditText) again.findViewById(R.id.tvAddrDetail))
                .getText().toString()), 5000));
        assertEquals("北京市 北京市 东城区", ((TextView) again.findViewById(R.id.tvAddr)).getText().toString());
    }

    @Test
    public void schoolNameEditedAfterPickingASuggestionIsAddedAsTyped() {
        Store.User u = member();
        AppDriver.signIn(u);
        Activity add = AppDriver.start(new Intent(AppDriver.app(), AddSchoolActivity.class).putExtra("from", 1));
        ((EditText) add.findViewById(R.id.edit_school)).setText("人大");
        tapPopup(add, "人大附中");
        // The user then types another name: that name is added, not the school picked before.
        ((EditText) add.findViewById(R.id.edit_school)).setText("人大附中朝阳学校");
        AppDriver.settle(3000);
        assertTrue(AppDriver.waitUntil(() -> {
            add.findViewById(R.id.edit_time).performClick();
            AppDriver.idle();
            return pickFromPopup(add, "2024") && "2024".equals(((TextView) add.findViewById(R.id.edit_time)).getText().toString());
        }, 8000));
        tap(add, "确定");
        assertTrue(AppDriver.waitUntil(add::isFinishing, 5000));
        Store.Experience e = server.store().experiencesOf(u.uid).get(0);
        assertEquals(0, e.schoolId);
        assertEquals("人大附中朝阳学校", java.net.URLDecoder.decode(e.name));
    }

    /** Taps the row showing the text in the list of the activity's shown popup. */
    private static void tapPopup(Activity a, String text) {
        assertTrue(AppDriver.waitUntil(() -> pickFromPopup(a, text), 5000));
        AppDriver.idle();
    }

    private static boolean pickFromPopup(Activity a, String text) {
        ShadowWindowManagerImpl wm = Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE));
        for (View root : wm.getViews()) {
            ListView list = root == a.getWindow().getDecorView() ? null : AppDriver.first(root, ListView.class);
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (find(row, text) != null) {
                    list.performItemClick(row, i, list.getAdapter().getItemId(i));
                    return true;
                }
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ rules and errors

    @Test
    public void reviewWithoutRatingOrTextAndEmptyCommentAreRefused() {
        Store.User u = member();
        AppDriver.signIn(u);
        Store.School s = school("北京四中");
        AppDriver.openLink("eduuforumnew://open?page=school_appraise&school_id=" + s.id);
        Activity a = AppDriver.next();
        tap(a, a.getString(R.string.reputation_write_entrance));
        Activity write = AppDriver.next(SchoolReviewActivity.class);
        tap(write, "提交");
        assertEquals("请给总体评价打分", ShadowToast.getTextOfLatestToast());
        rateFive(write.findViewById(R.id.generalRating));
        tap(write, "提交");
        assertEquals("请给师资打分", ShadowToast.getTextOfLatestToast());
        for (RatingBarView bar : ratingBars(write.findViewById(R.id.individualRatingList), new ArrayList<>())) rateFive(bar);
        ((EditText) write.findViewById(R.id.reviewEdit)).setText("   ");
        tap(write, "提交");
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.reviewEdit)).setText("还不错");
        tap(write, "提交");
        assertEquals("评价内容太短了", ShadowToast.getTextOfLatestToast());
        AppDriver.settle(1000);
        assertEquals(null, server.store().reviewBy(s.id, u.uid));

        // A news comment of blanks is not sent.
        Store.SchoolNews n = server.store().schoolNews(s.id, "北京四中运动会", "<p>秋季运动会圆满结束。</p>");
        AppDriver.tapNotification(AppDriver.push("{\"type\":\"news\",\"title\":\"学校新闻\",\"summary\":\"北京四中运动会\",\"nid\":" + n.id + "}"));
        Activity news = AppDriver.next(SchoolNewsDetailsActivity.class);
        ((EditText) news.findViewById(R.id.discuss_input)).setText("  ");
        news.findViewById(R.id.discuss_reply).performClick();
        assertEquals("请先输入评论内容", ShadowToast.getTextOfLatestToast());
        AppDriver.settle(1000);
        assertTrue(n.discussions.isEmpty());
    }

    /**
     * On the album: the camera button's 相册 asks the image chooser for a gallery picture, the
     * picture is previewed, then described on the upload page; returns that page.
     */
    private static Activity describePicture(Activity album, String summary) throws IOException {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        album.findViewById(R.id.fab).performClick();
        AppDriver.idle();
        tap(AppDriver.dialog(), "相册");
        Intent pick = AppDriver.nextStarted(2000);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(480, 360))));
        AppDriver.next(DexterActivity.class);
        Activity review = AppDriver.next(SchoolPhotoUploadReviewActivity.class);
        tap(review, "下一步");
        Activity upload = AppDriver.next(SchoolPhotoUploadActivity.class);
        ((EditText) upload.findViewById(R.id.photoUploadSummary)).setText(summary);
        return upload;
    }

    @Test
    public void serverErrorsShowTheAppsMessageAndAFailedUploadIsKeptToSendAgain() throws Exception {
        Store.User u = member();
        AppDriver.signIn(u);
        Store.School s = school("北京四中");
        server.failing = true;
        AppDriver.openLink("eduuforumnew://open?page=school_appraise&school_id=" + s.id);
        AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> "获取服务器数据失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        server.failing = false;

        AppDriver.openLink("eduuforumnew://open?page=school_album&school_id=" + s.id);

        Activity album = AppDriver.next();
        Activity upload = describePicture(album, "雨后的操场");
        server.failing = true;
        tap(upload, "发送");
        assertTrue(AppDriver.waitUntil(() -> album.findViewById(R.id.uploadFailLayout).isShown(), 10000));
        assertEquals("发送失败，已保存到草稿箱", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().albumPhotos(s).isEmpty());
        // 重新上传 sends the kept picture once the backend answers again.
        server.failing = false;
        album.findViewById(R.id.reUpload).performClick();
        assertTrue(AppDriver.waitUntil(() -> !server.store().albumPhotos(s).isEmpty(), 10000));
        assertEquals("雨后的操场", server.store().albumPhotos(s).get(0).content);
        AppDriver.assertShows(album, "雨后的操场");
    }

    /** A picture file on the device, as the gallery would hand it. */
    private static File picture(int width, int height) throws IOException {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(70, 130, 180));
        File f = new File(AppDriver.app().getExternalFilesDir(null), "picture" + width + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Scrolls the list row by row until it shows the text. */
    static boolean reveal(RecyclerView list, String text) {
        for (int i = 0; find(list, text) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.idle();
        }
        return find(list, text) != null;
    }

    @Test
    public void albumThatCannotBeLoadedSaysSo() {
        AppDriver.signIn(member());
        Store.School s = school("北京四中");
        server.failing = true;
        try {
            AppDriver.openLink("eduuforumnew://open?page=school_album&school_id=" + s.id);
            AppDriver.next(SchoolAlbumActivity.class);
            assertTrue(AppDriver.waitUntil(() -> "获取服务器数据失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        } finally {
            server.failing = false;
        }
    }

    /** An upload the backend refuses (the member signed in on another phone) is kept to send again. */
    @Test
    public void anUploadTheBackendRefusesIsKeptToSendAgain() throws Exception {
        Store.User u = member();
        AppDriver.signIn(u);
        AppDriver.openLink("eduuforumnew://open?page=school_album&school_id=" + school("北京四中").id);
        Activity album = AppDriver.next();
        Activity upload = describePicture(album, "操场的早晨");
        u.password = "secret123";
        server.store().login(u.mobile, u.password);
        tap(upload, "发送");
        assertTrue(AppDriver.waitUntil(() -> album.findViewById(R.id.uploadFailLayout).isShown(), 10000));
    }

    @Test
    public void schoolPageThatCannotBeLoadedStopsLoading() {
        AppDriver.signIn(member());
        Store.School s = school("北京四中");
        server.failing = true;
        AppDriver.openLink("eduuforumnew://open?page=school_info&school_id=" + s.id);
        Activity a = AppDriver.next(SchoolDetailActivity.class);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.first(a, android.widget.ProgressBar.class) == null, 5000));
    }

    @Test
    public void schoolPageRefreshThatFailsStopsRefreshing() {
        AppDriver.signIn(member());
        AppDriver.openLink("eduuforumnew://open?page=school_info&school_id=" + school("人大附中").id);
        Activity a = AppDriver.next(SchoolDetailActivity.class);
        AppDriver.assertShows(a, "人大附中2026年招生简章发布");
        cn.bingoogolapple.refreshlayout.BGARefreshLayout layout = a.findViewById(R.id.refreshLayout);
        int asked = server.requests.size();
        server.failing = true;
        AppDriver.pull(AppDriver.first(a, RecyclerView.class));
        // The pull asks again for the page and its comments; both fail, and the refresh ends.
        assertTrue(AppDriver.waitUntil(() -> server.requests.subList(asked, server.requests.size()).toString().contains("/tag")
                && layout.getCurrentRefreshStatus() == cn.bingoogolapple.refreshlayout.BGARefreshLayout.RefreshStatus.IDLE, 5000));
    }

    /** The school page's album of two photos stays on the photo shown: the reader pages it. */
    @Test
    public void schoolPageAlbumDoesNotTurnByItself() {
        Store.User u = member();
        AppDriver.signIn(u);
        Store.School s = school("北京四中");
        List<Store.Post> added = Arrays.asList(server.store().schoolPhoto(s, u.uid, "操场"), server.store().schoolPhoto(s, u.uid, "食堂"));
        try {
            AppDriver.openLink("eduuforumnew://open?page=school_info&school_id=" + s.id);
            Activity a = AppDriver.next(SchoolDetailActivity.class);
            AppDriver.assertShows(a, "共2张");
            com.bigkoo.convenientbanner.ConvenientBanner<?> album = AppDriver.first(a, com.bigkoo.convenientbanner.ConvenientBanner.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals(0, album.getCurrentItem());
        } finally {
            server.store().threads.get(s.albumTid).posts.removeAll(added);
        }
    }

    /** An album card recycled while its photo loads keeps the photo it now shows when that load ends. */
    @Test
    public void albumCardRecycledDuringALoadKeepsItsNewPhoto() {
        Store.User u = member();
        AppDriver.signIn(u);
        Store.School s = school("北京四中");
        List<Store.Post> added = Arrays.asList(server.store().schoolPhoto(s, u.uid, "操场"), server.store().schoolPhoto(s, u.uid, "食堂"));
        try {
            AppDriver.openLink("eduuforumnew://open?page=school_album&school_id=" + s.id);
            Activity a = AppDriver.next(SchoolAlbumActivity.class);
            AppDriver.assertShows(a, "食堂");
            RecyclerView list = AppDriver.first(a, RecyclerView.class);
            com.weltario.bang.school.adapter.SchoolAlbumAdapter adapter = (com.weltario.bang.school.adapter.SchoolAlbumAdapter) list.getAdapter();
            com.weltario.bang.school.album.holder.PhotoItemHolder card = adapter.createHolder(list, 0);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
            adapter.bindPhoto(card, 1);
            assertTrue(AppDriver.waitUntil(() -> card.photoImage.getScaleType() == android.widget.ImageView.ScaleType.CENTER_CROP, 10000));
            // The card starts loading photo 0, then is recycled for photo 1, which comes from memory at once.
            adapter.bindPhoto(card, 0);
            adapter.bindPhoto(card, 1);
            assertEquals(android.widget.ImageView.ScaleType.CENTER_CROP, card.photoImage.getScaleType());
            android.graphics.drawable.Drawable shown = card.photoImage.getDrawable();
            // photo 0's late result, in the time its load takes, leaves the card on photo 1
            assertFalse(AppDriver.waitUntil(() -> card.photoImage.getDrawable() != shown, 2000));
        } finally {
            server.store().threads.get(s.albumTid).posts.removeAll(added);
        }
    }

    /** A long review's 全文 is shown and expands it; its card, recycled for a short review, fits that one. */
    @Test
    public void expandedReviewCardRecycledForAShortReviewFitsIt() {
        Store.User u = member();
        AppDriver.signIn(u);
        Store.School s = school("北京四中");
        String text = "第一行\n第二行\n第三行\n第四行\n第五行\n第六行\n第七行\n第八行";
        List<Store.Review> added = Arrays.asList(server.store().review(s.id, member().uid, 4, "还不错", false),
                server.store().review(s.id, u.uid, 5, text, false));
        try {
            AppDriver.openLink("eduuforumnew://open?page=school_appraise&school_id=" + s.id);
            Activity a = AppDriver.next(SchoolReputationActivity.class);
            AppDriver.assertShows(a, "第八行");
            RecyclerView list = AppDriver.first(a, RecyclerView.class);
            View card = row(list, text);
            ViewGroup review = card.findViewById(R.id.reviewContent);
            assertTrue(Color.alpha(find(review, text).getCurrentTextColor()) > 0);
            int collapsed = review.getHeight();
            assertTrue(find(review, "全文").getWidth() > 0);
            tap(review, "全文");
            AppDriver.later(500);
            assertTrue(review.getHeight() > collapsed);
            RecyclerView.ViewHolder holder = list.getChildViewHolder(card);
            list.getAdapter().onBindViewHolder(holder, 1 - holder.getAdapterPosition());
            AppDriver.idle();
            assertEquals(find(review, "还不错").getHeight(), review.getHeight());
        } finally {
            server.store().reviews.removeAll(added);
        }
    }
}

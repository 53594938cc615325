package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.BrowserActivity;
import com.zentania.android.examdata.ExamDataListActivity;
import com.zentania.android.examdata.ExamDataPaidListActivity;
import com.zentania.android.examdata.ExamIntroduceActivity;
import com.zentania.android.examdata.ExamPdfActivity;
import com.zentania.android.examdata.pay.ExamPayActivity;
import com.zentania.android.course.CourseListActivity;
import com.zentania.android.order.OrderListActivity;
import com.zentania.android.util.FileCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;
import standin.Store;

/** The exam paper jobs, from the main screen after the start, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ExamJobsTest {

    private final StandInServer server = StandInApp.server();

    /** The home tab's exam card, scrolled into view. */
    static View examCard(BangActivity bang) {
        AppDriver.settle(8000);
        RecyclerView home = AppDriver.first(AppDriver.tab(bang, 0).getView(), RecyclerView.class);
        for (int i = 0; i < home.getAdapter().getItemCount(); i++) {
            home.scrollToPosition(i);
            AppDriver.idle();
            for (int j = 0; j < home.getChildCount(); j++) {
                View row = home.getChildAt(j);
                if (row.findViewById(R.id.price) != null && row.findViewById(R.id.icon) != null && row.findViewById(R.id.type) != null) return row;
            }
        }
        return null;
    }

    /** The device's network: wifi or mobile data, as the phone reports it. */
    static void onNetwork(int type, String name) {
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(type, info);
    }

    /** The exam paper list, reached from the home card through the introduction. */
    static Activity paperList(BangActivity bang) {
        examCard(bang).performClick();
        Activity a = AppDriver.next(ExamIntroduceActivity.class);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(a).contains(StandInApp.server().store().examSeries.get(0).intro), 5000));
        a.findViewById(R.id.jumpButton).performClick();
        Activity papers = AppDriver.next(ExamDataListActivity.class);
        return papers;
    }

    @Test
    public void examCardOpensTheIntroductionThenTheListWhoseFiltersNarrowIt() {
        BangActivity bang = AppDriver.main(AppDriver.member("13900001811", "王妈妈1811"));
        View decor = paperList(bang).getWindow().getDecorView();
        List<Store.Paper> papers = server.store().papers;
        for (Store.Paper p : papers) assertTrue(p.title, AppDriver.texts(decor).contains(p.title));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(decor).containsAll(Arrays.asList("限免", "¥3", "1.17M")), 5000));

        AppDriver.tap(decor, "全部科目");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.tap(decor, "语文");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.settle(3000);
        for (Store.Paper p : papers) {
            assertEquals(p.title, p.subject.equals("2"), AppDriver.texts(decor).contains(p.title));
        }
    }

    /** The page the paper viewer's web view shows. */
    static String viewerPage(Activity pdf) {
        return shadowOf((WebView) pdf.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void aFreePaperDownloadsIsCachedAndShown() throws Exception {
        Store.User u = AppDriver.member("13900001812", "王妈妈1812");
        BangActivity bang = AppDriver.main(u);
        onNetwork(ConnectivityManager.TYPE_WIFI, "WIFI");
        View decor = paperList(bang).getWindow().getDecorView();
        Store.Paper free = server.store().papers.get(0);
        AppDriver.tap(decor, free.title);
        Intent open = AppDriver.started(ExamPdfActivity.class);
        String file = server.baseUrl() + "/media/paper" + free.id + ".pdf";
        assertEquals(file, open.getStringExtra("file"));
        Activity pdf = AppDriver.start(open);
        assertTrue(AppDriver.waitTicking(() -> String.valueOf(viewerPage(pdf)).contains("viewer.html?file="), 10000));
        File cached = new File(viewerPage(pdf).substring(viewerPage(pdf).indexOf("file=") + 5));
        assertTrue(FileCache.isCached(pdf, file));
        assertTrue(new String(Files.readAllBytes(cached.toPath()), "US-ASCII").contains("paper " + free.id));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(pdf).contains(free.title), 5000));

        int fetched = Collections.frequency(server.requests, "GET /media/paper" + free.id + ".pdf");
        Activity again = AppDriver.start(open);
        assertTrue(AppDriver.waitTicking(() -> String.valueOf(viewerPage(again)).contains("viewer.html?file="), 10000));
        assertEquals(viewerPage(pdf), viewerPage(again));
        assertEquals(fetched, Collections.frequency(server.requests, "GET /media/paper" + free.id + ".pdf"));

        // The reader gives the paper five stars and has it mailed (a wrong address is refused): the service keeps both.
        View stars = again.findViewById(R.id.evaluateStar);
        long t = SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, stars.getWidth() - 1, 1, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, stars.getWidth() - 1, 1, 0));
        assertTrue(AppDriver.waitUntil(() -> Integer.valueOf(5).equals(free.marks.get(u.uid)), 5000));
        again.findViewById(R.id.sendMail).performClick();
        MaterialDialog mail = (MaterialDialog) ShadowDialog.getLatestDialog();
        mail.getInputEditText().setText("wang@");
        assertFalse(mail.getActionButton(DialogAction.POSITIVE).isEnabled());
        mail.getInputEditText().setText("wang@example.com");
        mail.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppDriver.waitUntil(() -> !server.store().paperMails.isEmpty(), 5000));
        assertEquals("wang@example.com", server.store().paperMails.get(0).email);
        assertEquals(String.valueOf(free.id), server.store().paperMails.get(0).sign);
        // The list, loaded again (the card now opens it at once), has the paper as rated: it opens without the rating row.
        examCard(bang).performClick();
        View papers = AppDriver.next(ExamDataListActivity.class).getWindow().getDecorView();
        AppDriver.tap(papers, free.title);
        assertTrue(AppDriver.nextStarted(2000).getBooleanExtra("isMark", false));
    }

    @Test
    public void theViewerPageAndItsBridgeComeFromTheAppAndThePagesItReportsShow() throws Exception {
        BangActivity bang = AppDriver.main(AppDriver.member("13900001817", "王妈妈1817"));
        onNetwork(ConnectivityManager.TYPE_WIFI, "WIFI");
        View decor = paperList(bang).getWindow().getDecorView();
        AppDriver.tap(decor, server.store().papers.get(0).title);
        Activity pdf = AppDriver.start(AppDriver.nextStarted(2000));
        assertTrue(AppDriver.waitTicking(() -> String.valueOf(viewerPage(pdf)).contains("viewer.html?file="), 10000));
        assertTrue(viewerPage(pdf).startsWith("file:///android_asset/pdfFrame/web/viewer.html?file=/"));
        // What the page loads (its style sheet, pdf.js, its worker and the page viewer) is in the app's assets.
        String html = new String(pdf.getAssets().open("pdfFrame/web/viewer.html").readAllBytes(), "UTF-8");
        Matcher m = Pattern.compile("(?:src|href)=\"([^\"]+)\"|workerSrc = '([^']+)'").matcher(html);
        List<String> loaded = new ArrayList<>();
        while (m.find()) {
            String path = m.group(1) != null ? m.group(1) : m.group(2);
            loaded.add(path);
            pdf.getAssets().open(URI.create("pdfFrame/web/").resolve(path).getPath()).close();
        }
        assertEquals(Arrays.asList("pdf_viewer.css", "compatibility.js", "../build/pdf.min.js", "pdf_viewer.js",
                "../build/pdf.worker.min.js"), loaded);

        // Once the page is under way, the viewer gets the bridge script that reports back to the app.
        WebView web = pdf.findViewById(R.id.webView);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
        String bridge = shadowOf(web).getLastLoadedUrl();
        assertTrue(bridge.startsWith("javascript:"));
        for (String handler : new String[]{"pagesCount", "pageNumber", "userClick"}) assertTrue(bridge.contains("'" + handler + "'"));
        // The paper's one page shown, the bridge's messages set the page indicator; a tapped link opens its screen.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, AppDriver.asNavigated("wvjbscheme://{\"handlerName\":\"pagesCount\",\"data\":{\"all\":1}}"));
        client.shouldOverrideUrlLoading(web, AppDriver.asNavigated("wvjbscheme://{\"handlerName\":\"pageNumber\",\"data\":{\"now\":1}}"));
        assertTrue(pdf.findViewById(R.id.pageIndicator).isShown());
        assertEquals("1", ((TextView) pdf.findViewById(R.id.currentNum)).getText().toString());
        assertEquals("1", ((TextView) pdf.findViewById(R.id.totalNum)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertFalse(shown != null && shown.isShowing() && AppDriver.texts(shown).toString().contains("未能打开PDF文件"));
        client.shouldOverrideUrlLoading(web, AppDriver.asNavigated("wvjbscheme://{\"handlerName\":\"userClick\",\"data\":{\"url\":\"jzb://course_list\"}}"));
        AppDriver.started(CourseListActivity.class);
    }

    /** From the list, the paid paper's pay screen; its buy button of the given option opens the order's pay page, whose Alipay link is tapped. */
    private Activity buyPaper(BangActivity bang, Store.Paper paper, int option) throws Exception {
        View decor = paperList(bang).getWindow().getDecorView();
        AppDriver.tap(decor, paper.title);
        Activity pay = AppDriver.next(ExamPayActivity.class);
        pay.findViewById(option).findViewById(R.id.buy).performClick();
        Intent page = AppDriver.started(BrowserActivity.class);
        Activity browser = AppDriver.start(page);
        ClassroomJobsTest.tap(AppDriver.first(browser, WebView.class),
                page.getStringExtra(BrowserActivity.EXTRA_URL), "支付宝支付");
        return browser;
    }

    @Test
    public void aPaidPaperGoesToItsPayScreenWhoseOrderStaysUnpaid() throws Exception {
        Store.User u = AppDriver.member("13900001813", "王妈妈1813");
        BangActivity bang = AppDriver.main(u);
        Store.Paper paper = server.store().papers.get(2);
        buyPaper(bang, paper, R.id.exam_pay);
        assertTrue(AppDriver.waitUntil(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Store.Order order = server.store().orders.get(0);
        assertEquals("st_day", order.kind);
        assertEquals(paper.id, order.itemId);
        assertFalse(order.paid);
        assertFalse(server.store().owns(u, paper));
    }

    @Test
    public void aSeriesPaidForThroughAlipayListsItsPapersAndTheOrder() throws Exception {
        Store.User u = AppDriver.member("13900001814", "王妈妈1814");
        BangActivity bang = AppDriver.main(u);
        Store.Paper paper = server.store().papers.get(3);
        PayTask.setResultStatusForTest("9000");
        try {
            Activity browser = buyPaper(bang, paper, R.id.exam_series_pay);
            Store.Order order = server.store().orders.get(0);
            assertEquals("st_month", order.kind);
            server.store().payOrder(order.tradeNo);
            WebView web = AppDriver.first(browser, WebView.class);
            String finish = server.baseUrl() + "/pay/finish/" + order.tradeNo;
            assertTrue(AppDriver.waitUntil(() -> finish.equals(shadowOf(web).getLastLoadedUrl()), 5000));
            ClassroomJobsTest.tap(web, finish, "查看已购试题");
        } finally {
            PayTask.setResultStatusForTest("6001");
        }
        View list = AppDriver.next(ExamDataPaidListActivity.class).getWindow().getDecorView();
        for (Store.Paper p : server.store().papers) {
            assertEquals(p.title, !p.free, AppDriver.texts(list).contains(p.title));
        }

        AppDriver.showTab(bang, 4).findViewById(R.id.layout_order).performClick();
        View orderList = AppDriver.next(OrderListActivity.class).getWindow().getDecorView();
        System.out.println("I4 " + AppDriver.texts(orderList));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(orderList).containsAll(Arrays.asList(server.store().examSeries.get(0).name, "已完成")), 5000));
    }

    @Test
    public void onMobileDataALargePaperAsksBeforeDownloading() {
        BangActivity bang = AppDriver.main(AppDriver.member("13900001815", "王妈妈1815"));
        onNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        View decor = paperList(bang).getWindow().getDecorView();
        Store.Paper large = server.store().papers.get(4);
        AppDriver.tap(decor, large.title);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != null && ask.isShowing());
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(ask).contains(bang.getString(R.string.tips_confirm_pdf_size_not_wifi, "1.17M")), 5000));
        assertEquals(null, AppDriver.nextStarted(500));

        ((MaterialDialog) ask).getActionButton(DialogAction.POSITIVE).performClick();
        Intent open = AppDriver.started(ExamPdfActivity.class);
        assertEquals(server.baseUrl() + "/media/paper" + large.id + ".pdf", open.getStringExtra("file"));
    }

    @Test
    public void aFailedDownloadIsToldAndNothingIsCached() {
        BangActivity bang = AppDriver.main(AppDriver.member("13900001816", "王妈妈1816"));
        onNetwork(ConnectivityManager.TYPE_WIFI, "WIFI");
        View decor = paperList(bang).getWindow().getDecorView();
        Store.Paper free = server.store().papers.get(0);
        server.failing = true;
        try {
            AppDriver.tap(decor, free.title);
            Activity pdf = AppDriver.start(AppDriver.nextStarted(2000));
            View page = pdf.getWindow().getDecorView();
            assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(page).contains("文档下载失败，请稍后重试"), 10000));
            assertFalse(FileCache.isCached(pdf, server.baseUrl() + "/media/paper" + free.id + ".pdf"));
            assertEquals(null, viewerPage(pdf));
        } finally {
            server.failing = false;
        }
    }

    @Test
    public void aPayScreenThatFailsToLoadShowsItsEmptyState() {
        BangActivity bang = AppDriver.main(AppDriver.member("13900001818", "王妈妈1818"));
        View decor = paperList(bang).getWindow().getDecorView();
        Store.Paper paper = server.store().papers.get(2);
        server.failing = true;
        try {
            AppDriver.tap(decor, paper.title);
            Activity pay = AppDriver.next(ExamPayActivity.class);
            assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(pay).contains("暂无内容"), 5000));
        } finally {
            server.failing = false;
        }
    }

    @Test
    public void aSeriesWithoutFiltersListsItsPapers() {
        BangActivity bang = AppDriver.main(AppDriver.member("13900001818", "王妈妈1818"));
        java.util.Map<String, java.util.Map<String, String>> filters = new java.util.LinkedHashMap<>(server.store().examFilters);
        server.store().examFilters.clear();
        try {
            View decor = paperList(bang).getWindow().getDecorView();
            for (Store.Paper p : server.store().papers) assertTrue(p.title, AppDriver.waitUntil(() -> AppDriver.texts(decor).contains(p.title), 5000));
        } finally {
            server.store().examFilters.putAll(filters);
        }
    }

    @Test
    public void aLongPaperListLoadsEachNextPageOnPullUp() {
        BangActivity bang = AppDriver.main(AppDriver.member("13900001819", "王妈妈1819"));
        List<Store.Paper> papers = server.store().papers;
        List<Store.Paper> seeded = new ArrayList<>(papers);
        for (int i = 0; i < 45; i++) {
            Store.Paper p = new Store.Paper();
            p.id = server.store().nextId();
            p.type = seeded.get(0).type; p.title = "加页真题" + i; p.grade = "6"; p.subject = "1"; p.day = "2026-02-01"; p.free = true;
            papers.add(p);
        }
        try {
            View decor = paperList(bang).getWindow().getDecorView();
            RecyclerView list = AppDriver.first(decor, RecyclerView.class);
            for (int i = 0; i <= 2; i++) {
                AppDriver.settle(3000);
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                AppDriver.idle();
                if (i < 2) AppDriver.pullUp(list);
            }
            AppDriver.assertShows(decor, seeded.get(0).title);
        } finally {
            papers.retainAll(seeded);
        }
    }
}

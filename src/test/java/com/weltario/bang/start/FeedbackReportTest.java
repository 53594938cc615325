package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.FeedbackActivity;
import com.weltario.bang.app.ReportActivity;
import com.weltario.bang.app.SettingActivity;
import com.weltario.bang.util.AppPreferences;
import com.zentania.android.anonymous.AnonymousReportActivity;
import com.zentania.android.util.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

import java.time.Duration;
import java.util.Arrays;

/** R1 and R2: the feedback form and page, and the reports of content with their reasons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class FeedbackReportTest {

    private final Store store = StandInApp.server().store();

    private static void send(Activity form) {
        form.findViewById(R.id.appRightButtonWraper).performClick();
    }

    @Test
    public void feedbackFormFromSettingsIsStoredAndAnEmptyOneRefused() {
        Store.User u = AppDriver.member("13900002201", "冯妈妈");
        BangActivity bang = AppDriver.main(u);
        AppDriver.tab(bang, 4).getView().findViewById(R.id.settings).performClick();
        Activity settings = AppDriver.next(SettingActivity.class);
        settings.findViewById(R.id.setting_feedback).performClick();
        Activity form = AppDriver.next(FeedbackActivity.class);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(form).toString().contains("客户端版本: 6.0.1"), 5000));

        // An empty form: the stand-in refuses it, the app says so and keeps the form open.
        int before = store.feedbacks.size();
        send(form);
        assertTrue(AppDriver.waitUntil(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(form.isFinishing());
        assertEquals(before, store.feedbacks.size());

        ((EditText) form.findViewById(R.id.etContent)).setText("希望增加作业提醒");
        send(form);
        assertTrue(AppDriver.waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(form.isFinishing());
        Store.Feedback f = store.feedbacks.get(store.feedbacks.size() - 1);
        assertEquals("希望增加作业提醒", f.content);
        assertEquals(u.uid, f.uid);
        assertTrue(f.device, f.device.contains("|客户端版本:6.0.1|网络:"));
    }

    /** A member who has read 15 pages is asked for a rating; 我要反馈 opens the feedback form. */
    @Test
    public void ratingPromptOpensTheFeedbackForm() {
        for (int i = 0; i < 15; i++) AppPreferences.getInstance(AppDriver.app()).incrementPageViewCount();
        AppDriver.main(AppDriver.member("13900002205", "何妈妈"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View choice = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && choice == null) choice = AppDriver.find(d, "我要反馈");
        }
        ((View) choice.getParent()).performClick();
        assertTrue(AppDriver.next(FeedbackActivity.class).findViewById(R.id.etContent).isShown());
    }

    @Test
    public void feedbackPageOpensFromTheMineTab() {
        BangActivity bang = AppDriver.main(AppDriver.member("13900002202", "陈爸爸"));
        AppDriver.tab(bang, 4).getView().findViewById(R.id.layout_feedback).performClick();
        Activity browser = AppDriver.next(BrowserActivity.class);
        assertEquals(ApiUrls.feedbackPageUrl(), browser.getIntent().getStringExtra(BrowserActivity.EXTRA_URL));
        assertTrue(AppDriver.first(browser, WebView.class).isShown());
    }

    /** A school review's report (the Intent its 举报 tap builds): a reason is required, "其他" needs words. */
    @Test
    public void reviewReportIsStoredWithItsReason() {
        Store.User u = AppDriver.signIn(AppDriver.member("13900002203", "褚妈妈"));
        int before = store.reports.size();
        String review = String.valueOf(store.reviews.get(0).id);
        Activity report = AppDriver.start(new ReportActivity.IntentBuilder(AppDriver.app(), review).createIntent());
        ListView reasons = (ListView) report.findViewById(android.R.id.list);
        assertTrue(AppDriver.waitUntil(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 5, 10000));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(report).containsAll(Arrays.asList("广告", "其他", "提交")), 5000));

        report.findViewById(R.id.appRightButtonWraper).performClick();
        assertEquals("请选择举报理由", ShadowToast.getTextOfLatestToast());
        reasons.performItemClick(reasons.getChildAt(4), 4, 4);
        report.findViewById(R.id.appRightButtonWraper).performClick();
        assertEquals("请填写举报理由", ShadowToast.getTextOfLatestToast());
        assertEquals(before, store.reports.size());

        ((EditText) report.findViewById(R.id.edit)).setText("评价里留了广告电话");
        report.findViewById(R.id.appRightButtonWraper).performClick();
        assertTrue(AppDriver.waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(report.isFinishing());
        Store.Report r = store.reports.get(store.reports.size() - 1);
        assertEquals("school_review", r.kind);
        assertEquals(review, r.targetId);
        assertEquals(u.uid, r.uid);
        assertEquals("5", r.reason);
        assertEquals("评价里留了广告电话", r.content);
    }

    /** An anonymous post's report (the Intent the post's 举报 builds): a reason is required. */
    @Test
    public void anonymousPostReportIsStoredWithItsReason() {
        Store.User u = AppDriver.signIn(AppDriver.member("13900002204", "卫爸爸"));
        Store.Tweet tweet = store.tweets.get(0);
        int before = store.reports.size();
        Activity report = AppDriver.start(new AnonymousReportActivity.ReportIntentBuilder(AppDriver.app(), tweet.id,
                AnonymousReportActivity.TWEET_TYPE).createIntent());
        report.findViewById(R.id.submitButton).performClick();
        assertEquals("请先选择举报类型", ShadowToast.getTextOfLatestToast());
        assertTrue(report.findViewById(R.id.submitButton).isEnabled());
        assertEquals(before, store.reports.size());

        report.findViewById(R.id.reportLayout2).performClick();
        assertTrue(report.findViewById(R.id.reportSelect2).isShown());
        report.findViewById(R.id.submitButton).performClick();
        assertTrue(AppDriver.waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(report.isFinishing());
        Store.Report r = store.reports.get(store.reports.size() - 1);
        assertEquals("tweet", r.kind);
        assertEquals(String.valueOf(tweet.id), r.targetId);
        assertEquals(u.uid, r.uid);
        assertEquals("2", r.reason);
    }
}

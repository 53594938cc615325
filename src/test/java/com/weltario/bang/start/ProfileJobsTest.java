package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.settings.NotificationSettings;
import com.weltario.bang.util.AppPreferences;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.Store;

/** The Mine tab, the profile and the settings, from BangActivity after the start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class ProfileJobsTest {

    private final StandInServer server = StandInApp.server();

    /** Taps the view and returns the Intent the app sent. */
    private static Intent tap(View v) {
        v.performClick();
        Intent i = AppDriver.nextStarted(5000);
        assertNotNull(i);
        return i;
    }

    @Test
    public void n1MineTabShowsStoreCountsAndEachEntryOpensItsScreen() {
        Store.User u = SignInJobsTest.member("13922220001", "陈妈妈");
        Store.Thread thread = server.store().addThread(server.store().forums.keySet().iterator().next(), u.uid, "我家的作息表", "七点起床");
        Store.User friend = SignInJobsTest.member("13922220008", "刘爸爸");
        server.store().collect(u.uid, thread.tid);
        server.store().sendPrivate(friend.uid, u.uid, "周末一起去图书馆吗？");
        BangActivity bang = AppDriver.main(u);
        View mine = AppDriver.showTab(bang, 4);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(mine).contains("陈妈妈"), 5000));
        List<String> texts = AppDriver.texts(mine);
        assertEquals("1", ((android.widget.TextView) mine.findViewById(R.id.center_thread_count)).getText().toString());
        assertEquals("1", ((android.widget.TextView) mine.findViewById(R.id.center_collect_count)).getText().toString());
        assertEquals("1", ((android.widget.TextView) mine.findViewById(R.id.center_message_count)).getText().toString());
        assertTrue(texts.toString(), texts.contains("北京 北京"));

        Object[][] entries = {
                {R.id.layout_friends, "com.weltario.bang.mycenter.FriendsActivity"},
                {R.id.layout_threads, "com.weltario.bang.app.PublishThreadActivity"},
                {R.id.layout_draft, "com.weltario.bang.app.ThreadDraftActivity"},
                {R.id.layout_message, "com.weltario.bang.app.MessageActivity"},
                {R.id.layout_history, "com.weltario.bang.app.ThreadHistoryActivity"},
                {R.id.layout_order, "com.zentania.android.order.OrderListActivity"},
                {R.id.settings, "com.weltario.bang.app.SettingActivity"},
                {R.id.preview, "com.weltario.bang.mycenter.PersonalHomeActivity"},
                {R.id.layout_user_info, "com.weltario.bang.app.UserInfoUpdateActivity"},
                {R.id.userDataLayout, "com.weltario.bang.mycenter.DefaultBgPicActivity"},
        };
        for (Object[] e : entries) {
            Intent i = tap(mine.findViewById((Integer) e[0]));
            assertEquals(e[1], i.getComponent().getClassName());
            Activity a = AppDriver.start(i);
            assertTrue(e[1] + " not resumed", a.getWindow().getDecorView().isShown());
            a.finish();
            AppDriver.idle();
        }
        // The QR card shows the member's name and place beside the code.
        Activity qr = AppDriver.start(tap(mine.findViewById(R.id.qrCode)));
        List<String> card = AppDriver.texts(qr);
        assertTrue(card.toString(), card.contains("陈妈妈") && card.contains("北京 北京"));
        assertNotNull(((android.widget.ImageView) qr.findViewById(R.id.icon)).getDrawable());
        // Screens of other parts whose own layouts are theirs to fill: the Intent is sent.
        Object[][] sent = {
                {R.id.layout_collect, "com.weltario.bang.app.MyCollectActivity"},
                {R.id.layout_feedback, "com.weltario.bang.app.BrowserActivity"},
        };
        for (Object[] e : sent) {
            assertEquals(e[1], tap(mine.findViewById((Integer) e[0])).getComponent().getClassName());
        }
    }

    @Test
    public void n2EditedGradeIsSavedToTheStore() {
        Store.User u = SignInJobsTest.member("13922220003", "何妈妈");
        BangActivity bang = AppDriver.main(u);
        View mine = AppDriver.showTab(bang, 4);
        Activity edit = AppDriver.start(tap(mine.findViewById(R.id.layout_user_info)));
        AppDriver.settle(5000);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(edit).contains("北京 北京"), 5000));
        edit.findViewById(R.id.tvClassWrapper).performClick();
        MaterialDialog grades = (MaterialDialog) ShadowDialog.getLatestDialog();
        grades.setSelectedIndex(java.util.Arrays.asList(Store.GRADES).indexOf("初一"));
        grades.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("初一", ((android.widget.TextView) edit.findViewById(R.id.tvClass)).getText().toString());
        edit.onBackPressed();
        AppDriver.confirmDialog();
        assertTrue(AppDriver.waitUntil(() -> "初一".equals(u.grade), 10000));
        assertTrue(AppDriver.waitUntil(edit::isFinishing, 5000));
        assertEquals("初一", AppPreferences.getInstance(edit).getUser().grade);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(mine).contains("初一家长"), 5000));
    }

    /** The code the stand-in texted to the phone. */
    private String smsCode(String mobile) {
        assertTrue(AppDriver.waitUntil(() -> server.store().smsCodes.containsKey(mobile), 10000));
        synchronized (server.store()) {
            return server.store().smsCodes.get(mobile);
        }
    }

    @Test
    public void a8ChangeThePhoneFromTheProfileThroughUpdateAndBoundPhone() {
        Store.User u = SignInJobsTest.member("13922220005", "黄爸爸");
        BangActivity bang = AppDriver.main(u);
        Activity edit = AppDriver.start(tap(AppDriver.showTab(bang, 4).findViewById(R.id.layout_user_info)));
        edit.findViewById(R.id.tvPhoneWrapper).performClick();
        MaterialDialog choices = (MaterialDialog) ShadowDialog.getLatestDialog();
        choices.onItemSelected(choices, new View(edit), 0, choices.getItems().get(0), false);
        AppDriver.confirmDialog();
        Activity verify = AppDriver.next(com.weltario.bang.app.UpdatePhoneActivity.class);
        ((android.widget.EditText) verify.findViewById(R.id.text)).setText(smsCode("13922220005"));
        verify.findViewById(R.id.action).performClick();

        Activity bind = AppDriver.next(com.weltario.bang.app.BoundPhoneActivity.class);
        ((android.widget.EditText) bind.findViewById(R.id.bound_phone_mobile)).setText("13922220099");
        bind.findViewById(R.id.bound_phone_send_code).performClick();
        ((android.widget.EditText) bind.findViewById(R.id.bound_phone_code)).setText(smsCode("13922220099"));
        bind.findViewById(R.id.bound_phone_submit).performClick();
        assertTrue(AppDriver.waitUntil(() -> "13922220099".equals(u.mobile), 10000));
        assertTrue(AppDriver.waitUntil(bind::isFinishing, 5000));
        assertEquals("13922220099", AppPreferences.getInstance(bind).getUser().mobile);
        assertEquals("13922220099", ((android.widget.TextView) edit.findViewById(R.id.tvPhone)).getText().toString());
    }

    @Test
    public void n3DailySignInEarnsGoldOncePerDay() {
        Store.User u = SignInJobsTest.member("13922220004", "许妈妈");
        BangActivity bang = AppDriver.main(u);
        View mine = AppDriver.showTab(bang, 4);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(mine).contains("今天还没签到"), 5000));
        mine.findViewById(R.id.layout_sign_in).performClick();
        Intent page = AppDriver.nextStarted(10000);
        assertEquals("com.weltario.bang.app.BrowserActivity", page.getComponent().getClassName());
        assertTrue(String.valueOf(page.getExtras()), String.valueOf(page.getExtras()).contains("/user/info/signinfo"));
        assertEquals(5, u.vipscore);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(mine).containsAll(java.util.Arrays.asList("今日已签到", "5")), 5000));
        View overlay = bang.findViewById(R.id.mySignInClickWrapper);
        assertTrue(overlay.isShown());
        assertEquals("5", ((android.widget.TextView) overlay.findViewById(R.id.mySignInScore)).getText().toString());
        overlay.findViewById(R.id.mySignIndone).performClick();
        assertEquals(null, bang.findViewById(R.id.mySignInClickWrapper));

        // A second tap the same day earns nothing more and opens the status page.
        mine.findViewById(R.id.layout_sign_in).performClick();
        page = AppDriver.nextStarted(10000);
        assertTrue(String.valueOf(page.getExtras()).contains("signinfo/?s=1"));
        assertEquals(5, u.vipscore);
    }

    /** The main screen is closed while the day's sign-in is on its way: the app goes on. */
    @Test
    public void n3SignInAnsweredAfterTheMainScreenClosedIsNoCrash() {
        BangActivity bang = AppDriver.main(SignInJobsTest.member("13922220014", "邓妈妈"));
        AppDriver.showTab(bang, 4).findViewById(R.id.layout_sign_in).performClick();
        AppDriver.close(bang);
        AppDriver.settle(3000);
        assertTrue(server.requests.toString(), server.requests.contains("POST /user/vip/sign"));
    }

    @Test
    public void n4SettingsSyncSwitchesOpenFontFeedbackAndCheckVersion() {
        Store.User u = SignInJobsTest.member("13922220002", "林爸爸");
        BangActivity bang = AppDriver.main(u);
        Activity settings = AppDriver.start(tap(AppDriver.showTab(bang, 4).findViewById(R.id.settings)));
        List<String> texts = AppDriver.texts(settings);
        assertTrue(texts.toString(), texts.contains("设置") && texts.contains("退出登录") && texts.contains("6.0.1"));

        CheckBox message = settings.findViewById(R.id.setting_message_notification);
        assertTrue(message.isChecked());
        message.performClick();
        NotificationSettings notifications = NotificationSettings.getInstance(settings);
        assertTrue(AppDriver.waitUntil(() -> !notifications.isMessageNotificationEnabled(), 10000));
        assertTrue(server.requests.contains("GET /account/token/async"));
        assertTrue(notifications.isThreadReplyEnabled());

        assertEquals("com.weltario.bang.app.FontActivity",
                tap(settings.findViewById(R.id.setting_font)).getComponent().getClassName());
        assertEquals("com.weltario.bang.app.FeedbackActivity",
                tap(settings.findViewById(R.id.setting_feedback)).getComponent().getClassName());
        Activity about = AppDriver.start(tap(settings.findViewById(R.id.setting_about)));
        texts = AppDriver.texts(about);
        assertTrue(texts.toString(), texts.contains("关于我们") && texts.get(texts.size() - 1).startsWith("6.0.1 for Android"));
        settings.findViewById(R.id.setting_upgrade).performClick();
        assertTrue(AppDriver.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** A picture of one colour, as the system's gallery would hand it (a file Uri). */
    private static android.net.Uri picture(int color) throws Exception {
        File file = new File(AppDriver.app().getCacheDir(), "picked.png");
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return android.net.Uri.fromFile(file);
    }

    /** Native graphics: the editor crops real pixels and the avatar shows them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void n1NewAvatarFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
        Store.User u = SignInJobsTest.member("13922220006", "罗妈妈");
        BangActivity bang = AppDriver.main(u);
        View mine = AppDriver.showTab(bang, 4);
        mine.findViewById(R.id.imgUserIcon).performClick();
        MaterialDialog sources = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("手机相册", sources.getItems().get(1).toString());
        sources.onItemSelected(sources, new View(bang), 1, sources.getItems().get(1), false);
        Intent edit = AppDriver.nextStarted(5000);
        assertEquals("com.weltario.bang.app.PhotoEditActivity", edit.getComponent().getClassName());

        // The editor asks for storage through Dexter's screen, then for a picture from the gallery.
        shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity editor = AppDriver.start(edit);
        AppDriver.start(AppDriver.nextStarted(5000));
        Intent gallery = AppDriver.nextStarted(5000);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture(0xFFCC2020)));
        View done = editor.findViewById(R.id.done);
        assertTrue(AppDriver.waitUntil(done::isEnabled, 10000));
        done.performClick();
        assertTrue(editor.isFinishing());
        Intent edited = shadowOf(editor).getResultIntent();
        shadowOf(bang).receiveResult(edit, shadowOf(editor).getResultCode(), edited);

        byte[] file = Files.readAllBytes(new File(edited.getStringExtra("url")).toPath());
        assertTrue(AppDriver.waitUntil(() -> u.avatar != null && Arrays.equals(file, u.avatar), 10000));
        assertTrue(AppDriver.waitUntil(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        AppDriver.settle(3000);
        View avatar = mine.findViewById(R.id.imgUserIcon);
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        avatar.draw(new android.graphics.Canvas(shown));
        int px = shown.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2);
        // The picked red, through the editor's JPEG.
        assertTrue(Integer.toHexString(px), Math.abs(android.graphics.Color.red(px) - 0xCC) < 10
                && android.graphics.Color.green(px) < 0x30 && android.graphics.Color.blue(px) < 0x30);
    }

    /** The main screen is closed while the new avatar uploads, and the upload then fails: the app goes on. */
    @Test
    public void n1AvatarUploadFailingAfterTheMainScreenClosedIsNoCrash() throws Exception {
        BangActivity bang = AppDriver.main(SignInJobsTest.member("13922220013", "曹妈妈"));
        AppDriver.showTab(bang, 4).findViewById(R.id.imgUserIcon).performClick();
        MaterialDialog sources = (MaterialDialog) ShadowDialog.getLatestDialog();
        sources.onItemSelected(sources, new View(bang), 1, sources.getItems().get(1), false);
        Intent edit = AppDriver.nextStarted(5000);
        server.failing = true;
        try {
            // The editor's result: the gallery (2008) and the edited picture's file.
            shadowOf(bang).receiveResult(edit, 2008, new Intent().putExtra("url", picture(0xFF20CC20).getPath()));
            AppDriver.close(bang);
            AppDriver.settle(3000);
        } finally {
            server.failing = false;
        }
        assertTrue(server.requests.toString(), server.requests.contains("POST /user/avatar/up"));
    }

    /** A picture the gallery still lists but whose file is gone is reported, and the editor closes. */
    @Test
    public void n1PictureGoneFromTheGalleryIsReportedAndTheEditorCloses() throws Exception {
        BangActivity bang = AppDriver.main(SignInJobsTest.member("13922220009", "韩妈妈"));
        AppDriver.showTab(bang, 4).findViewById(R.id.imgUserIcon).performClick();
        MaterialDialog sources = (MaterialDialog) ShadowDialog.getLatestDialog();
        sources.onItemSelected(sources, new View(bang), 1, sources.getItems().get(1), false);
        shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity editor = AppDriver.start(AppDriver.nextStarted(5000));
        AppDriver.start(AppDriver.nextStarted(5000));
        android.net.Uri gone = picture(0xFF2020CC);
        assertTrue(new File(gone.getPath()).delete());
        shadowOf(editor).receiveResult(AppDriver.nextStarted(5000), Activity.RESULT_OK, new Intent().setData(gone));
        assertTrue(AppDriver.waitUntil(editor::isFinishing, 10000));
        assertEquals("照片获取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void n1CoverPickedFromTheHeaderIsSavedAndShown() {
        Store.User u = SignInJobsTest.member("13922220007", "马爸爸");
        BangActivity bang = AppDriver.main(u);
        View header = AppDriver.showTab(bang, 4).findViewById(R.id.userDataLayout);
        Activity picker = AppDriver.start(tap(header));
        android.widget.GridView covers = picker.findViewById(R.id.bg_picker);
        covers.performItemClick(covers.getChildAt(2), 2, covers.getItemIdAtPosition(2));
        assertTrue(AppDriver.waitUntil(picker::isFinishing, 10000));
        assertEquals(3, u.background);
        AppDriver.settle(5000);
        assertEquals(3, AppPreferences.getInstance(bang).getUserAdditionalInfo().background_type);
        assertEquals(bang.getDrawable(R.drawable.img_bg3).getConstantState(), header.getBackground().getConstantState());
    }

    @Test
    public void n1AnOrderNoLongerListedLeavesTheOrderListOnRefresh() {
        Store.User u = SignInJobsTest.member("13922220010", "林妈妈");
        Store.Paper paper = server.store().papers.get(2);
        Store.Order order = server.store().order(u, "st_day", paper.id, paper.title, paper.price);
        BangActivity bang = AppDriver.main(u);
        Activity orders = AppDriver.start(tap(AppDriver.showTab(bang, 4).findViewById(R.id.layout_order)));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(orders).contains(paper.title), 5000));
        synchronized (server.store()) {
            server.store().orders.remove(order);
        }
        ((cn.bingoogolapple.refreshlayout.BGARefreshLayout) orders.findViewById(R.id.refreshLayout)).beginRefreshing();
        assertTrue(AppDriver.waitUntil(() -> orders.findViewById(R.id.noOrderPlaceholder).isShown(), 5000));
        assertTrue(AppDriver.texts(orders).toString(), !AppDriver.texts(orders).contains(paper.title));
    }

    /** Cancels the thread's favourite from its row's long-press menu, and waits until the store drops it. */
    private void cancelFavourite(Activity screen, Store.User u, Store.Thread thread) {
        AppDriver.longTap(screen, thread.subject);
        MaterialDialog menu = (MaterialDialog) AppDriver.dialog();
        menu.onItemSelected(menu, new View(screen), 1, menu.getItems().get(1), false);
        assertTrue(AppDriver.waitUntil(() -> server.store().collectOf(u.uid, thread.tid) == null, 5000));
        AppDriver.settle(3000);
    }

    @Test
    public void n1AFavouriteCancelledFromItsSearchLeavesTheSearchResults() {
        Store.User u = SignInJobsTest.member("13922220011", "郑妈妈");
        Store.Thread thread = server.store().addThread(server.store().forums.keySet().iterator().next(), u.uid, "周末的书单", "三本绘本");
        server.store().collect(u.uid, thread.tid);
        BangActivity bang = AppDriver.main(u);
        Activity favourites = AppDriver.start(tap(AppDriver.showTab(bang, 4).findViewById(R.id.layout_collect)));
        Activity search = AppDriver.start(tap(favourites.findViewById(R.id.forum_search)));
        ((android.widget.EditText) search.findViewById(R.id.textview_search)).setText("书单");
        search.findViewById(R.id.textview_go_search).performClick();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(search).contains(thread.subject), 5000));
        cancelFavourite(search, u, thread);
        assertTrue(AppDriver.texts(search).toString(), !AppDriver.texts(search).contains(thread.subject));
    }

    @Test
    public void n1TheLastFavouriteCancelledLeavesTheFavourites() {
        Store.User u = SignInJobsTest.member("13922220012", "冯妈妈");
        Store.Thread thread = server.store().addThread(server.store().forums.keySet().iterator().next(), u.uid, "暑假的计划", "游泳和阅读");
        server.store().collect(u.uid, thread.tid);
        BangActivity bang = AppDriver.main(u);
        Activity favourites = AppDriver.start(tap(AppDriver.showTab(bang, 4).findViewById(R.id.layout_collect)));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(favourites).contains(thread.subject), 5000));
        cancelFavourite(favourites, u, thread);
        assertTrue(AppDriver.texts(favourites).toString(), !AppDriver.texts(favourites).contains(thread.subject));
    }
}

package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.LoginActivity;
import com.weltario.bang.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

/** Sign-in and registration, reached as the app reaches them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SignInJobsTest {

    private final StandInServer server = StandInApp.server();

    static Store.User member(String mobile, String name) {
        Store.User u = AppDriver.member(mobile, name);
        u.password = "secret123";
        return u;
    }

    /** First run: the guide's 登录 opens LoginActivity. */
    private LoginActivity loginFromGuide() {
        AppPreferences.getInstance(AppDriver.app()).setInstallGuidePending(true);
        Activity splash = AppDriver.launch();
        splash.findViewById(R.id.tv_login).performClick();
        return AppDriver.next(LoginActivity.class);
    }

    private static void login(Activity a, String phone, String password) {
        ((EditText) a.findViewById(R.id.etEmail)).setText(phone);
        ((EditText) a.findViewById(R.id.etPassword)).setText(password);
        a.findViewById(R.id.btnEduuLogin).performClick();
    }

    @Test
    public void a10SignInOnAnotherDeviceKicksOutToLogin() {
        Store.User u = member("13911110003", "郑妈妈");
        BangActivity bang = AppDriver.main(u);
        server.store().login("13911110003", "secret123");
        AppDriver.showTab(bang, 4);
        AppDriver.next(LoginActivity.class);
        assertFalse(AppPreferences.getInstance(bang).getUser().isAvailable());
        assertEquals("密码已修改，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void a10LogoutFromSettingsClearsUserAndOpensLogin() {
        Store.User u = member("13911110004", "冯爸爸");
        BangActivity bang = AppDriver.main(u);
        AppDriver.showTab(bang, 4).findViewById(R.id.settings).performClick();
        Activity settings = AppDriver.next(com.weltario.bang.app.SettingActivity.class);
        settings.findViewById(R.id.setting_logout).performClick();
        AppDriver.confirmDialog();
        AppDriver.next(LoginActivity.class);
        assertFalse(AppPreferences.getInstance(bang).getUser().isAvailable());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void a6PhoneRegistrationWithSmsCodeCreatesMember() {
        LoginActivity login = loginFromGuide();
        login.findViewById(R.id.tvSeeUser).performClick();
        Activity reg = AppDriver.next(com.weltario.bang.app.RegPhoneUserActivity.class);
        ((EditText) reg.findViewById(R.id.etPhoneNumber)).setText("13911110006");
        android.widget.Button next = reg.findViewById(R.id.btnRegister);
        next.performClick();
        assertTrue(AppDriver.waitUntil(() -> "下一步".contentEquals(next.getText()), 10000));
        String code = server.store().smsCodes.get("13911110006");
        assertNotNull(code);
        ((EditText) reg.findViewById(R.id.etPhoneValidateCode)).setText(code);
        next.performClick();
        assertTrue(AppDriver.waitUntil(() -> "完成".contentEquals(next.getText()), 10000));
        ((EditText) reg.findViewById(R.id.etUserName)).setText("赵妈妈");
        ((EditText) reg.findViewById(R.id.etUserPwd)).setText("secret123");
        next.performClick();
        AppDriver.next(com.weltario.bang.app.CompleteInfoActivity.class);
        Store.User u = server.store().userByMobile("13911110006");
        assertEquals("赵妈妈", u.uname);
        assertEquals(u.uid, AppPreferences.getInstance(reg).getUser().uid);
        assertTrue(reg.isFinishing() && login.isFinishing());
    }

    @Test
    public void a1SplashAdvertIsFetchedThenShownWithSkipCountdownAndOpensItsTarget() {
        AppDriver.signIn(member("13911110009", "蒋妈妈"));
        AppDriver.launch();
        AppDriver.next(BangActivity.class);
        // The advert's picture was fetched for the next start.
        Activity splash = AppDriver.launch();
        android.widget.TextView skip = splash.findViewById(R.id.tv_countdown_time);
        assertTrue(AppDriver.waitUntil(() -> skip.isShown() && skip.getText().toString().startsWith("跳过"), 10000));
        assertEquals(null, AppDriver.nextStarted(200));
        splash.findViewById(R.id.splashLogo).performClick();
        Intent target = AppDriver.started(BangActivity.class);
        com.weltario.bang.model.NotificationResult advert =
                (com.weltario.bang.model.NotificationResult) target.getExtras().get("data");
        assertEquals(server.baseUrl() + "/", advert.url);
        assertTrue(splash.isFinishing());
        AppDriver.start(target);
        Intent page = AppDriver.nextStarted(10000);
        assertEquals("com.weltario.bang.app.BrowserActivity", page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/", page.getStringExtra("url"));
    }

    @Test
    public void a1BackDuringTheAdvertCountdownOpensNoMainScreen() {
        AppDriver.signIn(member("13911110091", "葛妈妈"));
        AppDriver.launch();
        AppDriver.next(BangActivity.class);
        Activity splash = AppDriver.launch();
        android.widget.TextView skip = splash.findViewById(R.id.tv_countdown_time);
        assertTrue(AppDriver.waitUntil(() -> skip.isShown() && skip.getText().toString().startsWith("跳过"), 10000));
        AppDriver.pressBack(splash);
        assertEquals(null, AppDriver.nextStarted(8000));
    }

    @Test
    public void a4QqWeChatAndSinaSignInShowTheSdkError() {
        LoginActivity login = loginFromGuide();
        int[] buttons = {R.id.btnQQ, R.id.btnWX, R.id.btnSina};
        // The SDK's error for QQ and Sina; WeChat is checked first and is not installed here.
        String[] platforms = {"QQ", "请先安装微信", "SINA"};
        for (int i = 0; i < buttons.length; i++) {
            login.findViewById(buttons[i]).performClick();
            AppDriver.idle();
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(platforms[i]));
        }
        assertEquals(null, AppDriver.nextStarted(500));
        assertFalse(login.isFinishing());
    }

    @Test
    public void a11AccountManagementFromSettingsUnbindsAndBindingShowsTheSdkError() {
        Store.User u = member("13911110013", "严妈妈");
        u.thirdAccounts.put(4, new String[]{"qq-13", "严妈妈的QQ"});
        BangActivity bang = AppDriver.main(u);
        AppDriver.showTab(bang, 4).findViewById(R.id.settings).performClick();
        AppDriver.next(com.weltario.bang.app.SettingActivity.class).findViewById(R.id.setting_account).performClick();
        Activity account = AppDriver.next(com.zentania.android.ui.AccountManagerActivity.class);
        android.view.ViewGroup rows = account.findViewById(R.id.account_wraper);
        assertTrue(AppDriver.waitUntil(() -> rows.getChildCount() == 3, 10000));
        assertEquals(java.util.Arrays.asList("QQ", "ID:严妈妈的QQ", "已绑定", "新浪微博", "绑定", "微信", "绑定"),
                AppDriver.texts(rows));
        // Binding Sina goes to the sign-in SDK, which answers with its error.
        rows.getChildAt(1).performClick();
        AppDriver.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("SINA"));
        // Unbinding QQ asks first; the list is read again after.
        rows.getChildAt(0).performClick();
        AppDriver.confirmDialog();
        assertTrue(AppDriver.waitUntil(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(u.thirdAccounts.isEmpty());
        assertTrue(AppDriver.waitUntil(() -> !AppDriver.texts(rows).contains("已绑定") && rows.getChildCount() == 3, 10000));
    }

    /** A device visitor's main screen. */
    private BangActivity visitorMain() {
        String device = android.provider.Settings.Secure.getString(AppDriver.app().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        return AppDriver.main(server.store().registerDevice(device, "上海 上海", "初二"));
    }

    @Test
    public void a7VisitorSignsInAsMemberFromTheMineTab() {
        Store.User member = member("13911110007", "钱妈妈");
        BangActivity bang = visitorMain();
        android.view.View mine = AppDriver.showTab(bang, 4);
        assertTrue(AppDriver.texts(mine).contains("游客"));
        mine.findViewById(R.id.qrCode).performClick();
        Activity login = AppDriver.next(com.weltario.bang.app.AddSeeUserInfoActivity.class);
        ((EditText) login.findViewById(R.id.etUserName)).setText("13911110007");
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret123");
        login.findViewById(R.id.btnAddUserInfo).performClick();
        assertTrue(AppDriver.waitUntil(login::isFinishing, 10000));
        assertEquals(member.uid, AppPreferences.getInstance(login).getUser().uid);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(mine).contains("钱妈妈"), 10000));
    }

    @Test
    public void a5VisitorNagOffersEduAccountLogin() throws Exception {
        Store.User member = member("13911110010", "韩妈妈");
        BangActivity bang = visitorMain();
        android.view.View mine = AppDriver.showTab(bang, 4);
        assertTrue(AppDriver.texts(mine).contains("游客"));
        // The nag's timer fires after three minutes; its tick is the message it hands the screen.
        java.lang.reflect.Field f = BangActivity.class.getDeclaredField("timerHandler");
        f.setAccessible(true);
        ((android.os.Handler) f.get(bang)).sendEmptyMessage(0);
        AppDriver.idle();
        android.app.AlertDialog nag = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("e度账号", nag.getButton(android.app.Dialog.BUTTON_NEGATIVE).getText().toString());
        nag.getButton(android.app.Dialog.BUTTON_NEGATIVE).performClick();
        Activity edu = AppDriver.next(com.weltario.bang.app.EduLoginActivity.class);
        ((EditText) edu.findViewById(R.id.etEmail)).setText("13911110010");
        ((EditText) edu.findViewById(R.id.etPassword)).setText("secret123");
        edu.findViewById(R.id.btnEduuLogin).performClick();
        assertTrue(AppDriver.waitUntil(() -> member.uid.equals(AppPreferences.getInstance(edu).getUser().uid), 10000));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(mine).contains("韩妈妈"), 10000));
    }

    @Test
    public void a7VisitorGetsNoLoginDialogAndUpgradesWithPhoneRegistration() {
        BangActivity bang = visitorMain();
        Store.User visitor = server.store().users.get(AppPreferences.getInstance(bang).getUser().uid);
        android.view.View mine = AppDriver.showTab(bang, 4);
        mine.findViewById(R.id.layout_user_info).performClick();
        com.afollestad.materialdialogs.MaterialDialog dialog =
                (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(bang.getString(R.string.info_see_user_no_login), dialog.getTitleView().getText().toString());
        assertEquals(null, AppDriver.nextStarted(500));
        dialog.onItemSelected(dialog, new android.view.View(bang), 1, dialog.getItems().get(1), false);
        Activity reg = AppDriver.next(com.weltario.bang.app.RegPhoneUserActivity.class);
        ((EditText) reg.findViewById(R.id.etPhoneNumber)).setText("13911110008");
        android.widget.Button next = reg.findViewById(R.id.btnRegister);
        next.performClick();
        assertTrue(AppDriver.waitUntil(() -> "下一步".contentEquals(next.getText()), 10000));
        ((EditText) reg.findViewById(R.id.etPhoneValidateCode)).setText(server.store().smsCodes.get("13911110008"));
        next.performClick();
        assertTrue(AppDriver.waitUntil(() -> "完成".contentEquals(next.getText()), 10000));
        ((EditText) reg.findViewById(R.id.etUserName)).setText("孙爸爸");
        ((EditText) reg.findViewById(R.id.etUserPwd)).setText("secret123");
        next.performClick();
        assertTrue(AppDriver.waitUntil(reg::isFinishing, 10000));
        assertFalse(visitor.visitor);
        assertEquals("13911110008", visitor.mobile);
        assertTrue(AppPreferences.getInstance(reg).getUser().isLogin());
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(mine).contains("孙爸爸"), 10000));
    }

    @Test
    public void a3PhoneAndPasswordLoginFromGuideReachesMain() {
        Store.User u = member("13911110001", "周妈妈");
        u.following.add(member("13911110014", "冯妈妈").uid);
        u.following.add(member("13911110015", "卫爸爸").uid);
        LoginActivity login = loginFromGuide();
        assertEquals("登录", ((android.widget.TextView) login.findViewById(R.id.btnEduuLogin)).getText().toString());
        assertEquals("注册", ((android.widget.TextView) login.findViewById(R.id.tvSeeUser)).getText().toString());
        assertTrue(((EditText) login.findViewById(R.id.etPassword)).getTransformationMethod()
                instanceof android.text.method.PasswordTransformationMethod);
        login(login, "13911110001", "secret123");
        BangActivity bang = AppDriver.next(BangActivity.class);
        assertEquals(u.uid, AppPreferences.getInstance(login).getUser().uid);
        assertTrue(login.isFinishing());
        android.view.View mine = AppDriver.showTab(bang, 4);
        assertTrue(AppDriver.texts(mine).contains("周妈妈"));
        assertEquals("2", ((android.widget.TextView) mine.findViewById(R.id.center_friend_count)).getText().toString());
    }

    @Test
    public void a3WrongPasswordOrEmptyFieldShowsMessageAndStays() {
        member("13911110002", "吴爸爸");
        LoginActivity login = loginFromGuide();
        login(login, "13911110002", "");
        assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());
        login(login, "13911110002", "wrong-pass");
        assertTrue(AppDriver.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(login.findViewById(R.id.btnEduuLogin).isEnabled());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void a3LoginWhoseProfileFailsToLoadSaysSoAndLetsTheUserTryAgain() {
        member("13911110019", "秦妈妈");
        LoginActivity login = loginFromGuide();
        // The sign-in answers; the profile read after it finds no endpoint.
        com.zentania.android.util.ApiUrls.currentDomainInfo().api = server.baseUrl() + "/gone";
        try {
            login(login, "13911110019", "secret123");
            assertTrue(AppDriver.waitUntil(() -> "获取我的资料失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            com.zentania.android.pojo.SDomainResult.updateDomain(login);
        }
        assertTrue(login.findViewById(R.id.btnEduuLogin).isEnabled());
        assertFalse(login.isFinishing());
    }

    @Test
    public void a7VisitorRegistersWithNameAndPasswordThroughTheOtherWay() {
        BangActivity bang = visitorMain();
        Store.User visitor = server.store().users.get(AppPreferences.getInstance(bang).getUser().uid);
        android.view.View mine = AppDriver.showTab(bang, 4);
        mine.findViewById(R.id.layout_user_info).performClick();
        com.afollestad.materialdialogs.MaterialDialog dialog =
                (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.onItemSelected(dialog, new android.view.View(bang), 1, dialog.getItems().get(1), false);
        Activity reg = AppDriver.next(com.weltario.bang.app.RegPhoneUserActivity.class);
        reg.findViewById(R.id.tvRegister).performClick();
        Activity other = AppDriver.next(com.weltario.bang.app.OtherRegisterActivity.class);
        assertTrue(reg.isFinishing());
        // Both fields empty: refused before any request.
        other.findViewById(R.id.btnRegister).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        ((EditText) other.findViewById(R.id.etUserName)).setText("李爸爸");
        ((EditText) other.findViewById(R.id.etUserPwd)).setText("secret123");
        other.findViewById(R.id.btnRegister).performClick();
        assertTrue(AppDriver.waitUntil(other::isFinishing, 10000));
        assertFalse(visitor.visitor);
        assertEquals("李爸爸", visitor.uname);
        assertEquals("secret123", visitor.password);
        assertEquals("李爸爸", AppPreferences.getInstance(other).getUser().uname);
        assertTrue(AppPreferences.getInstance(other).getUser().isLogin());
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(mine).contains("李爸爸"), 10000));
    }

    @Test
    public void a1MainScreenPrefetchesTheServedAdvertThatTheNextSplashShows() throws Exception {
        member("13911110012", "卫妈妈");
        // Signing in from the guide shows no advert: the main screen fetches the next one.
        login(loginFromGuide(), "13911110012", "secret123");
        AppDriver.next(BangActivity.class);
        Store.Advert advert = server.store().advertsOf(0).get(0);
        java.io.File prefetched = new java.io.File(AppDriver.app().getFileStreamPath("splash"),
                advert.image.substring(advert.image.lastIndexOf('/') + 1));
        byte[] served;
        try (java.io.InputStream in = new java.net.URL(server.baseUrl() + advert.image).openStream()) {
            served = in.readAllBytes();
        }
        assertTrue(AppDriver.waitUntil(() -> prefetched.length() == served.length, 10000));
        assertTrue(java.util.Arrays.equals(served, java.nio.file.Files.readAllBytes(prefetched.toPath())));

        Activity splash = AppDriver.launch();
        android.widget.TextView skip = splash.findViewById(R.id.tv_countdown_time);
        assertTrue(AppDriver.waitUntil(skip::isShown, 10000));
        android.graphics.drawable.BitmapDrawable shown = (android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) splash.findViewById(R.id.splashLogo)).getDrawable();
        assertEquals(prefetched.getPath(), shadowOf(shown.getBitmap()).getCreatedFromPath());
    }

    @Test
    public void a11UnbindingThatTheServerFailsSaysSoAndKeepsTheAccount() {
        Store.User u = member("13911110014", "韩妈妈");
        u.thirdAccounts.put(4, new String[]{"qq-14", "韩妈妈的QQ"});
        BangActivity bang = AppDriver.main(u);
        AppDriver.showTab(bang, 4).findViewById(R.id.settings).performClick();
        AppDriver.next(com.weltario.bang.app.SettingActivity.class).findViewById(R.id.setting_account).performClick();
        Activity account = AppDriver.next(com.zentania.android.ui.AccountManagerActivity.class);
        android.view.ViewGroup rows = account.findViewById(R.id.account_wraper);
        assertTrue(AppDriver.waitUntil(() -> rows.getChildCount() == 3, 10000));
        server.failing = true;
        try {
            rows.getChildAt(0).performClick();
            AppDriver.confirmDialog();
            assertTrue(AppDriver.waitUntil(() -> "解绑失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            server.failing = false;
        }
        assertEquals(1, u.thirdAccounts.size());
        assertTrue(AppDriver.texts(rows).contains("已绑定"));
    }

    @Test
    public void a3LoginSendsThePasswordInAPostBodyNotTheQuery() {
        member("13911110016", "蒋妈妈");
        LoginActivity login = loginFromGuide();
        int before = server.requests.size();
        login(login, "13911110016", "secret123");
        AppDriver.next(BangActivity.class);
        assertPostedNotInTheQuery(before, "/user/login/v2016");
    }

    @Test
    public void a7OtherWayRegistrationSendsThePasswordInAPostBody() {
        BangActivity bang = visitorMain();
        android.view.View mine = AppDriver.showTab(bang, 4);
        mine.findViewById(R.id.layout_user_info).performClick();
        com.afollestad.materialdialogs.MaterialDialog dialog =
                (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.onItemSelected(dialog, new android.view.View(bang), 1, dialog.getItems().get(1), false);
        AppDriver.next(com.weltario.bang.app.RegPhoneUserActivity.class).findViewById(R.id.tvRegister).performClick();
        Activity other = AppDriver.next(com.weltario.bang.app.OtherRegisterActivity.class);
        ((EditText) other.findViewById(R.id.etUserName)).setText("沈爸爸");
        ((EditText) other.findViewById(R.id.etUserPwd)).setText("secret123");
        int before = server.requests.size();
        other.findViewById(R.id.btnRegister).performClick();
        assertTrue(AppDriver.waitUntil(other::isFinishing, 10000));
        assertPostedNotInTheQuery(before, "/user/regtmp/tonormal");
    }

    @Test
    public void a7VisitorSignInFromTheMineTabSendsThePasswordInAPostBody() {
        member("13911110017", "杨妈妈");
        android.view.View mine = AppDriver.showTab(visitorMain(), 4);
        mine.findViewById(R.id.qrCode).performClick();
        Activity login = AppDriver.next(com.weltario.bang.app.AddSeeUserInfoActivity.class);
        ((EditText) login.findViewById(R.id.etUserName)).setText("13911110017");
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret123");
        int before = server.requests.size();
        login.findViewById(R.id.btnAddUserInfo).performClick();
        assertTrue(AppDriver.waitUntil(login::isFinishing, 10000));
        assertPostedNotInTheQuery(before, "/user/login/v2016");
    }

    @Test
    public void a5EduAccountLoginSendsThePasswordInAPostBody() throws Exception {
        Store.User member = member("13911110018", "朱妈妈");
        BangActivity bang = visitorMain();
        java.lang.reflect.Field f = BangActivity.class.getDeclaredField("timerHandler");
        f.setAccessible(true);
        ((android.os.Handler) f.get(bang)).sendEmptyMessage(0);
        AppDriver.idle();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.app.Dialog.BUTTON_NEGATIVE).performClick();
        Activity edu = AppDriver.next(com.weltario.bang.app.EduLoginActivity.class);
        ((EditText) edu.findViewById(R.id.etEmail)).setText("13911110018");
        ((EditText) edu.findViewById(R.id.etPassword)).setText("secret123");
        int before = server.requests.size();
        edu.findViewById(R.id.btnEduuLogin).performClick();
        assertTrue(AppDriver.waitUntil(() -> member.uid.equals(AppPreferences.getInstance(edu).getUser().uid), 10000));
        assertPostedNotInTheQuery(before, "/user/login/v2016");
    }

    /** The requests since before sent the path as a POST (its form in the body), never as a GET. */
    private void assertPostedNotInTheQuery(int before, String path) {
        java.util.List<String> sent = server.requests.subList(before, server.requests.size());
        assertTrue(sent.contains("POST " + path));
        assertFalse(sent.contains("GET " + path));
    }
}

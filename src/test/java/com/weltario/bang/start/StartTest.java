package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.CompleteInfoActivity;
import com.weltario.bang.app.SettingActivity;
import com.weltario.bang.app.SplashActivity;
import com.weltario.bang.chat.service.ChatService;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.AppPreferences;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.Store;

/** The start: the splash's branches, from the launcher Intent, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class StartTest {

    private final StandInServer server = StandInApp.server();

    @After
    public void backendUp() {
        server.failing = false;
    }

    /** The device's state: the user stored by an earlier sign-in (null: none), the guide seen or not. */
    private void device(Store.User u, boolean guideSeen) {
        AppPreferences prefs = AppPreferences.getInstance(AppDriver.app());
        prefs.setInstallGuidePending(!guideSeen);
        prefs.setUser(u == null ? null : new Gson().fromJson(new Gson().toJson(server.user(u)), UserItem.class));
    }

    /** Native graphics: the tab bar's check measures real text. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void completeProfileGoesThroughAdvertToHomeTabWithServedData() {
        device(AppDriver.member("13900000001", "王妈妈"), true);
        Activity splash = AppDriver.launch();
        assertTrue(splash instanceof SplashActivity);

        Intent main = AppDriver.started(BangActivity.class);
        assertTrue(main.getBooleanExtra("splash", false));
        BangActivity bang = (BangActivity) AppDriver.start(main);
        String topic = server.store().homeTopics.get(0).title;
        assertTrue(AppDriver.waitUntil(() -> AppDriver.tabTexts(bang, 0).contains(topic), 15000));

        // The bottom bar shows each tab's title inside its height, under the tab's icon.
        ViewGroup bar = bang.findViewById(R.id.mainTabLayout);
        for (String title : bang.getResources().getStringArray(R.array.tabTitles)) {
            ArrayList<View> found = new ArrayList<>();
            bar.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            TextView t = (TextView) found.get(0);
            assertNotNull(title, t.getCompoundDrawables()[1]);
            assertTrue(title, t.isShown() && t.getCompoundPaddingTop() + t.getLayout().getHeight() <= t.getHeight());
        }
    }

    @Test
    public void firstRunShowsGuideWithVisitorAndLoginButtons() {
        device(null, false);
        Activity splash = AppDriver.launch();
        assertTrue(splash.findViewById(R.id.ll_buttom).isShown());
        assertEquals("随便看看", ((TextView) splash.findViewById(R.id.tv_see_user)).getText().toString());
        assertTrue(splash.findViewById(R.id.tv_login).isShown());
        assertNull(AppDriver.nextStarted(1000));
    }

    @Test
    public void noUserRegistersDeviceVisitorThroughProfileForm() {
        device(null, true);
        AppDriver.launch();
        Intent form = AppDriver.started(CompleteInfoActivity.class);
        assertTrue(form.getBooleanExtra("isusersee", false));

        Activity a = AppDriver.start(form);
        ((TextView) a.findViewById(R.id.tvCity)).setText("上海 上海");
        ((TextView) a.findViewById(R.id.tvClass)).setText("初一");
        a.findViewById(R.id.btnGoBang).performClick();
        AppDriver.started(BangActivity.class);
        String device = Settings.Secure.getString(a.getContentResolver(), Settings.Secure.ANDROID_ID);
        Store.User visitor = server.store().userByDevice(device);
        assertNotNull(visitor);
        assertEquals("初一", visitor.grade);
        assertEquals(visitor.uid, AppPreferences.getInstance(a).getUser().uid);
    }

    @Test
    public void incompleteProfileGoesToCompleteInfo() {
        device(server.store().addMember("13900000002", "李爸爸", "北京 北京", null), true);
        AppDriver.launch();
        AppDriver.started(CompleteInfoActivity.class);
    }

    @Test
    public void serverFailureWithCachedUserEntersMain() {
        device(server.store().addMember("13900000003", "张妈妈", "上海 上海", "初二"), true);
        server.failing = true;
        AppDriver.launch();
        AppDriver.started(BangActivity.class);
    }

    @Test
    public void serverFailureWithoutUserOffersRetry() {
        device(null, true);
        server.failing = true;
        Activity splash = AppDriver.launch();
        assertTrue(AppDriver.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing();
        }, 10000));
        assertNull(AppDriver.nextStarted(500));
        assertTrue(!splash.isFinishing());
    }

    /** A screen left within half a second of showing brings the chat up only when the user comes back. */
    @Test
    public void screenLeftAtOnceConnectsTheChatWhenTheUserComesBack() {
        AppDriver.signIn(AppDriver.member("13900000004", "赵妈妈"));
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        chatConnects(0);
        screen.pause().stop();
        assertEquals(0, chatConnects(1000));
        screen.restart().resume();
        assertEquals(1, chatConnects(1000));
    }

    /** The chat connections the app asked for, the main looper's clock run on by millis. */
    private static int chatConnects(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        int n = 0;
        for (Intent i; (i = shadowOf(AppDriver.app()).getNextStartedService()) != null; ) {
            if (ChatService.CONNECT_ACTION.equals(i.getAction())) n++;
        }
        return n;
    }
}

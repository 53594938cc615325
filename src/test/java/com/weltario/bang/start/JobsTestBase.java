package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.settings.NotificationSettings;
import com.weltario.bang.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import standin.Store;

/**
 * What the anonymous, Q&A and notification job tests share: the start to BangActivity for a
 * signed-in member, screens started from the Intents the app sends (kept, so that the user can
 * leave a screen and come back to it), taps on what a screen shows, and the looper's clock.
 */
abstract class JobsTestBase {

    final StandInServer server = StandInApp.server();
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /**
     * Each test is a new device with a new user: what an earlier test left running (requests that
     * the stand-in has yet to answer, whose answers would sign its user in again) ends first, and
     * no user's settings are held from an earlier one.
     */
    @Before
    public void newDevice() {
        AppDriver.settle(3000);
        NotificationSettings.clearInstance();
    }

    /** The screens a test opened are gone after it, with what they registered (event subscribers). */
    @After
    public void closeScreens() {
        for (Map.Entry<Activity, ActivityController<?>> e : controllers.entrySet()) {
            if (e.getKey().isDestroyed()) continue;
            try {
                e.getValue().pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen's own failure to close is no part of the job under test
            }
        }
        ShadowChoreographer.setPaused(false);
        AppDriver.idle();
    }

    Store.User member(String mobile, String name) {
        return server.store().addMember(mobile, name, "北京 北京", "五年级");
    }

    /** The start (README) for a member signed in on this device, to the main screen. */
    BangActivity main(Store.User u) {
        AppPreferences prefs = AppPreferences.getInstance(AppDriver.app());
        prefs.setInstallGuideShown(false);
        prefs.setUser(new Gson().fromJson(new Gson().toJson(server.user(u)), UserItem.class));
        AppDriver.launch();
        Intent main = AppDriver.nextStarted(20000);
        assertEquals(BangActivity.class.getName(), main.getComponent().getClassName());
        BangActivity bang = (BangActivity) open(main);
        AppDriver.settle(8000);
        return bang;
    }

    /** The main screen's bottom tab, tapped. */
    void tapTab(BangActivity bang, String title) {
        tap(find(bang.findViewById(R.id.mainTabLayout), title));
        AppDriver.settle(8000);
    }

    /** Starts the Activity of an Intent the app sent, as Android would. */
    @SuppressWarnings("unchecked")
    Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<?> c = Robolectric.buildActivity(cls, intent).setup();
            controllers.put((Activity) c.get(), c);
            AppDriver.idle();
            return (Activity) c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next Intent the app sent to start an Activity, which must be one of cls. */
    Intent next(Class<?> cls) {
        Intent next = AppDriver.nextStarted(5000);
        assertNotNull("no screen opened, expected " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The user leaves the screen for the one the app opens next (of cls), which is started. */
    Activity forward(Activity from, Class<?> cls) {
        Intent next = next(cls);
        if (from != null) controllers.get(from).pause().stop();
        Activity a = open(next);
        settle(5000);
        return a;
    }

    /** The screen is closed (Back) and gone. */
    void close(Activity a) {
        a.finish();
        controllers.get(a).pause().stop().destroy();
        AppDriver.idle();
    }

    /** The user comes back to a screen left with forward. */
    void back(Activity a) {
        controllers.get(a).restart().resume();
        later(500);
        settle(3000);
    }

    /** A link of the app's jzb:// scheme, opened as a link is (the router's Activity). */
    void link(String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        view.setClassName(AppDriver.app(), "com.github.mzule.activityrouter.router.RouterActivity");
        open(view);
    }

    /**
     * Waits until the stand-in has seen no new request for a moment, as AppDriver.settle; while
     * the choreographer is paused, the clock goes on a frame at a time meanwhile.
     */
    void settle(long millis) {
        if (!ShadowChoreographer.isPaused()) {
            AppDriver.settle(millis);
            return;
        }
        int[] seen = {-1};
        long[] quietSince = {System.currentTimeMillis()};
        AppDriver.waitUntil(() -> {
            later(16);
            int n = server.requests.size();
            if (n != seen[0]) {
                seen[0] = n;
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] > 600;
        }, millis);
    }

    /** Lets the main looper's clock run on, so that what the app posts with a delay runs. */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppDriver.idle();
    }

    /** The shown view that shows exactly this text, or null. */
    static View find(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static View find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** Waits (bounded) until the view shows a text that holds the part. */
    static void assertShows(View v, String part) {
        boolean shown = AppDriver.waitUntil(() -> {
            if (ShadowChoreographer.isPaused()) later(16);
            for (String t : AppDriver.texts(v)) {
                if (t.contains(part)) return true;
            }
            return false;
        }, 5000);
        if (!shown) throw new AssertionError("not shown: " + part + " in " + AppDriver.texts(v));
    }

    static void assertShows(Activity a, String part) {
        assertShows(a.getWindow().getDecorView(), part);
    }

    static void assertShows(Dialog d, String part) {
        assertShows(d.getWindow().getDecorView(), part);
    }

    static List<String> texts(Activity a) {
        return AppDriver.texts(a.getWindow().getDecorView());
    }

    /** Taps the view that shows the text, or the nearest one around it that takes taps. */
    static void tap(View v) {
        assertNotNull(v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        AppDriver.idle();
    }

    /** Taps the list row that shows the text. */
    static void tapRow(Activity a, String text) {
        View v = find(a, text);
        assertNotNull("no row shows " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        AppDriver.idle();
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static List<String> texts(Dialog d) {
        return AppDriver.texts(d.getWindow().getDecorView());
    }
}

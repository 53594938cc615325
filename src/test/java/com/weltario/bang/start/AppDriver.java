package com.weltario.bang.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app the way Android would under Robolectric: starts the manifest's launcher Activity
 * from the launcher Intent, and creates, starts and resumes each Activity the app then starts from
 * the Intent it sent. Waits are bounded; they let the main looper and the app's background work
 * (HTTP calls to the stand-in, timers) finish.
 */
final class AppDriver {

    /** The five tabs of BangActivity, in pager order. */
    static final String[] TABS = {"com.zentania.android.v2.home.HomePageFragment",
            "com.zentania.android.v2.home.HigherSchoolFragment", "com.zentania.android.home.ClassroomFragment",
            "com.zentania.android.v2.home.AnonymousHomeFragment", "com.weltario.bang.home.MineFragment"};

    private AppDriver() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher Activity, started from the launcher Intent the package manager gives. */
    static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs what is due on the main looper, then the IntentServices the app started (the splash's
     * BackgroundTask); other services (chat, downloads) are not part of the start and are dropped.
     */
    @SuppressWarnings("unchecked")
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            try {
                Class<?> cls = Class.forName(i.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(cls)) {
                    Robolectric.buildIntentService((Class<IntentService>) cls, i).create().handleIntent();
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** How much longer than its given time a wait may take: the test classes run side by side, one JVM per core. */
    static final int PATIENCE = 3;

    /** Idles the main looper until the condition holds or the time is up; returns the condition. */
    static boolean waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis * PATIENCE;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The next Intent the app sent to start an Activity, or null if none came in time. */
    static Intent nextStarted(long millis) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** Waits until the stand-in has seen no new request for a moment (or the time is up). */
    static void settle(long millis) {
        int[] seen = {-1};
        long[] quietSince = {System.currentTimeMillis()};
        waitUntil(() -> {
            int n = StandInApp.server().requests.size();
            if (n != seen[0]) {
                seen[0] = n;
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] > 600;
        }, millis);
    }

    static Fragment tab(FragmentActivity a, int index) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getClass().getName().equals(TABS[index])) return f;
        }
        return null;
    }

    /** The texts the tab shows (none while it has no view). */
    static List<String> tabTexts(FragmentActivity a, int index) {
        Fragment f = tab(a, index);
        return texts(f != null ? f.getView() : null);
    }

    /** The texts a view shows: each shown TextView's text, and each WebView's page address. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        } else if (v instanceof WebView) {
            out.add("[web page] " + shadowOf((WebView) v).getLastLoadedUrl());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}

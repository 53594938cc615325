package com.weltario.bang.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.AppPreferences;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.StandInServer;
import standin.Store;

/**
 * What the chat tests need beyond AppDriver: the services the app starts keep running (ChatService
 * is created once and gets each start Intent the app sends, IntentServices run as in AppDriver),
 * a signed-in member on the main screen, and views found by what they show.
 */
final class ChatDriver {

    private static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();
    private static int startId;

    private ChatDriver() {
    }

    /**
     * Runs the main looper (its clock moves on as the real one does between two calls, so layout
     * passes and delayed posts come) and hands every started service its Intent.
     */
    @SuppressWarnings("unchecked")
    static void pump() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (Intent i; (i = shadowOf(AppDriver.app()).getNextStartedService()) != null; ) {
            try {
                Class<?> cls = Class.forName(i.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(cls)) {
                    Robolectric.buildIntentService((Class<IntentService>) cls, i).create().handleIntent();
                } else {
                    ServiceController<? extends Service> c = running.get(cls.getName());
                    if (c == null) {
                        c = Robolectric.buildService((Class<Service>) cls, i).create();
                        running.put(cls.getName(), c);
                    }
                    c.withIntent(i).startCommand(0, ++startId);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static boolean waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis * AppDriver.PATIENCE;
        while (true) {
            pump();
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

    static Intent nextStarted(long millis) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** Starts the Activity of the Intent the app sent, keeping the services running. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            T a = (T) Robolectric.buildActivity(cls, intent).setup().get();
            pump();
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next screen the app opens, started. */
    static <T extends Activity> T next(long millis) {
        Intent intent = nextStarted(millis);
        if (intent == null) throw new AssertionError("no screen opened; stand-in saw " + StandInApp.server().requests);
        return start(intent);
    }

    /** The member signed in on this device (the stored user, the guide seen), started to the main screen. */
    static BangActivity signedIn(Store.User u) {
        StandInServer server = StandInApp.server();
        AppPreferences prefs = AppPreferences.getInstance(AppDriver.app());
        prefs.setInstallGuideShown(false);
        prefs.setUser(new Gson().fromJson(new Gson().toJson(server.user(u)), UserItem.class));
        start(AppDriver.app().getPackageManager().getLaunchIntentForPackage(AppDriver.app().getPackageName()));
        return next(20000);
    }

    /** The shown view for which the test holds, or null. */
    static View find(View v, Predicate<View> test) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (test.test(v)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View text(Activity a, String text) {
        return find(a.getWindow().getDecorView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()));
    }

    /** Taps the view that shows the text, or its nearest clickable parent. */
    static void tap(Activity a, String text) {
        View v = text(a, text);
        if (v == null) throw new AssertionError("no view shows " + text + " in " + AppDriver.texts(a.getWindow().getDecorView()));
        click(v);
    }

    /** Clicks the view or its nearest clickable parent; a list row is clicked as its list does. */
    static void click(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                pump();
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
        pump();
    }

    /** Ends the services and forgets the chat singletons the process keeps (each test is a new process). */
    static void stopServices() {
        for (ServiceController<? extends Service> c : running.values()) c.destroy();
        running.clear();
        try {
            // ChatService's onDestroy closes the connection on a thread of its own, then forgets its state machine.
            Field machine = Class.forName("com.weltario.bang.chat.service.ChatService").getDeclaredField("stateMachine");
            machine.setAccessible(true);
            for (long end = System.currentTimeMillis() + 10000; machine.get(null) != null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (String cls : new String[]{"com.weltario.bang.chat.xmpp.ConnectionRegistry",
                "com.weltario.bang.chat.xmpp.RoomManager", "com.weltario.bang.chat.xmpp.ConnectionStatusStore",
                "com.weltario.bang.chat.service.ChatRequestManager"}) {
            try {
                Field f = Class.forName(cls).getDeclaredField("instance");
                f.setAccessible(true);
                Object registry = f.get(null);
                if (registry != null && cls.endsWith("ConnectionRegistry")) {
                    ((com.weltario.bang.chat.xmpp.ConnectionRegistry) registry).connectionManager.disconnect();
                }
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.karumi.dexter.DexterActivity;
import com.weltario.bang.R;
import com.weltario.bang.app.AlertDialogActivity;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.PhotoEditActivity;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.AppPreferences;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.Store;

/**
 * Runs the app the way Android would under Robolectric, and does what a user does: starts the
 * manifest's launcher Activity from the launcher Intent, creates, starts and resumes each Activity
 * the app then starts from the Intent it sent (keeping its controller, so that a screen can be left
 * and come back to), finds what a screen shows and taps it. Waits are bounded; they let the main
 * looper and the app's background work (HTTP calls to the stand-in, timers) finish.
 */
public final class AppDriver {

    /** The five tabs of BangActivity, in pager order. */
    static final String[] TABS = {"com.zentania.android.v2.home.HomePageFragment",
            "com.zentania.android.v2.home.HigherSchoolFragment", "com.zentania.android.home.ClassroomFragment",
            "com.zentania.android.v2.home.AnonymousHomeFragment", "com.weltario.bang.home.MineFragment"};

    /** How much longer than its given time a wait may take: the test classes run side by side, one JVM per core. */
    static final int PATIENCE = 3;

    private static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();
    private static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();
    private static boolean servicesRun;
    private static int startId;

    private AppDriver() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // ------------------------------------------------------------------ the device and the start

    /** A member of the stand-in with a complete profile (place and grade). */
    static Store.User member(String mobile, String name) {
        return StandInApp.server().store().addMember(mobile, name, "北京 北京", "五年级");
    }

    /** The device as an earlier sign-in of the member left it: the user stored, the guide seen. */
    static Store.User signIn(Store.User u) {
        AppPreferences prefs = AppPreferences.getInstance(app());
        prefs.setInstallGuidePending(false);
        prefs.setUser(new Gson().fromJson(new Gson().toJson(StandInApp.server().user(u)), UserItem.class));
        return u;
    }

    /** The start (README) for the member signed in on this device: the splash (its advert skipped with 跳过), then BangActivity. */
    static BangActivity main(Store.User u) {
        signIn(u);
        Activity splash = launch();
        View[] skip = new View[1];
        assertTrue(waitUntil(() -> {
            skip[0] = splash.findViewById(R.id.tv_countdown_time);
            return skip[0] != null && skip[0].isShown() || shadowOf(app()).peekNextStartedActivity() != null;
        }, 20000));
        if (shadowOf(app()).peekNextStartedActivity() == null) tap(skip[0]);
        return next(BangActivity.class);
    }

    /** The launcher Activity, started from the launcher Intent the package manager gives. */
    static Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Starts the Activity of an Intent the app sent, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            screens.put(c.get(), c);
            idle();
            return (T) c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a link (eduuforumnew:, jzb:) as the system would: the VIEW Intent goes to the Activity whose filter takes it. */
    static <T extends Activity> T openLink(String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ResolveInfo target = app().getPackageManager().resolveActivity(view, 0);
        assertNotNull(url, target);
        view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        return start(view);
    }

    // ------------------------------------------------------------------ the looper and the waits

    /**
     * Runs what is due on the main looper, then the services the app started: IntentServices (the
     * splash's BackgroundTask) run; the others (chat, downloads) are dropped, unless the test keeps
     * them running (runServices): then the looper's clock moves on as the real one does between two
     * calls, and each service is created once and gets each start Intent the app sends.
     */
    @SuppressWarnings("unchecked")
    static void idle() {
        if (servicesRun) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        else shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            try {
                Class<?> cls = Class.forName(i.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(cls)) {
                    Robolectric.buildIntentService((Class<IntentService>) cls, i).create().handleIntent();
                } else if (servicesRun) {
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

    /** Lets the main looper's clock run on, so that what the app posts with a delay runs. */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    /**
     * Idles the main looper until the condition holds or the time is up; returns the condition.
     * While the choreographer is paused, the clock goes on a frame at a time meanwhile.
     */
    public static boolean waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis * PATIENCE;
        while (true) {
            idle();
            if (ShadowChoreographer.isPaused()) later(16);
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

    /** Waits as waitUntil does, letting the main looper's clock run too (animations, delayed posts). */
    static boolean waitTicking(BooleanSupplier condition, long millis) {
        return waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, millis);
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

    // ------------------------------------------------------------------ screens

    /** The next Intent the app sent to start an Activity, or null if none came in time. */
    static Intent nextStarted(long millis) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** The next Intent the app sent to start an Activity, which must be one of cls. */
    static Intent started(Class<?> cls) {
        Intent next = nextStarted(20000);
        assertNotNull("no screen opened, expected " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The next screen the app opens, started as Android would start it, once the stand-in has answered it. */
    static <T extends Activity> T next() {
        Intent intent = nextStarted(20000);
        if (intent == null) throw new AssertionError("no screen opened; stand-in saw " + StandInApp.server().requests);
        T a = start(intent);
        later(1000);
        settle(8000);
        return a;
    }

    /** The next screen the app opens, which must be one of cls, started. */
    static <T extends Activity> T next(Class<?> cls) {
        T a = start(started(cls));
        settle(8000);
        return a;
    }

    /** The user leaves the screen for the one the app opens next (of cls), which is started. */
    static <T extends Activity> T forward(Activity from, Class<?> cls) {
        Intent next = started(cls);
        if (from != null) screens.get(from).pause().stop();
        T a = start(next);
        settle(5000);
        return a;
    }

    /** The user comes back to a screen left with forward. */
    static void comeBack(Activity a) {
        screens.get(a).restart().resume();
        later(500);
        settle(3000);
    }

    /** The screen is closed (Back) and gone. */
    static void close(Activity a) {
        a.finish();
        screens.get(a).pause().stop().destroy();
        idle();
    }

    /** The Back key; a screen that finishes is paused, stopped and destroyed as Android does. */
    static void pressBack(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A screen may close a moment later (after its keyboard or a loading panel), as the user waits.
        later(1000);
        waitUntil(a::isFinishing, 3000);
        ActivityController<? extends Activity> c = screens.remove(a);
        if (c != null && a.isFinishing()) c.pause().stop().destroy();
        idle();
    }

    /** The screens started are gone, with what they registered (event subscribers). */
    static void closeScreens() {
        for (Map.Entry<Activity, ActivityController<? extends Activity>> e : screens.entrySet()) {
            if (e.getKey().isDestroyed()) continue;
            try {
                e.getValue().pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen's own failure to close is no part of the job under test
            }
        }
        screens.clear();
    }

    static Fragment tab(FragmentActivity a, int index) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getClass().getName().equals(TABS[index])) return f;
        }
        return null;
    }

    /** Shows the main screen's tab, as a tap on the bottom bar does; returns its view. */
    static View showTab(BangActivity bang, int index) {
        ((ViewPager) bang.findViewById(R.id.mainViewPager)).setCurrentItem(index, false);
        settle(10000);
        return tab(bang, index).getView();
    }

    /** The main screen's bottom tab, tapped. */
    static void tapTab(BangActivity bang, String title) {
        tap(bang.findViewById(R.id.mainTabLayout), title);
        settle(8000);
    }

    /** The texts the tab shows (none while it has no view). */
    static List<String> tabTexts(FragmentActivity a, int index) {
        Fragment f = tab(a, index);
        return texts(f != null ? f.getView() : null);
    }

    // ------------------------------------------------------------------ what a screen shows

    /** The view tree of a screen: an Activity's or a Dialog's window, or the view itself. */
    private static View root(Object screen) {
        if (screen instanceof Activity) return ((Activity) screen).getWindow().getDecorView();
        if (screen instanceof Dialog) return ((Dialog) screen).getWindow().getDecorView();
        return (View) screen;
    }

    /** The texts a screen (an Activity, a Dialog or a view) shows: each shown TextView's text, and each WebView's page address. */
    static List<String> texts(Object screen) {
        List<String> out = new ArrayList<>();
        collect(root(screen), out);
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

    /** The first shown view of the screen for which the test holds, or null. */
    static View find(Object screen, Predicate<View> test) {
        return find(root(screen), test);
    }

    private static View find(View v, Predicate<View> test) {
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

    /** The shown TextView of the screen that shows exactly this text, or null. */
    static TextView find(Object screen, String text) {
        return (TextView) find(screen, v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim()));
    }

    /** The first shown view of the class inside the screen, or null. */
    static <T extends View> T first(Object screen, Class<T> cls) {
        return cls.cast(find(screen, cls::isInstance));
    }

    /** Waits (bounded) until the screen shows a text that holds the part; fails with what it shows. */
    static void assertShows(Object screen, String part) {
        if (!waitUntil(() -> shows(screen, part), 10000)) {
            throw new AssertionError("\"" + part + "\" is not shown in " + texts(screen));
        }
    }

    /** Whether the screen shows a text that holds the part. */
    static boolean shows(Object screen, String part) {
        for (String t : texts(screen)) {
            if (t.contains(part)) return true;
        }
        return false;
    }

    /** Whether the user sees the view: it is shown, laid out, and no view with a background drawn after it lies over it. */
    static boolean seen(View view) {
        Rect mine = new Rect();
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(mine)) return false;
        for (View v = view; v.getParent() instanceof ViewGroup; v = (View) v.getParent()) {
            ViewGroup parent = (ViewGroup) v.getParent();
            for (int i = parent.indexOfChild(v) + 1; i < parent.getChildCount(); i++) {
                View over = parent.getChildAt(i);
                Rect r = new Rect();
                if (over.isShown() && over.getBackground() != null && over.getGlobalVisibleRect(r) && Rect.intersects(r, mine)) return false;
            }
        }
        return true;
    }

    /** The row of a list (a ListView's or a RecyclerView's) that shows the text. */
    static View row(Object list, String text) {
        View v = find(list, text);
        assertNotNull("no row shows " + text + " in " + texts(list), v);
        while (!(v.getParent() instanceof AdapterView) && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The dialog shown last, which must be showing. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog is shown", d != null && d.isShowing());
        return d;
    }

    /** The positive button of the MaterialDialog shown last, tapped. */
    static void confirmDialog() {
        ((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    // ------------------------------------------------------------------ a finger

    /** Taps the view: the nearest one around it (itself first) that takes taps; a list's row is tapped as its list does. */
    static void tap(View v) {
        assertNotNull("nothing to tap", v);
        for (View at = v; ; ) {
            if (at.isClickable() || at.hasOnClickListeners()) {
                at.performClick();
                break;
            }
            ViewParent parent = at.getParent();
            if (parent instanceof AdapterView) {
                click((AdapterView<?>) parent, at);
                break;
            }
            if (!(parent instanceof View)) throw new AssertionError("nothing takes a tap on " + v);
            at = (View) parent;
        }
        idle();
    }

    /** Taps what shows the text on the screen (an Activity, a Dialog or a view). */
    static void tap(Object screen, String text) {
        TextView v = find(screen, text);
        if (v == null) throw new AssertionError("nothing shows \"" + text + "\" in " + texts(screen));
        tap(v);
    }

    /** Taps the list row that shows the text, as its list takes a tap on a row. */
    static void tapRow(Object screen, String text) {
        View row = row(screen, text);
        if (row.getParent() instanceof AdapterView) click((AdapterView<?>) row.getParent(), row);
        else row.performClick();
        idle();
    }

    private static void click(AdapterView<?> list, View row) {
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Long-presses what shows the text: the nearest view around it that takes long presses. */
    static void longTap(Object screen, String text) {
        View v = find(screen, text);
        assertNotNull("nothing shows " + text, v);
        while (!v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performLongClick();
        idle();
    }

    /** Pulls the list down with a finger, as far as a pull-to-refresh needs. */
    static void pull(View list) {
        drag(list, 50, 40);
    }

    /** Pulls the list up with a finger from near its bottom, as far as loading more needs. */
    static void pullUp(View list) {
        drag(list, list.getHeight() - 50, -40);
    }

    /** A finger put down fromTop pixels into the list and moved 20 steps of step pixels. */
    private static void drag(View list, float fromTop, int step) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + fromTop;
        long t = SystemClock.uptimeMillis();
        View window = list.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + 20 * step, 0));
        idle();
    }

    /**
     * The picture a user picks in the gallery for the screen that asked PhotoEditActivity for one
     * (through the tap just made): the gallery (outside the app) hands back a picture file,
     * PhotoEditActivity crops it and its result goes back to host.
     */
    static void pickPhoto(Activity host) {
        Intent edit = started(PhotoEditActivity.class);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<PhotoEditActivity> editor = Robolectric.buildActivity(PhotoEditActivity.class, edit).setup();
        Activity photo = editor.get();
        Intent pick = nextStarted(5000);
        if (pick != null && pick.getComponent() != null && pick.getComponent().getClassName().equals(DexterActivity.class.getName())) {
            // The permission check's own screen: it finishes once the permission is granted.
            ActivityController<DexterActivity> check = Robolectric.buildActivity(DexterActivity.class, pick).setup();
            pick = nextStarted(5000);
            if (check.get().isFinishing()) check.pause().stop().destroy();
        }
        if (pick == null || !Intent.ACTION_PICK.equals(pick.getAction())) throw new AssertionError("no gallery was asked: " + pick);
        File picture = new File(app().getCacheDir(), "picked-" + System.nanoTime() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        View crop = photo.findViewById(R.id.cropImageView);
        waitUntil(() -> photo.findViewById(R.id.done).isEnabled(), 5000);
        // The crop view sizes itself to the picture in a second layout pass that it asks for while
        // being laid out; Robolectric drops a request made then, so the pass is asked for here.
        crop.requestLayout();
        idle();
        tap(photo.findViewById(R.id.done));
        shadowOf(host).receiveResult(edit, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        editor.pause().stop().destroy();
        settle(3000);
    }

    /** A push as the getui SDK delivers it to the app's receiver: the one notification it posts, or null. */
    static Notification push(String payload) {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        PushManager.getInstance().deliverForTest(app(), "task1", "msg1", payload);
        later(100);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertTrue("more than one notification: " + all, all.size() <= 1);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The user taps the notification: the screen it opens (AlertDialogActivity) is started. */
    static void tapNotification(Notification n) {
        assertNotNull("no notification", n);
        Intent[] saved = shadowOf(n.contentIntent).getSavedIntents();
        Intent tap = saved[saved.length - 1];
        assertEquals(AlertDialogActivity.class.getName(), tap.getComponent().getClassName());
        while (nextStarted(10) != null) {
        }
        start(tap);
        later(700);
    }

    // ------------------------------------------------------------------ web pages

    /** What the stand-in answers at this address, fetched as the WebView would fetch it (with the app's token, as WebViewController sends it). */
    static String fetch(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setRequestProperty("Authorization", com.daldaza.RestClient.getToken());
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The page at this address, as fetch has it. */
    static Document page(String url) {
        return Jsoup.parse(fetch(url), url);
    }

    /** A tap on the page's link with this text: the WebView asks its WebViewClient about the link's address. */
    static boolean tapLink(WebView web, Document page, String text) {
        Element link = page.select("a:contains(" + text + ")").first();
        assertNotNull("no link " + text, link);
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, asNavigated(link.attr("href")));
    }

    /** The address as a WebView hands a navigation on: quotes, braces, spaces and non-ASCII letters percent-encoded. */
    static String asNavigated(String href) {
        StringBuilder sb = new StringBuilder();
        for (byte b : href.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c > 0x7e || c <= 0x20 || "{}\"|<>`".indexOf(c) >= 0) sb.append(String.format("%%%02X", c));
            else sb.append((char) c);
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ services

    /** The services the app starts keep running from here on (the chat tests), none left from an earlier test. */
    static void runServices() {
        stopServices();
        servicesRun = true;
    }

    /** Ends the services and forgets the chat singletons the process keeps (each test is a new process). */
    static void stopServices() {
        try {
            for (ServiceController<? extends Service> c : running.values()) {
                // ChatService makes its state machine on its own thread, which first handles what it was sent, so that
                // onDestroy closes and forgets the machine; the thread then ends, as the process would, so that nothing
                // it would handle later (a reconnect) makes a machine that the next test's service would take up.
                Looper own = null;
                if (c.get().getClass().getName().endsWith(".ChatService")) {
                    Field handler = c.get().getClass().getDeclaredField("serviceHandler");
                    handler.setAccessible(true);
                    own = ((android.os.Handler) handler.get(c.get())).getLooper();
                    shadowOf(own).idle();
                }
                c.destroy();
                if (own != null) own.quit();
            }
            running.clear();
            // ChatService's onDestroy closes the connection on a thread of its own, then forgets its state machine (the
            // static one: were the next test's service to set it first, that one would be forgotten), so this waits as long as others.
            Field machine = Class.forName("com.weltario.bang.chat.service.ChatService").getDeclaredField("stateMachine");
            machine.setAccessible(true);
            for (long end = System.currentTimeMillis() + 10000L * PATIENCE; machine.get(null) != null && System.currentTimeMillis() < end; ) {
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

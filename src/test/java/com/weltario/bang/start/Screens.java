package com.weltario.bang.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.karumi.dexter.DexterActivity;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.PhotoEditActivity;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.AppPreferences;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import standin.Store;

/** The steps the thread and posting tests take as a user: sign in, reach the main screen, tap what a screen shows. */
final class Screens {

    private Screens() {
    }

    /** The start as the README runs it, for a member signed in before: the splash, then BangActivity. */
    static BangActivity main(Store.User u) {
        StandInServer server = StandInApp.server();
        AppPreferences prefs = AppPreferences.getInstance(AppDriver.app());
        prefs.setInstallGuideShown(false);
        prefs.setUser(new Gson().fromJson(new Gson().toJson(server.user(u)), UserItem.class));
        AppDriver.launch();
        Intent main = AppDriver.nextStarted(20000);
        if (main == null || !main.getComponent().getClassName().equals(BangActivity.class.getName())) {
            throw new AssertionError("the start did not open BangActivity: " + main);
        }
        BangActivity bang = (BangActivity) AppDriver.start(main);
        AppDriver.settle(10000);
        return bang;
    }

    /** Shows the tab, as a tap on the bottom bar does. */
    static View tab(BangActivity bang, int index) {
        ((ViewPager) bang.findViewById(R.id.mainViewPager)).setCurrentItem(index, false);
        AppDriver.settle(10000);
        return AppDriver.tab(bang, index).getView();
    }

    /** The shown view whose text is text, or null. */
    static TextView withText(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps what shows text: the view itself or the row or button that holds it. */
    static void tap(View root, String text) {
        TextView v = withText(root, text);
        if (v == null) throw new AssertionError("nothing shows \"" + text + "\" in " + AppDriver.texts(root));
        tap(v);
    }

    static void tap(View v) {
        for (View at = v; at != null; ) {
            ViewParent parent = at.getParent();
            if (parent instanceof AbsListView) {
                AbsListView list = (AbsListView) parent;
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                AppDriver.idle();
                return;
            }
            if (at.hasOnClickListeners()) {
                at.performClick();
                AppDriver.idle();
                return;
            }
            at = parent instanceof View ? (View) parent : null;
        }
        throw new AssertionError("nothing takes a tap on " + v);
    }

    private static final Map<Activity, ActivityController<? extends Activity>> started =
            new HashMap<Activity, ActivityController<? extends Activity>>();

    /** A moment passes (the app's short delays run: lists filled 100 ms later, closes after 500 ms). */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger pulling the list down from its top and letting go (pull to refresh). */
    static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 5 + i * 60, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, 605, 0));
        AppDriver.idle();
    }

    /** The next screen the app opens, started as Android would start it. */
    @SuppressWarnings("unchecked")
    static Activity next() {
        Intent intent = AppDriver.nextStarted(10000);
        if (intent == null) throw new AssertionError("no screen was opened");
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            started.put(c.get(), c);
            later();
            AppDriver.settle(8000);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Back key; a screen that finishes is paused, stopped and destroyed as Android does. */
    static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A screen may close a moment later (after its keyboard or a loading panel), as the user waits.
        later();
        AppDriver.waitUntil(a::isFinishing, 3000);
        ActivityController<? extends Activity> c = started.remove(a);
        if (c != null && a.isFinishing()) c.pause().stop().destroy();
        AppDriver.idle();
    }

    /**
     * The picture a user picks in the gallery for the screen that asked PhotoEditActivity for one
     * (through the tap just made): the gallery (outside the app) hands back a picture file,
     * PhotoEditActivity crops it and its result goes back to host.
     */
    static void pickPhoto(Activity host) {
        Intent edit = AppDriver.nextStarted(5000);
        if (edit == null || !edit.getComponent().getClassName().equals(PhotoEditActivity.class.getName())) {
            throw new AssertionError("no photo screen was opened: " + edit);
        }
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<PhotoEditActivity> editor = Robolectric.buildActivity(PhotoEditActivity.class, edit).setup();
        Activity photo = editor.get();
        Intent pick = AppDriver.nextStarted(5000);
        if (pick != null && pick.getComponent() != null && pick.getComponent().getClassName().equals(DexterActivity.class.getName())) {
            // The permission check's own screen: it finishes once the permission is granted.
            ActivityController<DexterActivity> check = Robolectric.buildActivity(DexterActivity.class, pick).setup();
            pick = AppDriver.nextStarted(5000);
            if (check.get().isFinishing()) check.pause().stop().destroy();
        }
        if (pick == null || !Intent.ACTION_PICK.equals(pick.getAction())) throw new AssertionError("no gallery was asked: " + pick);
        File picture = new File(AppDriver.app().getCacheDir(), "picked-" + System.nanoTime() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        View crop = photo.findViewById(R.id.cropImageView);
        AppDriver.waitUntil(() -> photo.findViewById(R.id.done).isEnabled(), 5000);
        // The crop view sizes itself to the picture in a second layout pass that it asks for while
        // being laid out; Robolectric drops a request made then, so the pass is asked for here.
        crop.requestLayout();
        AppDriver.idle();
        tap(photo.findViewById(R.id.done));
        shadowOf(host).receiveResult(edit, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        editor.pause().stop().destroy();
        AppDriver.settle(3000);
    }

    /** Waits until a shown text of the screen holds text; fails with what the screen shows. */
    static void shows(Activity a, String text) {
        if (!AppDriver.waitUntil(() -> showing(a, text), 5000)) {
            throw new AssertionError("\"" + text + "\" is not shown in " + texts(a));
        }
    }

    static boolean showing(Activity a, String text) {
        for (String shown : texts(a)) {
            if (shown.contains(text)) return true;
        }
        return false;
    }

    static List<String> texts(Activity a) {
        return AppDriver.texts(a.getWindow().getDecorView());
    }
}

package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.model.UserItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.karumi.dexter.DexterActivity;
import com.weltario.bang.school.TargetSchoolActivity;
import com.weltario.bang.school.model.SchoolFilterResult;
import com.weltario.bang.util.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.Store;

/** The school jobs (G1–G6), reached from the main screen after the start, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class SchoolJobsTest {

    private final StandInServer server = StandInApp.server();
    private static int phones;

    @After
    public void backendUp() {
        server.failing = false;
    }

    private Store.User member() {
        return server.store().addMember("1391717" + String.format("%04d", ++phones), "赵妈妈", "北京 海淀", "五年级");
    }

    private Store.School school(String name) {
        for (Store.School s : server.store().schools.values()) {
            if (s.name.equals(name)) return s;
        }
        throw new AssertionError(name);
    }

    /** Signs the member in on this device and follows the splash to the main screen. */
    private BangActivity enterMain(Store.User u) {
        AppPreferences prefs = AppPreferences.getInstance(AppDriver.app());
        prefs.setInstallGuideShown(false);
        prefs.setUser(new Gson().fromJson(new Gson().toJson(server.user(u)), UserItem.class));
        AppDriver.launch();
        Intent main = AppDriver.nextStarted(20000);
        assertEquals(BangActivity.class.getName(), main.getComponent().getClassName());
        return (BangActivity) AppDriver.start(main);
    }

    /** The shown view under root whose text is the given one (a TextView), or null. */
    static TextView find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the text: the view itself or the nearest clickable one holding it. */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no " + text + " in " + AppDriver.texts(root), v);
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        if (!v.isClickable() && v.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        AppDriver.idle();
    }

    static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    static boolean shows(Activity a, String text) {
        return AppDriver.waitUntil(() -> AppDriver.texts(decor(a)).toString().contains(text), 10000);
    }

    /** The row of a list that shows the text. */
    static View row(View list, String text) {
        View v = find(list, text);
        assertNotNull("no " + text + " in " + AppDriver.texts(list), v);
        while (!(v.getParent() instanceof AbsListView)) v = (View) v.getParent();
        return v;
    }

    private static Intent started(Class<?> cls) {
        Intent next = AppDriver.nextStarted(10000);
        assertNotNull("nothing started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The names of the schools a list holds. */
    static List<String> schools(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SchoolFilterResult.SchoolDetail) names.add(((SchoolFilterResult.SchoolDetail) item).name);
        }
        return names;
    }

    // ------------------------------------------------------------------ G1

    @Test
    public void targetSchoolCardOpensAllSchoolsAndAFollowIsStoredAndListed() {
        Store.User u = member();
        // The home tab's advert trumpets were closed earlier, so it offers the target-school guide.
        StringBuilder closed = new StringBuilder();
        for (Store.Advert a : server.store().advertsOf(14)) closed.append(closed.length() > 0 ? "," : "").append(a.id);
        AppPreferences.getInstance(AppDriver.app()).setHomeTrumpet(u.uid, "[" + closed + "]");
        BangActivity bang = enterMain(u);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.tabTexts(bang, 0).contains("关注目标校，获取招生资讯"), 15000));

        tap(AppDriver.tab(bang, 0).getView(), "关注目标校，获取招生资讯");
        Intent intent = started(TargetSchoolActivity.class);
        assertEquals(1, intent.getIntExtra("index", 0));
        Activity a = AppDriver.start(intent);
        assertTrue(shows(a, "人大附中"));
        assertTrue(shows(a, "海淀实验小学"));

        // Nearby: the device's last known place is by 人大附中; 北京四中 is farther than the stand-in's 5 km.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9700);
        here.setLongitude(116.3130);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        tap(a.findViewById(R.id.filter_area), "区域");
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(a.findViewById(R.id.filter_list), "附近学校");
        AppDriver.start(started(DexterActivity.class));
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.school_list)).getRefreshableView();
        assertTrue(AppDriver.waitUntil(() -> schools(list).equals(Arrays.asList("人大附中", "海淀实验小学")), 10000));

        row(a.findViewById(R.id.school_list), "人大附中").findViewById(R.id.join_btn).performClick();
        int id = school("人大附中").id;
        assertTrue(AppDriver.waitUntil(() -> u.schools.contains(id), 5000));
        assertTrue(AppDriver.waitUntil(() -> "已关注".equals(String.valueOf(((TextView) row(a.findViewById(R.id.school_list),
                "人大附中").findViewById(R.id.join_btn)).getText())), 5000));

        tap(a.findViewById(R.id.tabContainer), "关注");
        View followed = a.findViewById(R.id.followed_school_list);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(followed).contains("人大附中"), 10000));
        assertTrue(!AppDriver.texts(followed).contains("海淀实验小学"));
    }
}

package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.BoundPhoneActivity;
import com.weltario.bang.app.CreateGroupActivity;
import com.weltario.bang.app.CreateGroupAgreeActivity;
import com.weltario.bang.app.CreateGroupInfoActivity;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.app.LiveAlbumActivity;
import com.weltario.bang.app.LiveHistoryListActivity;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.chat.ChatRecordPlayActivity;
import com.weltario.bang.chat.GroupActivity;
import com.weltario.bang.chat.xmpp.ConnectionRegistry;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.Store;

/** Creating a group: the rules, the place found nearby, the name and description; the group is then listed as mine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class GroupCreateTest {

    private final StandInServer server = StandInApp.server();
    private GroupActivity groups;

    @Before
    public void freshServices() {
        AppDriver.runServices();
    }

    @After
    public void tearDown() {
        server.failing = false;
        AppDriver.stopServices();
    }

    /** The group list from the find grid's group entry, then its 创建群组 entry. */
    private CreateGroupAgreeActivity rules(Store.User me) {
        BangActivity bang = AppDriver.main(me);
        AppDriver.showTab(bang, 1);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(bang, "小组") != null, 15000));
        AppDriver.tap(bang, "小组");
        groups = AppDriver.next();
        groups.findViewById(R.id.create_group).performClick();
        return AppDriver.next();
    }

    @Test
    public void groupCreatedAtAPlaceFoundNearbyIsListedAsMine() {
        Store.User me = AppDriver.member("13900001631", "韩妈妈");
        CreateGroupAgreeActivity agree = rules(me);
        assertTrue(AppDriver.waitUntil(() -> agree.findViewById(R.id.btn_create_group).isEnabled(), 10000));

        // the device is by 中关村; the place search lists what is near
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9600);
        here.setLongitude(116.3100);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) agree.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        agree.findViewById(R.id.btn_create_group).performClick();
        CreateGroupActivity place = AppDriver.next();
        AppDriver.start(AppDriver.nextStarted(5000)); // Dexter's permission screen
        ListView list = ((PullToRefreshListView) place.findViewById(android.R.id.list)).getRefreshableView();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(place, "中关村中学") != null
                && list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3, 10000));
        assertEquals(3, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        AppDriver.tap(place, "中关村中学");
        assertEquals("中关村中学", ((EditText) place.findViewById(R.id.tv_myLocation)).getText().toString());
        AppDriver.tap(place, "下一步");

        CreateGroupInfoActivity info = AppDriver.next();
        ((EditText) info.findViewById(R.id.et_groupname)).setText("中关村家长互助群");
        ((EditText) info.findViewById(R.id.et_group_info)).setText("附近家长一起交流接送和作业");
        info.findViewById(R.id.btn_create_group).performClick();
        AppDriver.started(GroupInfoActivity.class);
        Store.Group g = null;
        for (Store.Group x : server.store().groups.values()) if (x.name.equals("中关村家长互助群")) g = x;
        assertEquals(me.uid, g.owner);
        assertEquals("中关村中学", g.address);

        // the group list the user started from lists it as the user's
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(groups, "中关村家长互助群") != null, 10000));
    }

    @Test
    public void memberWithoutABoundPhoneIsSentToBindIt() {
        Store.User me = AppDriver.member("13900001632", "邹爸爸");
        BangActivity bang = AppDriver.main(me);
        // the member's phone is not bound (as for an account made through a third-party sign-in)
        AppPreferences prefs = AppPreferences.getInstance(AppDriver.app());
        UserItem user = prefs.getUser();
        user.ismob = 0;
        prefs.setUser(user);
        AppDriver.showTab(bang, 1);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(bang, "小组") != null, 15000));
        AppDriver.tap(bang, "小组");
        GroupActivity groups = AppDriver.next();
        groups.findViewById(R.id.create_group).performClick();
        CreateGroupAgreeActivity agree = AppDriver.next();
        assertTrue(!agree.findViewById(R.id.btn_create_group).isEnabled());
        // nor is the 'can create a group' rule shown as met
        assertTrue(!((CheckBox) agree.findViewById(R.id.cb_can_create_group)).isChecked());
        AppDriver.tap(agree, "去绑定");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.started(BoundPhoneActivity.class);
    }

    @Test
    public void liveTeachingGroupFromTheFindGridOpensItsCard() {
        Store.User teacher = server.store().addMember("13900001633", "秦老师", "北京 北京", "六年级");
        Store.Group live = server.store().addGroup("秦老师作文直播课", "每周三晚作文直播", teacher.uid);
        live.roomType = 6;
        server.xmpp().room(live);
        Store.User me = server.store().addMember("13900001634", "尤妈妈", "北京 北京", "六年级");
        BangActivity bang = AppDriver.main(me);
        AppDriver.showTab(bang, 1);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(bang, "名师面授") != null, 15000));
        AppDriver.tap(bang, "名师面授");
        LiveAlbumActivity albums = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(albums, live.name) != null, 10000));
        AppDriver.tap(albums, live.name);
        Intent card = AppDriver.started(GroupInfoActivity.class);

        // Applied from the card, the member is taken in; the group then opens its room, which stays open
        Activity info = AppDriver.start(card);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(info, "申请加入") != null, 10000));
        AppDriver.tap(info, "申请加入");
        Activity apply = AppDriver.next();
        ((EditText) apply.findViewById(R.id.et_join_reson)).setText("孩子想学写作文");
        // the card connected the member to the chat server, which tells of the accepted join
        ConnectionRegistry registry = ConnectionRegistry.getInstance(apply);
        assertTrue(AppDriver.waitUntil(() -> registry.getCurrentState() == ConnectionRegistry.CONNECTED, 15000));
        AppDriver.tap(apply, "提交");
        assertTrue(AppDriver.waitUntil(() -> live.members.contains(me.uid), 10000));
        assertTrue(AppDriver.waitUntil(apply::isFinishing, 5000));
        AppDriver.tap(bang, "名师面授");
        LiveAlbumActivity again = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(again, live.name) != null, 10000));
        AppDriver.tap(again, live.name);
        Intent room = AppDriver.started(ChatActivity.class);
        Activity chat = AppDriver.start(room);
        assertTrue(!chat.isFinishing());
    }

    @Test
    public void liveGroupsLessonRecordPlaysItsPages() {
        Store.User teacher = server.store().addMember("13900001635", "吕老师", "北京 北京", "六年级");
        Store.Group live = server.store().addGroup("吕老师阅读课", "每周五阅读直播", teacher.uid);
        live.roomType = 6;
        server.store().album(live.id, "第一课：怎样读一本书", "今天我们讲精读和略读。", "先看目录，再读序言。");
        Store.User me = server.store().addMember("13900001636", "施妈妈", "北京 北京", "六年级");
        server.store().joinGroup(live.id, me.uid);
        LiveHistoryListActivity history = lessonRecords(me, live);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(history, "第一课：怎样读一本书") != null, 10000));
        AppDriver.tap(history, "第一课：怎样读一本书");
        ChatRecordPlayActivity play = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(play, "第一课：怎样读一本书") != null, 10000));
        assertEquals(1, server.store().albums.get(server.store().albums.size() - 1).views);
    }

    /** A pull-up that failed while the backend was down asks for the same page again on the next pull-up. */
    @Test
    public void lessonRecordPageThatFailedToLoadComesOnTheNextPullUp() {
        Store.User teacher = server.store().addMember("13900001637", "严老师", "北京 北京", "六年级");
        Store.Group live = server.store().addGroup("严老师作文课", "每周六作文直播", teacher.uid);
        live.roomType = 6;
        for (int i = 1; i <= 21; i++) server.store().album(live.id, "作文第" + i + "课", "今天写景。");
        Store.User me = server.store().addMember("13900001638", "俞妈妈", "北京 北京", "六年级");
        server.store().joinGroup(live.id, me.uid);
        LiveHistoryListActivity history = lessonRecords(me, live);
        PullToRefreshListView list = (PullToRefreshListView) history.findViewById(android.R.id.list);
        server.failing = true;
        pullUp(list);
        AppDriver.settle(3000);
        server.failing = false;
        pullUp(list);
        ListView rows = list.getRefreshableView();
        assertTrue(AppDriver.waitUntil(() -> {
            rows.setSelection(rows.getCount() - 1 - rows.getFooterViewsCount());
            return AppDriver.find(history, "作文第21课") != null;
        }, 10000));
    }

    /** The user's main screen, the live group's card from its link, and the group's lesson records from the card. */
    private static LiveHistoryListActivity lessonRecords(Store.User me, Store.Group live) {
        AppDriver.main(me);
        AppDriver.openLink("eduuforumnew://open?group_id=" + live.id);
        Activity card = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> card.findViewById(R.id.group_audio_albums).isShown(), 10000));
        card.findViewById(R.id.group_audio_albums).performClick();
        return AppDriver.next();
    }

    /** Scrolls the list to its end and pulls it up with a finger, as far as loading more needs. */
    private static void pullUp(PullToRefreshListView ptr) {
        ListView rows = ptr.getRefreshableView();
        rows.setSelection(rows.getCount() - 1 - rows.getFooterViewsCount());
        AppDriver.later(100);
        AppDriver.pullUp(ptr);
        AppDriver.later(1000);
    }
}

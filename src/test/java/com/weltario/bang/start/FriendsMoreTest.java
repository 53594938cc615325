package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltario.bang.R;
import com.weltario.bang.app.AddFriendsActivity;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.InviteFriendActivity;
import com.weltario.bang.app.RecmdAddressBookFriendActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltario.bang.mycenter.FollowFriendFragment;
import com.weltario.bang.mycenter.FriendsActivity;
import com.weltario.bang.mycenter.MyFriendShipActivity;
import com.weltario.bang.mycenter.PersonalGroupActivity;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.mycenter.UserTeacherCourseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.Store;

/** Friends: adding friends, the address book's members, and what a personal home shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class FriendsMoreTest {

    private final StandInServer server = StandInApp.server();

    @Before
    public void freshServices() {
        AppDriver.runServices();
    }

    @After
    public void tearDown() {
        AppDriver.stopServices();
    }

    /** The friends screen from the Mine tab. */
    private FriendsActivity friends(Store.User me) {
        BangActivity bang = AppDriver.main(me);
        AppDriver.showTab(bang, 4);
        bang.findViewById(R.id.layout_friends).performClick();
        FriendsActivity friends = AppDriver.next();
        // the add and recommend entries head the friend list
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(friends, "添加好友") != null, 5000));
        return friends;
    }

    /** The row's own button (R.id.action) in the row that shows the text. */
    private static View action(Activity a, String text) {
        View v = AppDriver.find(a, text);
        while (v.findViewById(R.id.action) == null) v = (View) v.getParent();
        return v.findViewById(R.id.action);
    }

    @Test
    public void friendWhoFollowsMeIsAddedFromTheAddFriendsList() {
        Store.User me = server.store().addMember("13900001641", "彭妈妈", "北京 北京", "四年级");
        Store.User fan = server.store().addMember("13900001642", "蒋老师", "北京 北京", "四年级");
        fan.following.add(me.uid);
        FriendsActivity friends = friends(me);
        AppDriver.tap(friends, "添加好友");
        InviteFriendActivity invite = AppDriver.next();
        invite.findViewById(R.id.rl_jzb_friend).performClick();
        AddFriendsActivity add = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(add, fan.uname) != null, 10000));
        AppDriver.tap(action(add, fan.uname));
        AppDriver.tap(add.findViewById(R.id.tv_select_num));
        assertTrue(AppDriver.waitUntil(() -> me.following.contains(fan.uid), 10000));
        assertTrue(AppDriver.waitUntil(add::isFinishing, 5000));
    }

    @Test
    public void friendPickedOnTheFirstPageStaysPickedWhenTheNextPageLoads() {
        Store.User me = server.store().addMember("13900001661", "柏妈妈", "北京 北京", "四年级");
        for (int i = 10; i < 31; i++) server.store().addMember("139000017" + i, "柏家邻居" + i, "北京 北京", "四年级").following.add(me.uid);
        FriendsActivity friends = friends(me);
        AppDriver.tap(friends, "添加好友");
        InviteFriendActivity invite = AppDriver.next();
        invite.findViewById(R.id.rl_jzb_friend).performClick();
        AddFriendsActivity add = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(add, "柏家邻居10") != null, 10000));
        AppDriver.tap(action(add, "柏家邻居10"));
        // the user pulls the list up for the next page (the 21st neighbour)
        ListView list = ((PullToRefreshListView) add.findViewById(android.R.id.list)).getRefreshableView();
        AppDriver.later(500);
        list.setSelection(list.getCount() - 1);
        AppDriver.idle();
        AppDriver.pullUp(list);
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 21, 10000));
        list.setSelection(0);
        AppDriver.idle();
        // the first neighbour, still counted as picked, is still shown picked
        View picked = AppDriver.row(add, "柏家邻居10").findViewById(R.id.cb_isfollow);
        assertEquals(R.drawable.icon_btn_select, shadowOf(picked.getBackground()).getCreatedFromResId());
    }

    @Test
    public void ownerOfANewGroupInvitesFriendsFromItsCardAndTheyBecomeMembers() {
        Store.User me = server.store().addMember("13900001648", "龚妈妈", "北京 北京", "三年级");
        Store.User fan = server.store().addMember("13900001649", "葛爸爸", "北京 北京", "三年级");
        Store.User followed = server.store().addMember("13900001650", "龙老师", "北京 北京", "三年级");
        fan.following.add(me.uid);
        me.following.add(followed.uid);
        Store.Group g = server.store().addGroup("三年级接送群", "放学一起走", me.uid);
        g.open = false; // a new group opens at three members
        server.xmpp().room(g);
        AppDriver.main(me);
        AppDriver.openLink("eduuforumnew://open?group_id=" + g.id);
        Activity card = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(card, "再邀请2位好友即可开通群") != null, 10000));

        AppDriver.tap(card.findViewById(R.id.button_action));
        InviteFriendActivity invite = AppDriver.next();
        invite.findViewById(R.id.rl_jzb_friend).performClick();
        AddFriendsActivity add = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(add, fan.uname) != null && AppDriver.find(add, followed.uname) != null, 10000));
        AppDriver.tap(action(add, fan.uname));
        AppDriver.tap(action(add, followed.uname));
        AppDriver.tap(add.findViewById(R.id.tv_select_num));
        assertTrue(AppDriver.waitUntil(() -> g.members.contains(fan.uid) && g.members.contains(followed.uid), 10000));
        assertTrue(AppDriver.waitUntil(add::isFinishing, 5000));
    }

    /** The device's contacts provider, holding two phone numbers. */
    public static class AddressBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor book = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            book.addRow(new Object[]{"小沈", "139-0000-1644"});
            book.addRow(new Object[]{"楼下阿姨", "13700000000"});
            return book;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactWhoIsAMemberIsRecommendedAndFollowed() {
        Store.User me = server.store().addMember("13900001643", "卫爸爸", "北京 北京", "四年级");
        Store.User known = server.store().addMember("13900001644", "沈妈妈", "北京 北京", "四年级");
        // the phone's address book: one contact is a member, one is not
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_CONTACTS);

        FriendsActivity friends = friends(me);
        AppDriver.tap(friends, "好友推荐");
        // the app asks once whether to match the address book
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        RecmdAddressBookFriendActivity recommended = AppDriver.next();
        AppDriver.start(AppDriver.nextStarted(5000)); // Dexter's permission screen, for the screen
        AppDriver.start(AppDriver.nextStarted(5000)); // and for the sync
        assertTrue(AppDriver.waitUntil(() -> server.store().contacts.get(me.uid) != null, 10000));

        // back on the friends screen, the recommendations again (no question this time): the member is there
        recommended.finish();
        AppDriver.tap(friends, "好友推荐");
        RecmdAddressBookFriendActivity again = AppDriver.next();
        AppDriver.start(AppDriver.nextStarted(5000)); // Dexter's permission screen
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(again, known.uname) != null, 10000));
        assertTrue(AppDriver.find(again, "手机联系人：小沈") != null);
        assertTrue(AppDriver.find(again, "楼下阿姨") == null);
        AppDriver.tap(action(again, known.uname));
        assertTrue(AppDriver.waitUntil(() -> me.following.contains(known.uid), 10000));
    }

    @Test
    public void teachersHomeShowsGroupsThreadsAndCourses() {
        Store.User me = server.store().addMember("13900001645", "杨妈妈", "北京 北京", "四年级");
        Store.User teacher = server.store().addMember("13900001646", "朱老师", "北京 北京", "四年级");
        teacher.teacherIntro = "二十年小学数学教学经验";
        server.store().course("朱老师的数学思维课").teacher = teacher.uid;
        Store.Group g = server.store().addGroup("朱老师答疑群", "数学问题随时问", teacher.uid);
        server.store().addThread(server.store().forums.keySet().iterator().next(), teacher.uid, "分数应用题的三个窍门", "先画线段图。");
        me.following.add(teacher.uid);

        FriendsActivity friends = friends(me);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(friends, teacher.uname) != null, 10000));
        AppDriver.tap(friends, teacher.uname);
        PersonalHomeActivity home = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(home, "分数应用题的三个窍门") != null, 10000));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(home, g.name) != null, 10000));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(home, "朱老师的数学思维课") != null, 10000));
        assertTrue(AppDriver.find(home, "主讲：朱老师") != null);

        // the groups section opens the member's groups
        AppDriver.tap(home.findViewById(R.id.group_joined_layout));
        AppDriver.started(PersonalGroupActivity.class);
        // the courses' more button opens all the teacher's courses
        AppDriver.tap(AppDriver.find(home, v -> v.getId() == R.id.headerMoreButton && v.hasOnClickListeners()));
        UserTeacherCourseActivity courses = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(courses, "朱老师的数学思维课") != null, 10000));
    }

    @Test
    public void fansListStopsRefreshingWhenAPullFails() {
        Store.User me = server.store().addMember("13900001649", "吕妈妈", "北京 北京", "四年级");
        BangActivity bang = AppDriver.main(me);
        AppDriver.showTab(bang, 4);
        AppDriver.tap(bang.findViewById(R.id.preview));
        PersonalHomeActivity home = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(home, me.uname) != null, 10000));
        AppDriver.tap(home.findViewById(R.id.fans_layout));
        MyFriendShipActivity fans = AppDriver.next();
        PullToRefreshListView list = null;
        for (Fragment f : fans.getSupportFragmentManager().getFragments()) {
            if (f instanceof FollowFriendFragment) list = f.getView().findViewById(android.R.id.list);
        }
        server.failing = true;
        try {
            AppDriver.pull(list);
            AppDriver.settle(3000);
            assertFalse(list.isRefreshing());
        } finally {
            server.failing = false;
        }
    }

    @Test
    public void ownHomeCoverIsChanged() {
        Store.User me = server.store().addMember("13900001647", "许爸爸", "北京 北京", "四年级");
        BangActivity bang = AppDriver.main(me);
        AppDriver.showTab(bang, 4);
        AppDriver.tap(bang.findViewById(R.id.preview));
        PersonalHomeActivity home = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(home, me.uname) != null, 10000));
        AppDriver.tap(home.findViewById(R.id.personalDataLayout));
        Activity covers = AppDriver.next();
        GridView grid = (GridView) covers.findViewById(R.id.bg_picker);
        AppDriver.waitUntil(() -> grid.getChildCount() > 2, 5000);
        grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
        assertTrue(AppDriver.waitUntil(() -> me.background == 3, 10000));
        assertTrue(AppDriver.waitUntil(covers::isFinishing, 5000));
    }

    @Test
    public void followTappedAgainAfterAFailedFollowStillFollows() {
        Store.User me = server.store().addMember("13900001671", "韩妈妈", "北京 北京", "四年级");
        Store.User other = server.store().addMember("13900001672", "魏老师", "北京 北京", "四年级");
        AppDriver.main(me);
        PersonalHomeActivity home = AppDriver.start(PersonalHomeActivity.createIntent(AppDriver.app(), other.uid, null));
        assertTrue(AppDriver.waitUntil(() -> ((TextView) home.findViewById(R.id.fans_count)).getText().length() > 0, 10000));
        server.failing = true;
        try {
            AppDriver.tap(home.findViewById(R.id.btn_follow));
            AppDriver.settle(2000);
        } finally {
            server.failing = false;
        }
        AppDriver.tap(home.findViewById(R.id.btn_follow));
        assertTrue(AppDriver.waitUntil(() -> me.following.contains(other.uid), 5000));
    }
}

package com.weltario.bang.start;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.MessageActivity;
import com.weltario.bang.app.PrivateMessageActivity;
import com.weltario.bang.mycenter.FriendsActivity;
import com.weltario.bang.mycenter.PersonalHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;
import standin.Store;

/** Personal home and friends: a member followed from their home is listed among the friends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class FriendsTest {

    private final StandInServer server = StandInApp.server();

    @Before
    public void freshServices() {
        AppDriver.runServices();
    }

    @After
    public void tearDown() {
        AppDriver.stopServices();
    }

    @Test
    public void memberFollowedFromTheirHomeIsListedAmongFriends() {
        Store.User me = server.store().addMember("13900001621", "钱妈妈", "上海 上海", "初一");
        Store.User other = server.store().addMember("13900001622", "孙老师", "上海 上海", "初一");
        server.store().sendPrivate(other.uid, me.uid, "欢迎来我的主页看看");

        BangActivity bang = AppDriver.main(me);
        AppDriver.showTab(bang, 4);
        bang.findViewById(R.id.layout_message).performClick();
        MessageActivity inbox = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(inbox, other.uname) != null, 10000));
        AppDriver.tap(inbox, other.uname);
        PrivateMessageActivity talk = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(talk, other.uname) != null, 10000));
        // the avatar beside the other member's message
        AppDriver.find(talk, v -> v.getId() == R.id.imgUserIcon && v.hasOnClickListeners()).performClick();
        PersonalHomeActivity home = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(home, other.uname) != null, 10000));

        // the follow button acts once the member's profile extras (their counts) are shown
        assertTrue(AppDriver.waitUntil(() -> ((TextView) home.findViewById(R.id.fans_count)).getText().length() > 0, 10000));
        home.findViewById(R.id.btn_follow).performClick();
        assertTrue(AppDriver.waitUntil(() -> me.following.contains(other.uid), 5000));

        bang.findViewById(R.id.layout_friends).performClick();
        FriendsActivity friends = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(friends, other.uname) != null, 10000));
    }
}

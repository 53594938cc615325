package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.model.NotificationResult;
import com.zentania.android.dynamic.JZBDynamicActivity;
import com.zentania.android.home.community.GroupFragment;
import com.zentania.android.pojo.SUserThirdPartyInfo;
import com.zentania.android.topic.TopicHomeFragment;
import com.zentania.android.user.profile.ThirdPartyBindFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The generic fragment host, with each fragment the app sends it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class DynamicHostTest {

    private static Fragment hosted(Activity host) {
        for (Fragment f : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void homeTopicOpensItsTopicPageInTheHost() {
        BangActivity bang = AppDriver.main(AppDriver.member("13900002501", "杨妈妈"));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(AppDriver.tab(bang, 0).getView(), "小升初") != null, 10000));
        AppDriver.find(AppDriver.tab(bang, 0).getView(), "小升初").performClick();
        Intent next = AppDriver.started(JZBDynamicActivity.class);
        assertEquals(TopicHomeFragment.class, next.getSerializableExtra("fragmentClass"));
        assertEquals(StandInApp.server().store().homeTopics.get(0).tagId, next.getIntExtra("id", -1));
        Activity host = AppDriver.start(next);
        Fragment topic = hosted(host);
        assertTrue(topic instanceof TopicHomeFragment);
        assertEquals(StandInApp.server().store().homeTopics.get(0).tagId, topic.getArguments().getInt("id"));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(host).contains("热点"), 5000));
    }

    /** A group chat push with unread messages in several groups opens the group list in the host. */
    @Test
    public void groupChatPushOpensTheGroupListInTheHost() {
        AppDriver.signIn(AppDriver.member("13900002502", "朱爸爸"));
        NotificationResult push = new NotificationResult();
        push.type = "groupchat";
        AppDriver.start(new BangActivity.BangActivityLauncher(AppDriver.app(), push).createIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = AppDriver.started(JZBDynamicActivity.class);
        Activity host = AppDriver.start(next);
        assertTrue(hosted(host) instanceof GroupFragment);
        // The list loads once shown: the groups to join come from the stand-in (the user's own from the chat server).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(AppDriver.waitUntil(
                () -> StandInApp.server().requests.contains("GET /groupchat/recommendation/list/get"), 5000));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(host).contains("群组"), 5000));
    }

    /** The third-party account to bind (the Intent the sign-in sends when the account is new) in the host. */
    @Test
    public void thirdPartyBindingShowsInTheHost() {
        AppDriver.signIn(AppDriver.member("13900002503", "秦妈妈"));
        SUserThirdPartyInfo info = new SUserThirdPartyInfo();
        Bundle data = new Bundle();
        data.putParcelable("data", info);
        Activity host = AppDriver.start(new JZBDynamicActivity.IntentBuilder(AppDriver.app(), ThirdPartyBindFragment.class)
                .withExtras(data).createIntent());
        assertTrue(hosted(host) instanceof ThirdPartyBindFragment);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(host).contains("完成注册"), 5000));
    }

    /** An Intent that names no fragment: the host says it cannot open and closes. */
    @Test
    public void anIntentWithoutAFragmentIsToldAndCloses() {
        AppDriver.signIn(AppDriver.member("13900027504", "韩妈妈"));
        Activity host = AppDriver.start(new Intent(AppDriver.app(), JZBDynamicActivity.class));
        assertEquals(host.getString(R.string.tips_open_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(host.isFinishing());
    }
}

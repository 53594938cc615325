package com.weltario.bang.start;

import static com.weltario.bang.start.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.zentania.android.anonymous.AnonymousActivity;
import com.zentania.android.anonymous.AnonymousDetailActivity;
import com.zentania.android.anonymous.AnonymousReportActivity;
import com.zentania.android.anonymous.AnonymousTopicActivity;
import com.zentania.android.anonymous.CreateAnonymousActivity;
import com.zentania.android.anonymous.VerifyCodeActivity;
import com.zentania.android.anonymous.VerifyCodeListActivity;
import com.zentania.android.notice.NoticeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Anonymous posts, from the main screen's 真心话 tab, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, qualifiers = "w360dp-h2400dp")
public class AnonymousJobsTest extends JobsTestBase {

    private static final String BREAKFAST = "孩子今天第一次自己做了早饭，有点感动。";

    @Test
    public void anonymousTabListsPostsAndGatesFriendCircleBehindShare() {
        Store.User me = member("13900190101", "赵妈妈");
        BangActivity bang = main(me);
        tapTab(bang, "真心话");
        assertShows(tab(bang, 3).getView(), server.store().tweets.get(0).content);
        assertShows(tab(bang, 3).getView(), "家长的小秘密");

        // The friend circle: signed in, the app asks for a share to unlock it; the share fails here.
        tap(bang, "朋友圈");
        later(200);
        Dialog unlock = dialog();
        assertShows(unlock, "分享到朋友圈即可解锁朋友圈真心话");
        tap(unlock.findViewById(R.id.shareLayout));
        assertEquals("朋友圈分享失败", ShadowToast.getTextOfLatestToast());
        tap(unlock.findViewById(R.id.cancelLayout));
        assertFalse(me.anonShared);
        assertEquals(0, ((ViewPager) tab(bang, 3).getView().findViewById(R.id.viewPager)).getCurrentItem());

        openLink("jzb://anon_main");
        BangActivity linked = next(BangActivity.class);
        later(600);
        assertEquals(3, ((ViewPager) linked.findViewById(R.id.mainViewPager)).getCurrentItem());
    }

    @Test
    public void postedAnonymousPostIsStoredAndShowsOnTab() {
        Store.User me = member("13900190102", "钱爸爸");
        BangActivity bang = main(me);
        tapTab(bang, "真心话");
        tap(bang.findViewById(R.id.buttonWriteAnonymous));
        Activity create = forward(bang, CreateAnonymousActivity.class);
        ((EditText) create.findViewById(R.id.anonymousInput)).setText("今天孩子考了一百分，开心");
        tap(create.findViewById(R.id.menuRightItemLayout));
        settle(3000);

        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());
        Store.Tweet posted = server.store().tweets.get(0);
        assertEquals("今天孩子考了一百分，开心", posted.content);
        assertEquals(me.uid, posted.authorId);
        comeBack(bang);
        assertShows(tab(bang, 3).getView(), "今天孩子考了一百分，开心");
    }

    @Test
    public void detailShowsPostAndStoresCommentAndReplyWhichFollowThePost() {
        Store.User me = member("13900190103", "孙妈妈");
        BangActivity bang = main(me);
        tapTab(bang, "真心话");
        tapRow(bang, BREAKFAST);
        // The detail's input reshapes itself on every layout pass (a new layout each time), so the
        // screen's frames run as the clock goes on, as on a device, and not all at once.
        ShadowChoreographer.setPaused(true);
        Activity detail = forward(bang, AnonymousDetailActivity.class);
        later(300);
        assertShows(detail, BREAKFAST);
        assertShows(detail, "还没有回复，快来抢沙发吧");

        ((EditText) detail.findViewById(R.id.commentInput)).setText("我家也是，第一次煮了面");
        tap(detail.findViewById(R.id.sendButton));
        settle(3000);
        Store.Retweet comment = server.store().retweets.get(server.store().retweets.size() - 1);
        assertEquals("我家也是，第一次煮了面", comment.content);
        assertEquals(me.uid, comment.authorId);
        assertTrue(me.followedTweets.contains(comment.tweetId));
        assertShows(detail, "我家也是，第一次煮了面");

        // A reply to that comment (its 回复 button, then the same input).
        tap(commentRowView(detail, R.id.comment));
        ((EditText) detail.findViewById(R.id.commentInput)).setText("煮面也很棒");
        tap(detail.findViewById(R.id.sendButton));
        settle(3000);
        assertEquals("煮面也很棒", comment.comments.get(0).content);
        assertShows(detail, "家长1：煮面也很棒");

        tap(detail.findViewById(R.id.report));
        started(AnonymousReportActivity.class);

        close(detail);
        ShadowChoreographer.setPaused(false);
        comeBack(bang);
        tap(bang, "关注");
        settle(3000);
        assertShows(bang, BREAKFAST);
    }

    /** A view of the comment row (the row under the list's header) that holds the given id. */
    private static View commentRowView(Activity detail, int id) {
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no comment row");
    }

    @Test
    public void topicPageListsItsPostsAndTakesPostsOnTheTopic() {
        BangActivity bang = main(member("13900190104", "李妈妈"));
        tapTab(bang, "真心话");
        tapRow(bang, "说说你家的神兽");
        Activity topic = forward(bang, AnonymousTopicActivity.class);
        assertShows(topic, "#说说你家的神兽#" + BREAKFAST);

        tap(topic.findViewById(R.id.buttonWriteAnonymous));
        Activity create = forward(topic, CreateAnonymousActivity.class);
        assertEquals("#说说你家的神兽#", ((android.widget.TextView) create.findViewById(R.id.topicText)).getText().toString());
        ((EditText) create.findViewById(R.id.anonymousInput)).setText("我家神兽今天自己收拾了书包");
        tap(create.findViewById(R.id.menuRightItemLayout));
        settle(3000);
        Store.Tweet posted = server.store().tweets.get(0);
        assertEquals("说说你家的神兽", server.store().anonTopics.get(posted.topicId).name);
        comeBack(topic);
        assertShows(topic, "我家神兽今天自己收拾了书包");
    }

    @Test
    public void invitationCodeOpensKeyedTopicAndMyCodesAreListed() {
        Store.User friend = member("13900190105", "周爸爸");
        Store.InviteCode code = server.store().inviteCodesOf(friend.uid).get(0);
        Store.User me = member("13900190106", "吴妈妈");
        BangActivity bang = main(me);
        tapTab(bang, "真心话");
        tapRow(bang, "家长圈内话");
        Activity topic = forward(bang, AnonymousTopicActivity.class);
        tap(topic.findViewById(R.id.buttonWriteAnonymous));
        Activity verify = forward(topic, VerifyCodeActivity.class);
        type(verify, code.code);
        settle(3000);

        assertEquals(me.uid, code.usedBy);
        assertTrue(verify.isFinishing());
        Activity anonymous = forward(null, AnonymousActivity.class);
        assertShows(anonymous, BREAKFAST);

        openLink("jzb://invitecode_list");
        Activity list = forward(null, VerifyCodeListActivity.class);
        for (Store.InviteCode mine : server.store().inviteCodesOf(me.uid)) {
            assertShows(list, mine.code);
        }
    }

    @Test
    public void noticeOfACommentIsListedFromTheTabsIconAndOpensThePost() {
        Store.User me = member("13900190107", "郑妈妈");
        Store.Tweet mine = server.store().tweet(server.store().anonTopics.keySet().iterator().next(), me.uid, "孩子说长大要当老师");
        server.store().retweet(mine, member("13900190108", "王爸爸").uid, "好孩子，支持");
        BangActivity bang = main(me);
        tapTab(bang, "真心话");
        tap(bang.findViewById(R.id.menuRightItemLayout));
        Activity notices = forward(bang, NoticeListActivity.class);
        assertShows(notices, "有人跟帖了你的真心话：好孩子，支持");
        assertEquals(0, server.store().unreadNotices(me.uid, "secret"));

        tapRow(notices, "有人跟帖了你的真心话：好孩子，支持");
        assertEquals(mine.id, started(AnonymousDetailActivity.class).getLongExtra("id", 0));
    }

    @Test
    public void shortPostAndWrongInvitationCodeAreRefused() {
        Store.User me = member("13900190109", "冯妈妈");
        signIn(me);
        int tweets = server.store().tweets.size();

        Activity create = start(new CreateAnonymousActivity.CreateIntentBuilder(app()).createIntent());
        ((EditText) create.findViewById(R.id.anonymousInput)).setText("太短了");
        tap(create.findViewById(R.id.menuRightItemLayout));
        settle(2000);
        assertEquals("内容不得少于5个字", ShadowToast.getTextOfLatestToast());
        assertEquals(tweets, server.store().tweets.size());
        assertFalse(create.isFinishing());

        Activity verify = start(new VerifyCodeActivity.VerifyCodeIntentBuilder(app()).createIntent());
        settle(2000);
        type(verify, "ABCD");
        settle(3000);
        assertShows(verify, "邀请码错误");
        assertFalse(me.anonInvited);
        assertFalse(verify.isFinishing());
        assertNull(nextStarted(200));
    }

    /** Types a code on the code screen's keyboard. */
    private static void type(Activity verify, String code) {
        for (char ch : code.toCharArray()) {
            int key = Character.isDigit(ch) ? KeyEvent.KEYCODE_0 + (ch - '0') : KeyEvent.KEYCODE_A + (ch - 'A');
            verify.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
    }

    @Test
    public void postWithTwoTopicLinksShowsOnTabAndInDetail() {
        Store.User me = member("13900190110", "陈妈妈");
        int topicId = server.store().anonTopics.keySet().iterator().next();
        String link = "[jzburl]{\"type\":\"topic\",\"text\":\"#说说你家的神兽#\",\"id\":" + topicId + "}[/jzburl]";
        server.store().tweet(topicId, me.uid, link + "和" + link + "都想聊聊");
        BangActivity bang = main(me);
        tapTab(bang, "真心话");
        assertShows(tab(bang, 3).getView(), "#说说你家的神兽#和#说说你家的神兽#都想聊聊");

        tapRow(bang, "#说说你家的神兽#和#说说你家的神兽#都想聊聊");
        ShadowChoreographer.setPaused(true);
        Activity detail = forward(bang, AnonymousDetailActivity.class);
        later(300);
        assertShows(detail, "#说说你家的神兽#和#说说你家的神兽#都想聊聊");
        close(detail);
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void pullDownAfterTheNextPageOfCommentsShowsTheFirstPageAgain() {
        Store.User me = signIn(member("13900190111", "褚妈妈"));
        Store.Tweet t = server.store().tweet(server.store().anonTopics.keySet().iterator().next(), me.uid, "周末带孩子去了科技馆");
        for (int i = 1; i <= 25; i++) server.store().retweet(t, me.uid, "跟帖第" + i + "条");
        ShadowChoreographer.setPaused(true);
        Activity detail = start(new AnonymousDetailActivity.DetailIntentBuilder(app(), t.id).createIntent());
        settle(3000);
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        int firstPage = list.getAdapter().getItemCount();
        list.scrollToPosition(firstPage - 1);
        idle();
        pullUp(list);
        settle(3000);
        assertTrue(list.getAdapter().getItemCount() > firstPage);

        list.scrollToPosition(0);
        later(500);
        pull(list);
        settle(3000);
        assertEquals(firstPage, list.getAdapter().getItemCount());
        assertShows(detail, "跟帖第25条");
        close(detail);
        ShadowChoreographer.setPaused(false);
    }
}

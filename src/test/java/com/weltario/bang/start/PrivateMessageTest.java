package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.MessageActivity;
import com.weltario.bang.app.PrivateMessageActivity;
import com.weltario.bang.app.SendMessageActivity;
import com.weltario.bang.model.TopicItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.Store;

/** Private messages: from the Mine tab's messages, over the stand-in's /user/msg endpoints. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class PrivateMessageTest {

    private final StandInServer server = StandInApp.server();

    @Before
    public void freshServices() {
        AppDriver.runServices();
    }

    @After
    public void tearDown() {
        AppDriver.stopServices();
    }

    /** The member's messages screen, opened from the Mine tab; the Intent the tap sent is kept in sent[0]. */
    private MessageActivity messages(Store.User u, Intent[] sent) {
        BangActivity bang = AppDriver.main(u);
        AppDriver.showTab(bang, 4);
        bang.findViewById(R.id.layout_message).performClick();
        sent[0] = AppDriver.nextStarted(5000);
        return AppDriver.start(sent[0]);
    }

    private SendMessageActivity compose(MessageActivity inbox) {
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(inbox, "发消息") != null, 5000));
        AppDriver.tap(inbox, "发消息");
        return AppDriver.next();
    }

    private void send(SendMessageActivity a, String to, String text) {
        ((EditText) a.findViewById(R.id.etTitle)).setText(to);
        ((EditText) a.findViewById(R.id.etContent)).setText(text);
        AppDriver.tap(a, "发送");
    }

    /** b has sent 23 messages (the server lists them newest first, as the app pages them: 消息23 down to 消息1); a opens the talk and sees the first page of 20. */
    private PrivateMessageActivity talkWith23Messages(Store.User a, Store.User b) {
        for (int i = 0; i < 23; i++) server.store().sendPrivate(b.uid, a.uid, "消息" + (23 - i)).time = 1700000000L - i;
        AppDriver.main(a);
        PrivateMessageActivity talk = AppDriver.start(new PrivateMessageActivity.PrivateMessageParams(AppDriver.app(), b.uid, b.uname).createIntent());
        ListView rows = ((PullToRefreshListView) talk.findViewById(android.R.id.list)).getRefreshableView();
        assertTrue(AppDriver.waitUntil(() -> messageRows(rows) == 20, 10000));
        return talk;
    }

    private static int messageRows(ListView rows) {
        return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    @Test
    public void messageSentIsListedInTheOtherMembersInboxAndAnswered() {
        Store.User a = server.store().addMember("13900001611", "私信周妈妈", "北京 北京", "三年级");
        Store.User b = server.store().addMember("13900001612", "私信吴爸爸", "北京 北京", "三年级");
        Intent[] sent = new Intent[1];
        SendMessageActivity composer = compose(messages(a, sent));
        send(composer, b.uname, "周末一起去图书馆吗？");
        assertTrue(AppDriver.waitUntil(() -> "发送成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        List<Store.PrivateMessage> stored = server.store().conversation(a.uid, b.uid);
        assertEquals(1, stored.size());
        assertEquals(b.uid, stored.get(0).to);

        // The other member's inbox, opened the same way.
        AppDriver.signIn(b);
        MessageActivity inbox = AppDriver.start(sent[0]);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(inbox, "周末一起去图书馆吗？") != null, 10000));
        // The row's delete button lies out of sight beside it until the row is swiped, and says 删除.
        View row = AppDriver.find(inbox, "周末一起去图书馆吗？");
        while (row.getId() != R.id.listview_dragdelete_item_layout_scrollerviewgroup) row = (View) row.getParent();
        TextView delete = row.findViewById(R.id.listview_dragdelete_item_layout_deletebutton);
        assertTrue(delete.getLeft() >= row.getWidth());
        assertEquals("删除", delete.getText().toString());
        AppDriver.tap(inbox, a.uname);
        PrivateMessageActivity talk = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(talk, "周末一起去图书馆吗？") != null, 10000));
        ((EditText) talk.findViewById(R.id.et_sendmessage)).setText("好呀，上午十点");
        talk.findViewById(R.id.imgSend).performClick();
        assertTrue(AppDriver.waitUntil(() -> server.store().conversation(a.uid, b.uid).size() == 2, 5000));
        assertEquals(a.uid, server.store().conversation(a.uid, b.uid).get(1).to);
    }

    @Test
    public void sendErrorsShowTheAppsMessages() {
        Store.User a = server.store().addMember("13900001613", "私信郑妈妈", "北京 北京", "三年级");
        Store.User gone = server.store().addMember("13900001614", "私信停用的账号", "北京 北京", "三年级");
        gone.disabled = true;
        SendMessageActivity composer = compose(messages(a, new Intent[1]));

        send(composer, "", "");
        assertEquals("不能发送空消息", String.valueOf(ShadowToast.getTextOfLatestToast()));
        String[][] cases = {{a.uname, "不能给自己发消息"}, {gone.uname, "对方账号已停用"}, {"没有这个人", "用户不存在"}};
        for (String[] c : cases) {
            send(composer, c[0], "你好");
            assertTrue(c[1], AppDriver.waitUntil(() -> c[1].equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        }
        assertTrue(server.store().privateMessages.stream().noneMatch(m -> m.from.equals(a.uid)));
    }

    @Test
    public void olderMessagesPulledAfterANewOneArrivesKeepTheirOrder() {
        Store.User a = server.store().addMember("13900001615", "私信何妈妈", "北京 北京", "三年级");
        Store.User b = server.store().addMember("13900001616", "私信冯爸爸", "北京 北京", "三年级");
        PrivateMessageActivity talk = talkWith23Messages(a, b);
        PullToRefreshListView list = (PullToRefreshListView) talk.findViewById(android.R.id.list);
        ListView rows = list.getRefreshableView();
        // a new message comes in, so the next page (skip 20) starts with the oldest one shown, 消息4
        Store.PrivateMessage fresh = server.store().sendPrivate(b.uid, a.uid, "消息24");
        fresh.time = 1700000001L;
        server.store().privateMessages.remove(fresh);
        server.store().privateMessages.add(0, fresh);
        rows.setSelection(0);
        AppDriver.idle();
        AppDriver.pull(list);
        assertTrue(AppDriver.waitUntil(() -> messageRows(rows) == 23, 10000));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof TopicItem) shown.add(((TopicItem) rows.getItemAtPosition(i)).msg);
        }
        assertEquals(Arrays.asList("消息1", "消息2", "消息3", "消息4"), shown.subList(0, 4));
    }

    @Test
    public void olderMessagesPulledAfterTwoNewOnesArriveAreNotRepeated() {
        Store.User a = server.store().addMember("13900001617", "私信施妈妈", "北京 北京", "三年级");
        Store.User b = server.store().addMember("13900001618", "私信严爸爸", "北京 北京", "三年级");
        PrivateMessageActivity talk = talkWith23Messages(a, b);
        PullToRefreshListView list = (PullToRefreshListView) talk.findViewById(android.R.id.list);
        ListView rows = list.getRefreshableView();
        // two new messages come in, so the next page (skip 20) starts with the two oldest shown, 消息4 and 消息5
        for (int i = 1; i <= 2; i++) {
            Store.PrivateMessage fresh = server.store().sendPrivate(b.uid, a.uid, "新消息" + i);
            fresh.time = 1700000000L + i;
            server.store().privateMessages.remove(fresh);
            server.store().privateMessages.add(0, fresh);
        }
        rows.setSelection(0);
        AppDriver.idle();
        AppDriver.pull(list);
        assertTrue(AppDriver.waitUntil(() -> messageRows(rows) >= 23, 10000));
        AppDriver.settle(1000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof TopicItem) shown.add(((TopicItem) rows.getItemAtPosition(i)).msg);
        }
        assertEquals(Arrays.asList("消息1", "消息2", "消息3", "消息4", "消息5", "消息6"), shown.subList(0, 6));
        assertEquals(23, shown.size());
    }

    @Test
    public void olderMessagesStillLoadAfterAMessageIsSent() {
        Store.User a = server.store().addMember("13900001619", "私信秦妈妈", "北京 北京", "三年级");
        Store.User b = server.store().addMember("13900001620", "私信尤爸爸", "北京 北京", "三年级");
        PrivateMessageActivity talk = talkWith23Messages(a, b);
        PullToRefreshListView list = (PullToRefreshListView) talk.findViewById(android.R.id.list);
        ListView rows = list.getRefreshableView();
        ((EditText) talk.findViewById(R.id.et_sendmessage)).setText("收到");
        talk.findViewById(R.id.imgSend).performClick();
        assertTrue(AppDriver.waitUntil(() -> messageRows(rows) == 21, 5000));
        // the server lists the sent message first, as the newest
        Store.PrivateMessage sent = server.store().conversation(a.uid, b.uid).get(23);
        server.store().privateMessages.remove(sent);
        server.store().privateMessages.add(0, sent);
        rows.setSelection(0);
        AppDriver.idle();
        AppDriver.pull(list);
        assertTrue(AppDriver.waitUntil(() -> messageRows(rows) == 24, 10000));
    }
}

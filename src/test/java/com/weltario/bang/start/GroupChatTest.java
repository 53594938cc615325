package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weltario.bang.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.chat.GroupActivity;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.chat.service.FloatWindowHelper;
import com.weltario.bang.chat.xmpp.ConnectionRegistry;
import com.weltario.bang.component.ChatRoomComponents;
import com.weltario.bang.emoji.EmojiBigAdapter;
import com.weltario.bang.emoji.EmojiDownloadService;
import com.weltario.bang.model.XmppRoomChatInfo;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jsoup.nodes.Document;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import standin.StandInServer;
import standin.Store;

/**
 * Group chat: the group list from the find grid, a room over the XMPP stand-in with its text,
 * picture (and its full-screen view), voice, emoji and gif messages (the keyboard's pack from its store), the group
 * card, and a page's link shared into a group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class GroupChatTest {

    private final StandInServer server = StandInApp.server();
    private XMPPTCPConnection other;
    private PacketCollector presences;

    /** Waits until the other member's client has seen the app's user in the room (the app has entered it). */
    private void inRoom(String roomJid, Store.User me) {
        assertTrue(AppDriver.waitUntil(() -> {
            for (Packet p; (p = presences.pollResult()) != null; ) {
                if ((roomJid + "/" + me.uid).equals(p.getFrom())) return true;
            }
            return false;
        }, 10000));
    }

    @Before
    public void freshServices() {
        AppDriver.runServices();
    }

    @After
    public void tearDown() throws Exception {
        if (other != null) other.disconnect();
        AppDriver.stopServices();
    }

    /** Another member's client: a plain smack connection that enters the room. */
    private XMPPTCPConnection otherMember(Store.User u, String roomJid) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", server.xmpp().port(), "127.0.0.1");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPTCPConnection c = new XMPPTCPConnection(config);
        c.connect();
        c.login(u.uid, u.apiKey, "test");
        presences = c.createPacketCollector(new PacketTypeFilter(Presence.class));
        Presence enter = new Presence(Presence.Type.available);
        enter.setTo(roomJid + "/" + u.uid);
        enter.addExtension(new DefaultPacketExtension("x", "http://jabber.org/protocol/muc"));
        c.sendPacket(enter);
        return c;
    }

    /** The group list, opened from the find grid's group entry. */
    private GroupActivity groupList(Store.User me) {
        BangActivity bang = AppDriver.main(me);
        AppDriver.showTab(bang, 1);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(bang, "小组") != null, 15000));
        AppDriver.tap(bang, "小组");
        return AppDriver.next();
    }

    /** The room screen openRoom opened. */
    private ActivityController<ChatActivity> room;

    /** The member's room, opened from the group list, connected. */
    private ChatActivity openRoom(Store.User me, Store.Group g) {
        server.store().joinGroup(g.id, me.uid);
        GroupActivity groups = groupList(me);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(groups, g.name) != null, 15000));

        AppDriver.tap(groups, g.name);
        room = Robolectric.buildActivity(ChatActivity.class, AppDriver.nextStarted(5000)).setup();
        AppDriver.idle();
        ChatActivity chat = room.get();
        ConnectionRegistry registry = ConnectionRegistry.getInstance(chat);
        assertTrue(AppDriver.waitUntil(() -> registry.getCurrentState() == ConnectionRegistry.CONNECTED, 15000));
        return chat;
    }

    private static void say(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.textMessageEditText)).setText(text);
        chat.findViewById(R.id.imageSelectButton).performClick();
        AppDriver.idle();
    }

    private static String body(String uid, String nickname, String content) {
        return "{\"id\":\"" + content.hashCode() + "\",\"type\":\"text\",\"content\":\"" + content + "\",\"name\":\"" + uid
                + "\",\"nickname\":\"" + nickname + "\",\"timestamp\":" + System.currentTimeMillis() + "}";
    }

    @Test
    public void groupFromFindGridOpensRoomWhereMembersTalk() throws Exception {
        Store.Group g = server.store().groups.values().iterator().next();
        Store.User me = server.store().addMember("13900001601", "陈妈妈", "北京 北京", "六年级");
        Store.User teacher = server.store().users.get(g.members.iterator().next());
        ChatActivity chat = openRoom(me, g);

        String roomJid = g.id + "@conference.127.0.0.1";
        other = otherMember(teacher, roomJid);
        inRoom(roomJid, me);
        PacketCollector heard = other.createPacketCollector(new MessageTypeFilter(Message.Type.groupchat));

        say(chat, "老师好，明天几点集合？");
        Message got = null;
        for (long end = System.currentTimeMillis() + 10000; got == null && System.currentTimeMillis() < end; ) {
            AppDriver.idle();
            Message m = (Message) heard.nextResult(200);
            if (m != null && m.getBody() != null && m.getBody().contains("明天几点集合")) got = m;
        }
        assertTrue("the other member's client got the text", got != null);

        Message reply = new Message(roomJid, Message.Type.groupchat);
        reply.setBody(body(teacher.uid, teacher.uname, "早上八点，校门口"));
        other.sendPacket(reply);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(chat, "早上八点，校门口") != null, 10000));
        // The rows: the other member's text on the left, the user's own on the right, each bubble as wide as its
        // text, and no selection checkbox (only the record export selects messages).
        View sent = AppDriver.find(chat, "老师好，明天几点集合？"), received = AppDriver.find(chat, "早上八点，校门口");
        int[] s = new int[2], h = new int[2];
        sent.getLocationInWindow(s);
        received.getLocationInWindow(h);
        assertTrue(h[0] < s[0] && h[0] + received.getWidth() < s[0] + sent.getWidth());
        for (View text : new View[]{sent, received}) {
            View row = text;
            while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
            assertTrue(text.getWidth() < row.getWidth() * 3 / 4);
            assertEquals(View.GONE, row.findViewById(R.id.checkBox).getVisibility());
        }

        List<XmppRoomChatInfo> stored = ChatDbHelper.MessageHelper.getRoomMessages(chat, me.uid, roomJid, 20, 1);
        assertEquals(2, stored.size());

        // @: typing it opens the member picker, which lists the room's members
        ((EditText) chat.findViewById(R.id.textMessageEditText)).setText("@");
        Activity members = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(members, teacher.uname) != null, 10000));
        // the member tapped goes back into the input
        AppDriver.tap(members, teacher.uname);
        assertTrue(members.isFinishing());
        shadowOf(chat).receiveResult(members.getIntent(), shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        AppDriver.idle();
        assertTrue(((EditText) chat.findViewById(R.id.textMessageEditText)).getText().toString().contains(teacher.uname));

        // the room opened again shows its history from the chat provider
        ChatActivity again = AppDriver.start(new Intent(chat.getIntent()));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(again, "老师好，明天几点集合？") != null, 10000));
    }

    @Test
    public void memberEnteringTheRoomSeesWhatWasSaidBeforeTheyCame() throws Exception {
        Store.User teacher = server.store().addMember("13900001611", "聂老师", "北京 北京", "二年级");
        Store.Group g = server.store().addGroup("二年级语文群", "背诵打卡", teacher.uid);
        server.xmpp().room(g);
        String roomJid = g.id + "@conference.127.0.0.1";
        // the teacher, once in the room, says something while the member is away
        other = otherMember(teacher, roomJid);
        inRoom(roomJid, teacher);
        Message said = new Message(roomJid, Message.Type.groupchat);
        said.setBody(body(teacher.uid, teacher.uname, "今晚背诵第三课"));
        other.sendPacket(said);
        assertTrue(AppDriver.waitUntil(() -> server.xmpp().roomMessages(String.valueOf(g.id)).size() == 1, 5000));

        Store.User me = server.store().addMember("13900001612", "牛妈妈", "北京 北京", "二年级");
        ChatActivity chat = openRoom(me, g);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(chat, "今晚背诵第三课") != null, 10000));
    }

    /** The device's network goes or comes back, as the system tells the app. */
    private static void network(ChatActivity chat, boolean up) throws Exception {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        java.lang.reflect.Field name = NetworkInfo.class.getDeclaredField("mTypeName");
        name.setAccessible(true);
        name.set(wifi, "WIFI");
        shadowOf((ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(up ? wifi : null);
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.idle();
    }

    @Test
    public void lostNetworkFailsTheSendAndItsReturnRejoinsTheRoom() throws Exception {
        Store.Group g = server.store().addGroup("幼小衔接交流群", "入学准备", server.store().users.keySet().iterator().next());
        server.xmpp().room(g);
        Store.User me = server.store().addMember("13900001602", "林爸爸", "北京 北京", "大班");
        ChatActivity chat = openRoom(me, g);
        ConnectionRegistry registry = ConnectionRegistry.getInstance(chat);
        String roomJid = g.id + "@conference.127.0.0.1";
        // the room sync the screen started is done (it would join, and so connect, again)
        AppDriver.settle(10000);

        network(chat, false);
        assertTrue(AppDriver.waitUntil(() -> registry.getCurrentState() == ConnectionRegistry.WAITING_FOR_NETWORK, 10000));
        say(chat, "还在吗？");
        assertTrue(AppDriver.waitUntil(() -> {
            List<XmppRoomChatInfo> mine = ChatDbHelper.MessageHelper.getRoomMessages(chat, me.uid, roomJid, 20, 1);
            return mine.size() == 1 && mine.get(0).status == 3;
        }, 10000));

        network(chat, true);
        assertTrue(AppDriver.waitUntil(() -> registry.getCurrentState() == ConnectionRegistry.CONNECTED, 10000));
        Store.User owner = server.store().users.get(g.owner);
        other = otherMember(owner, roomJid);
        inRoom(roomJid, me);
        Message hello = new Message(roomJid, Message.Type.groupchat);
        hello.setBody(body(owner.uid, owner.uname, "我在，刚才网络断了"));
        other.sendPacket(hello);
        assertTrue(AppDriver.waitUntil(() -> ChatDbHelper.MessageHelper.getRoomMessages(chat, me.uid, roomJid, 20, 1)
                .stream().anyMatch(m -> "我在，刚才网络断了".equals(m.messageBody.content)), 10000));
    }

    @Test
    public void floatingBubbleAfterSignInOpensTheGroupList() throws Exception {
        Store.Group g = server.store().groups.values().iterator().next();
        Store.User me = server.store().addMember("13900001603", "何妈妈", "北京 北京", "二年级");
        server.store().joinGroup(g.id, me.uid);
        AppDriver.main(me);
        assertTrue(AppDriver.waitUntil(FloatWindowHelper::isFloatWindowShown, 5000));

        Field shown = FloatWindowHelper.class.getDeclaredField("floatWindow");
        shown.setAccessible(true);
        View bubble = (View) shown.get(null);
        long t = SystemClock.uptimeMillis();
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        GroupActivity groups = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(groups, g.name) != null, 15000));
        // the group list hides the bubble while it shows
        assertTrue(AppDriver.waitUntil(() -> !FloatWindowHelper.isFloatWindowShown(), 5000));
    }

    @Test
    public void groupFoundByNumberIsJoinedAndListed() {
        Store.Group g = server.store().addGroup("初三冲刺群", "中考复习", server.store().users.keySet().iterator().next());
        g.level = "3";
        server.xmpp().room(g);
        Store.User me = server.store().addMember("13900001604", "马爸爸", "北京 北京", "初三");
        GroupActivity groups = groupList(me);
        AppDriver.tap(groups, "加入群组");
        Activity search = AppDriver.next();
        // a number no group has: the search says so and opens nothing
        assertEquals("请输入群组号", ((EditText) search.findViewById(R.id.et_groupname)).getHint().toString());
        ((EditText) search.findViewById(R.id.et_groupname)).setText("99999");
        AppDriver.tap(search, "搜索");
        assertTrue(AppDriver.waitUntil(() -> "搜索群失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(null, AppDriver.nextStarted(500));
        ((EditText) search.findViewById(R.id.et_groupname)).setText(String.valueOf(g.id));
        search.findViewById(R.id.btn_create_group).performClick();
        Activity info = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(info, g.name) != null, 10000));
        assertTrue(AppDriver.find(info, "等级3") != null);
        AppDriver.tap(info, "申请加入");
        Activity apply = AppDriver.next();
        ((EditText) apply.findViewById(R.id.et_join_reson)).setText("孩子今年中考");
        AppDriver.tap(apply, "提交");
        assertTrue(AppDriver.waitUntil(() -> g.members.contains(me.uid), 10000));
        assertTrue(AppDriver.waitUntil(apply::isFinishing, 5000));
    }

    @Test
    public void ownerRenamesTheGroupFromItsLinkedCard() {
        Store.User owner = AppDriver.member("13900001605", "高老师");
        Store.Group g = server.store().addGroup("五年级数学群", "每周一题", owner.uid);
        server.xmpp().room(g);
        AppDriver.main(owner);
        // the group's link, as the system hands it to the app's scheme screen
        AppDriver.openLink("eduuforumnew://open?group_id=" + g.id);
        Activity info = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(info, g.name) != null, 10000));
        // the card's QR row opens the group's QR card
        AppDriver.tap(info, "群二维码");
        Activity qr = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(qr, g.name) != null, 5000));

        info.findViewById(R.id.rl_group_base_info).performClick();
        Intent edit = AppDriver.nextStarted(5000);
        Activity rename = AppDriver.start(edit);
        ((EditText) rename.findViewById(R.id.et_groupname)).setText("五年级数学提高群");
        rename.findViewById(R.id.btn_create_group).performClick();
        assertTrue(AppDriver.waitUntil(rename::isFinishing, 10000));
        assertEquals("五年级数学提高群", g.name);

        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, null);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(info, "五年级数学提高群") != null, 10000));
    }
    /** The next groupchat message whose body the other member's client hears with the text in it. */
    private Message heard(PacketCollector heard, String part) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            AppDriver.idle();
            Message m = (Message) heard.nextResult(200);
            if (m != null && m.getBody() != null && m.getBody().contains(part)) return m;
        }
        throw new AssertionError("the other member heard no message with " + part + "; stand-in saw " + server.requests);
    }

    private static byte[] fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void pictureFromTheMorePanelIsUploadedHeardAndOpensFullScreen() throws Exception {
        Store.Group g = server.store().addGroup("三年级家长群", "作业交流", server.store().users.keySet().iterator().next());
        server.xmpp().room(g);
        Store.User me = server.store().addMember("13900001606", "吴妈妈", "北京 北京", "三年级");
        Store.User owner = server.store().users.get(g.owner);
        ChatActivity chat = openRoom(me, g);
        String roomJid = g.id + "@conference.127.0.0.1";
        other = otherMember(owner, roomJid);
        inRoom(roomJid, me);
        PacketCollector heard = other.createPacketCollector(new MessageTypeFilter(Message.Type.groupchat));

        // the empty input's button opens the more panel; its album entry asks the photo screen for a picture
        chat.findViewById(R.id.imageSelectButton).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(chat, "相册") != null, 5000));
        AppDriver.tap(chat, "相册");
        AppDriver.pickPhoto(chat);

        Map<?, ?> body = new Gson().fromJson(heard(heard, "\"image\"").getBody(), Map.class);
        String url = (String) body.get("content");
        assertTrue(url.startsWith(server.baseUrl() + "/chat_attach/"));
        Store.ChatFile file = server.store().chatFiles.get(Long.parseLong(url.substring(url.lastIndexOf('/') + 1)));
        assertEquals(String.valueOf(g.id), file.room);
        assertTrue(java.util.Arrays.equals(file.bytes, fetch(url)));

        // With the more panel closed, the picture in the list, tapped, shows full screen
        chat.findViewById(R.id.imageSelectButton).performClick();
        View[] picture = new View[1];
        assertTrue(AppDriver.waitUntil(() -> (picture[0] = AppDriver.find(chat,
                v -> v.getId() == R.id.imageMessageImageView)) != null, 5000));
        picture[0].performClick();
        AppDriver.idle();
        ViewPager pager = (ViewPager) chat.findViewById(R.id.photoPager);
        assertEquals(View.VISIBLE, ((View) pager.getParent()).getVisibility());
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(AppDriver.waitUntil(() -> server.requests.stream().anyMatch(r -> r.equals("GET /chat_attach/" + file.id)), 10000));

        // a tap on the full-screen picture closes it
        AppDriver.find(pager, v -> v.getId() == R.id.imageView).performClick();
        AppDriver.idle();
        assertTrue(((View) pager.getParent()).getVisibility() != View.VISIBLE);
    }

    /** The group's card, opened from its link as the system hands it to the app's scheme screen. */
    private static Activity groupCard(Store.Group g) {
        AppDriver.openLink("eduuforumnew://open?group_id=" + g.id);
        Activity info = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(info, g.name) != null, 10000));
        return info;
    }

    @Test
    public void ownerSeesTheMembersAndChangesDescriptionAndNotice() {
        Store.User owner = server.store().addMember("13900001607", "郑老师", "北京 北京", "四年级");
        Store.Group g = server.store().addGroup("四年级英语群", "每天打卡", owner.uid);
        server.xmpp().room(g);
        Store.User parent = server.store().addMember("13900001608", "冯妈妈", "北京 北京", "四年级");
        server.store().joinGroup(g.id, parent.uid);
        AppDriver.main(owner);
        Activity info = groupCard(g);

        info.findViewById(R.id.group_members_layout).performClick();
        Activity members = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(members, "冯妈妈") != null, 10000));

        info.findViewById(R.id.ll_group_desc).performClick();
        Intent edit = AppDriver.nextStarted(5000);
        Activity desc = AppDriver.start(edit);
        ((EditText) desc.findViewById(R.id.et_group_desc)).setText("每天打卡，周末一起读英文绘本");
        desc.findViewById(R.id.btn_create_group).performClick();
        assertTrue(AppDriver.waitUntil(desc::isFinishing, 10000));
        assertEquals("每天打卡，周末一起读英文绘本", g.descr);
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, null);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(info, "每天打卡，周末一起读英文绘本") != null, 10000));

        info.findViewById(R.id.tv_operate_notice).performClick();
        Activity notice = AppDriver.next();
        assertEquals("0/20", ((android.widget.TextView) notice.findViewById(R.id.tv_notice_content_length)).getText().toString());
        ((EditText) notice.findViewById(R.id.et_notice_content)).setText("周五下午三点开家长会");
        notice.findViewById(R.id.cb_notice).performClick();
        notice.findViewById(R.id.btn_send).performClick();
        assertTrue(AppDriver.waitUntil(notice::isFinishing, 10000));
        assertEquals("周五下午三点开家长会", g.notice);
        assertTrue(g.noticeEnabled);
        // the card opened again shows the notice
        Activity again = groupCard(g);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(again, "周五下午三点开家长会") != null, 10000));
    }
    @Test
    public void pageLinkSharedIntoAGroupIsSaidInItsRoom() throws Exception {
        Store.Group g = server.store().addGroup("二年级数学群", "口算打卡", server.store().users.keySet().iterator().next());
        server.xmpp().room(g);
        Store.User me = server.store().addMember("13900001609", "秦妈妈", "北京 北京", "二年级");
        server.store().joinGroup(g.id, me.uid);
        BangActivity bang = AppDriver.main(me);
        // the forum hub connects the chat and brings the member's groups
        AppDriver.showTab(bang, 1);
        assertTrue(AppDriver.waitUntil(() -> !ChatDbHelper.RoomHelper.getVisibleUserRooms(bang, bang.gson, me.uid, true).isEmpty(), 15000));
        String roomJid = g.id + "@conference.127.0.0.1";
        other = otherMember(server.store().users.get(g.owner), roomJid);
        PacketCollector heard = other.createPacketCollector(new MessageTypeFilter(Message.Type.groupchat));

        // a page's share menu, its group entry
        String pageUrl = server.baseUrl() + "/web/bridge.html";
        AppDriver.openLink("eduuforumnew://open?webUrl=" + Uri.encode(pageUrl));
        Activity browser = AppDriver.next();
        assertTrue(AppDriver.tapLink(AppDriver.first(browser, WebView.class), AppDriver.page(pageUrl), "分享活动"));
        AppDriver.find(AppDriver.dialog(), "分享到群组").performClick();
        Activity groups = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(groups, g.name) != null, 5000));
        AppDriver.tap(groups, g.name);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Map<?, ?> said = new Gson().fromJson(heard(heard, "家长活动").getBody(), Map.class);
        assertEquals("家长活动\n" + pageUrl, said.get("content"));
    }
    @Test
    public void emojiKeyboardOffersAPackFromTheStoreWhoseGifIsSent() throws Exception {
        Store.Group g = server.store().addGroup("一年级家长群", "幼小衔接", server.store().users.keySet().iterator().next());
        server.xmpp().room(g);
        Store.User me = server.store().addMember("13900001610", "许妈妈", "北京 北京", "一年级");
        ChatActivity chat = openRoom(me, g);
        String roomJid = g.id + "@conference.127.0.0.1";
        other = otherMember(server.store().users.get(g.owner), roomJid);
        inRoom(roomJid, me);
        PacketCollector heard = other.createPacketCollector(new MessageTypeFilter(Message.Type.groupchat));
        // Android binds the declared download service for whoever asks.
        EmojiDownloadService service = Robolectric.buildService(EmojiDownloadService.class).create().get();
        shadowOf(AppDriver.app()).setComponentNameAndServiceForBindService(
                new ComponentName(AppDriver.app(), EmojiDownloadService.class), service.onBind(null));

        // the emoji button opens the keyboard; an emoji of its first tab goes into the input and is sent as text
        chat.findViewById(R.id.emojiShowButton).performClick();
        View[] grid = new View[1];
        assertTrue(AppDriver.waitUntil(() -> (grid[0] = AppDriver.find(chat,
                v -> v.getId() == R.id.Emoji_GridView && ((AdapterView<?>) v).getChildCount() > 0)) != null, 10000));
        AppDriver.tap(((AdapterView<?>) grid[0]).getChildAt(0));
        String emoji = ((EditText) chat.findViewById(R.id.textMessageEditText)).getText().toString();
        assertTrue(emoji.codePointAt(0) > 0x2000);
        chat.findViewById(R.id.imageSelectButton).performClick();
        assertEquals(emoji, new Gson().fromJson(heard(heard, "\"text\"").getBody(), Map.class).get("content"));

        // its + tab is the store, a pack's 查看详情 its page
        assertTrue(AppDriver.waitUntil(() -> chat.findViewById(R.id.emoji_plus_layout) != null
                && chat.findViewById(R.id.emoji_plus_layout).isShown(), 10000));
        AppDriver.tap(chat.findViewById(R.id.emoji_plus_layout));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(chat, "家长日常") != null, 5000));
        AppDriver.tap(((View) AppDriver.find(chat, "家长日常").getParent()).findViewById(R.id.emojicon_new_detail));
        Activity browser = AppDriver.next();
        Document packPage = AppDriver.page(browser.getIntent().getStringExtra("url"));
        WebView web = AppDriver.first(browser, WebView.class);
        assertTrue(AppDriver.tapLink(web, packPage, "下载"));
        assertTrue(AppDriver.waitUntil(() -> "javascript:setProcess(100)".equals(shadowOf(web).getLastLoadedUrl()), 10000));

        // back in the room (it comes to the front again) the keyboard offers the pack; a tapped picture of it is sent as a gif
        browser.finish();
        room.pause().resume();
        LinearLayout tabs = (LinearLayout) chat.findViewById(R.id.user_emojilist);
        assertTrue(AppDriver.waitUntil(() -> tabs.getChildCount() == 1, 10000));
        AppDriver.tap(tabs.getChildAt(0));
        assertTrue(AppDriver.waitUntil(() -> (grid[0] = AppDriver.find(chat,
                v -> v.getId() == R.id.Emoji_GridView && ((AdapterView<?>) v).getAdapter() instanceof EmojiBigAdapter
                        && ((AdapterView<?>) v).getChildCount() > 0)) != null, 5000));
        AppDriver.tap(((AdapterView<?>) grid[0]).getChildAt(0));
        Map<?, ?> said = new Gson().fromJson(heard(heard, "\"gif\"").getBody(), Map.class);
        assertTrue(String.valueOf(said.get("content")).startsWith("richang_"));
    }
    @Test
    public void voiceHeldAndReleasedIsUploadedAndHeard() throws Exception {
        Store.Group g = server.store().addGroup("六年级升学群", "小升初", server.store().users.keySet().iterator().next());
        server.xmpp().room(g);
        Store.User me = server.store().addMember("13900001611", "孔爸爸", "北京 北京", "六年级");
        ChatActivity chat = openRoom(me, g);
        String roomJid = g.id + "@conference.127.0.0.1";
        other = otherMember(server.store().users.get(g.owner), roomJid);
        inRoom(roomJid, me);
        PacketCollector heard = other.createPacketCollector(new MessageTypeFilter(Message.Type.groupchat));
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // the voice switch, then the talk button held a little over a second
        chat.findViewById(R.id.cb_msgAndVoice).performClick();
        View talk = chat.findViewById(R.id.voiceButton);
        assertTrue("the talk button is shown", talk.isShown());
        int[] at = new int[2];
        talk.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        // the microphone: what it hears goes to the file the app's recorder was given
        Field component = com.zentania.android.chat.fragment.ChatFragment.class.getDeclaredField("chatComponent");
        component.setAccessible(true);
        Object recording = ((ChatRoomComponents.ChatRoomViewContract) component.get(chat.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer))).getInputComponent().getVoiceRecorder().getPresenter();
        Field recorder = recording.getClass().getDeclaredField("mMediaRecorder");
        recorder.setAccessible(true);
        byte[] clip = "#!AMR\n老师您好".getBytes("UTF-8");
        java.nio.file.Files.write(new File(shadowOf((MediaRecorder) recorder.get(recording)).getOutputPath()).toPath(), clip);
        long released = System.currentTimeMillis() + 1200;
        AppDriver.waitUntil(() -> System.currentTimeMillis() > released, 3000);
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));

        Map<?, ?> said = new Gson().fromJson(heard(heard, "\"audio\"").getBody(), Map.class);
        assertEquals(1.0, said.get("duration"));
        assertTrue(java.util.Arrays.equals(clip, fetch((String) said.get("content"))));
    }

    @Test
    public void voiceTouchCancelledMidRecordingFreesTheInputBar() {
        Store.Group g = server.store().addGroup("五年级数学群", "口算打卡", server.store().users.keySet().iterator().next());
        server.xmpp().room(g);
        ChatActivity chat = openRoom(server.store().addMember("13900001691", "白妈妈", "北京 北京", "五年级"), g);
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.cb_msgAndVoice).performClick();
        android.widget.TextView talk = (android.widget.TextView) chat.findViewById(R.id.voiceButton);
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(!chat.findViewById(R.id.cb_msgAndVoice).isClickable());
        // the list takes the gesture over: the talk button gets a cancel instead of the release
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertTrue(chat.findViewById(R.id.cb_msgAndVoice).isClickable());
        assertEquals("按住说话", talk.getText().toString());
    }

    @Test
    public void ownersSwitchThatTheServerFailsToSaveSwitchesBackAndSays() {
        Store.User owner = server.store().addMember("13900001609", "钱老师", "北京 北京", "三年级");
        Store.Group g = server.store().addGroup("三年级语文群", "每日一读", owner.uid);
        server.xmpp().room(g);
        AppDriver.main(owner);
        Activity info = groupCard(g);
        android.widget.CheckBox title = info.findViewById(R.id.group_member_title).findViewById(R.id.set_checkbox);
        boolean before = title.isChecked();
        server.failing = true;
        try {
            title.setChecked(!before);
            assertTrue(AppDriver.waitUntil(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            server.failing = false;
        }
        assertEquals(before, title.isChecked());
    }

    @Test
    public void membersThatFailedToLoadComeWithTheNextPullDown() {
        Store.User owner = server.store().addMember("13900001692", "孙老师", "北京 北京", "五年级");
        Store.Group g = server.store().addGroup("五年级数学群", "每日一题", owner.uid);
        server.xmpp().room(g);
        Store.User parent = server.store().addMember("13900001693", "卫妈妈", "北京 北京", "五年级");
        server.store().joinGroup(g.id, parent.uid);
        AppDriver.main(owner);
        Activity info = groupCard(g);
        Activity members;
        server.failing = true;
        try {
            info.findViewById(R.id.group_members_layout).performClick();
            members = AppDriver.next();
        } finally {
            server.failing = false;
        }
        AppDriver.pull(members.findViewById(android.R.id.list));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(members, "卫妈妈") != null, 10000));
    }

    @Test
    public void membersScreenLeftBeforeItsLoadFailsSaysSoWithoutCrashing() {
        Store.User owner = server.store().addMember("13900001694", "周老师", "北京 北京", "一年级");
        Store.Group g = server.store().addGroup("一年级家长群", "每日一读", owner.uid);
        server.xmpp().room(g);
        AppDriver.main(owner);
        Activity info = groupCard(g);
        server.failing = true;
        try {
            info.findViewById(R.id.group_members_layout).performClick();
            Robolectric.buildActivity(com.weltario.bang.chat.GroupMembersActivity.class, AppDriver.nextStarted(5000))
                    .create().destroy();
            assertTrue(AppDriver.waitUntil(() -> "网络连接不可用，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            server.failing = false;
        }
    }

    @Test
    public void backAfterAMemberSearchClearsItInsteadOfClosingThePicker() {
        Store.User teacher = server.store().addMember("13900001695", "吴老师", "北京 北京", "三年级");
        Store.Group g = server.store().addGroup("三年级英语群", "单词打卡", teacher.uid);
        server.xmpp().room(g);
        Store.User me = server.store().addMember("13900001696", "郑妈妈", "北京 北京", "三年级");
        ChatActivity chat = openRoom(me, g);
        ((EditText) chat.findViewById(R.id.textMessageEditText)).setText("@");
        Activity members = AppDriver.next();
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(members, "吴老师") != null, 10000));
        EditText search = members.findViewById(R.id.textview_search);
        search.setText("郑妈妈");
        AppDriver.tap(members.findViewById(R.id.textview_go_search));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(members, "郑妈妈") != null && AppDriver.find(members, "吴老师") == null, 10000));
        // back while the results show ends the search: the picker stays, with every member again
        AppDriver.tap(members.findViewById(R.id.linearlayout_back));
        assertTrue(!members.isFinishing());
        assertEquals("", search.getText().toString());
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(members, "吴老师") != null && AppDriver.find(members, "郑妈妈") != null, 5000));
    }

    /** The user swipes the list, shown to its end, further up with a finger: the list asks for more. */
    private static void swipeUp(android.support.v7.widget.RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.idle();
        AppDriver.pullUp(list);
    }

    @Test
    public void pickerPagedThroughASearchThenClearedLoadsTheNextMembers() {
        Store.User teacher = server.store().addMember("13900001697", "华老师", "北京 北京", "四年级");
        Store.Group g = server.store().addGroup("四年级家长群", "每日打卡", teacher.uid);
        server.xmpp().room(g);
        for (int i = 1; i <= 30; i++) {
            server.store().joinGroup(g.id, server.store().addMember(String.format("139000017%02d", i), "家长" + (100 + i), "北京 北京", "四年级").uid);
        }
        Store.User me = server.store().addMember("13900001698", "童妈妈", "北京 北京", "四年级");
        ChatActivity chat = openRoom(me, g);
        ((EditText) chat.findViewById(R.id.textMessageEditText)).setText("@");
        Activity members = AppDriver.next();
        android.support.v7.widget.RecyclerView list = AppDriver.first(members, android.support.v7.widget.RecyclerView.class);
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 20, 10000));
        // a search whose 30 results come in two pages, both shown
        ((EditText) members.findViewById(R.id.textview_search)).setText("家长");
        AppDriver.tap(members.findViewById(R.id.textview_go_search));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(members, "家长101") != null && AppDriver.find(members, "华老师") == null, 10000));
        swipeUp(list);
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 30, 10000));
        // cleared, the list of every member goes on from its first page: the members after it come
        AppDriver.tap(members.findViewById(R.id.tv_clear_search));
        assertEquals(20, list.getAdapter().getItemCount());
        swipeUp(list);
        assertTrue(AppDriver.waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AppDriver.find(members, "童妈妈") != null;
        }, 10000));
        assertEquals(32, list.getAdapter().getItemCount());
    }

    @Test
    public void pickerPageThatFailedToLoadComesWithTheNextSwipe() {
        Store.User teacher = server.store().addMember("13900001761", "齐老师", "北京 北京", "五年级");
        Store.Group g = server.store().addGroup("五年级语文群", "每日打卡", teacher.uid);
        server.xmpp().room(g);
        for (int i = 1; i <= 24; i++) {
            server.store().joinGroup(g.id, server.store().addMember(String.format("139000018%02d", i), "家长" + (200 + i), "北京 北京", "五年级").uid);
        }
        ChatActivity chat = openRoom(server.store().addMember("13900001762", "管妈妈", "北京 北京", "五年级"), g);
        ((EditText) chat.findViewById(R.id.textMessageEditText)).setText("@");
        Activity members = AppDriver.next();
        android.support.v7.widget.RecyclerView list = AppDriver.first(members, android.support.v7.widget.RecyclerView.class);
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 20, 10000));
        server.failing = true;
        try {
            swipeUp(list);
            assertTrue(AppDriver.waitUntil(() -> "网络连接不可用，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            server.failing = false;
        }
        // the next swipe, once the list is done with the failure, asks for the same page again
        assertTrue(AppDriver.waitUntil(() -> {
            if (list.getAdapter().getItemCount() < 26) swipeUp(list);
            return list.getAdapter().getItemCount() == 26;
        }, 10000));
    }

    @Test
    public void pickerPulledDownListsEachMemberOnce() {
        Store.User teacher = server.store().addMember("13900001699", "柳老师", "北京 北京", "二年级");
        Store.Group g = server.store().addGroup("二年级家长群", "每日一读", teacher.uid);
        server.xmpp().room(g);
        ChatActivity chat = openRoom(server.store().addMember("13900001700", "骆妈妈", "北京 北京", "二年级"), g);
        ((EditText) chat.findViewById(R.id.textMessageEditText)).setText("@");
        Activity members = AppDriver.next();
        android.support.v7.widget.RecyclerView list = AppDriver.first(members, android.support.v7.widget.RecyclerView.class);
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 2, 10000));
        AppDriver.pull(list);
        AppDriver.settle(3000);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}

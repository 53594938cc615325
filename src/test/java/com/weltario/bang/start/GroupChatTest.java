package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.chat.GroupActivity;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.chat.xmpp.ConnectionRegistry;
import com.weltario.bang.model.XmppRoomChatInfo;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.StandInServer;
import standin.Store;

/** Group chat (E1, E2): the group list from the find grid, a room over the XMPP stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class GroupChatTest {

    private final StandInServer server = StandInApp.server();
    private XMPPTCPConnection other;

    @After
    public void tearDown() throws Exception {
        if (other != null) other.disconnect();
        ChatDriver.stopServices();
    }

    /** Another member's client: a plain smack connection that enters the room. */
    private XMPPTCPConnection otherMember(Store.User u, String roomJid) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", server.xmpp().port(), "127.0.0.1");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPTCPConnection c = new XMPPTCPConnection(config);
        c.connect();
        c.login(u.uid, u.apiKey, "test");
        Presence enter = new Presence(Presence.Type.available);
        enter.setTo(roomJid + "/" + u.uid);
        enter.addExtension(new DefaultPacketExtension("x", "http://jabber.org/protocol/muc"));
        c.sendPacket(enter);
        return c;
    }

    @Test
    public void groupFromFindGridOpensRoomWhereMembersTalk() throws Exception {
        Store.Group g = server.store().groups.values().iterator().next();
        Store.User me = server.store().addMember("13900001601", "陈妈妈", "北京 北京", "六年级");
        Store.User teacher = server.store().users.get(g.members.iterator().next());
        server.store().joinGroup(g.id, me.uid);

        BangActivity bang = ChatDriver.signedIn(me);
        ((ViewPager) bang.findViewById(R.id.mainViewPager)).setCurrentItem(1, false);
        assertTrue(ChatDriver.waitUntil(() -> ChatDriver.text(bang, "小组") != null, 15000));
        ChatDriver.tap(bang, "小组");
        GroupActivity groups = ChatDriver.next(5000);
        assertTrue(ChatDriver.waitUntil(() -> ChatDriver.text(groups, g.name) != null, 15000));

        ChatDriver.tap(groups, g.name);
        ChatActivity chat = ChatDriver.next(5000);
        ConnectionRegistry registry = ConnectionRegistry.getInstance(chat);
        assertTrue(ChatDriver.waitUntil(() -> registry.getCurrentState() == ConnectionRegistry.CONNECTED, 15000));

        String roomJid = g.id + "@conference.127.0.0.1";
        other = otherMember(teacher, roomJid);
        PacketCollector heard = other.createPacketCollector(new MessageTypeFilter(Message.Type.groupchat));

        ((EditText) chat.findViewById(R.id.textMessageEditText)).setText("老师好，明天几点集合？");
        chat.findViewById(R.id.imageSelectButton).performClick();
        Message got = null;
        for (long end = System.currentTimeMillis() + 10000; got == null && System.currentTimeMillis() < end; ) {
            ChatDriver.pump();
            Message m = (Message) heard.nextResult(200);
            if (m != null && m.getBody() != null && m.getBody().contains("明天几点集合")) got = m;
        }
        assertTrue("the other member's client got the text", got != null);

        Message reply = new Message(roomJid, Message.Type.groupchat);
        reply.setBody("{\"id\":\"t-1\",\"type\":\"text\",\"content\":\"早上八点，校门口\",\"name\":\"" + teacher.uid
                + "\",\"nickname\":\"" + teacher.uname + "\",\"timestamp\":" + System.currentTimeMillis() + "}");
        other.sendPacket(reply);
        assertTrue(ChatDriver.waitUntil(() -> ChatDriver.text(chat, "早上八点，校门口") != null, 10000));

        List<XmppRoomChatInfo> stored = ChatDbHelper.MessageHelper.getRoomMessages(chat, me.uid, roomJid, 20, 1);
        assertEquals(2, stored.size());
    }
}

package com.weltario.bang.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.widget.EditText;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.model.XmppRoomChatInfo;
import com.karumi.dexter.DexterActivity;
import com.zentania.android.component.audio.RecordPresenter;
import com.zentania.android.qa.ExpertAnswerActivity;
import com.zentania.android.qa.ExpertAnswerComponent;
import com.zentania.android.ui.BaseMvpActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import standin.StandInServer;
import standin.Store;

/** The one-to-one Q&A service room (ChatActivity of type 3 with QAChatFragment), from its "one2one" push. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, qualifiers = "w360dp-h1200dp")
public class QAChatTest {

    private final StandInServer server = StandInApp.server();
    private XMPPTCPConnection expertClient;
    private XMPPTCPConnection askerClient;

    @Before
    public void freshServices() {
        AppDriver.runServices();
    }

    @After
    public void tearDown() throws Exception {
        if (expertClient != null) expertClient.disconnect();
        if (askerClient != null) askerClient.disconnect();
        AppDriver.stopServices();
    }

    /** The push, tapped: the notification's screen (AlertDialogActivity), then the main screen, then the room. */
    private ChatActivity openFromPush(Store.QARoom room, Store.User expert) {
        AppDriver.tapNotification(AppDriver.push("{\"type\":\"one2one\",\"id\":\"" + room.name
                + "\",\"natural\":\"一对一服务_" + expert.uname + "\",\"summary\":\"" + expert.uname + "：你好\"}"));
        AppDriver.next();
        Activity chat = AppDriver.next();
        assertEquals(ChatActivity.class, chat.getClass());
        assertEquals(3, chat.getIntent().getIntExtra("type", 0));
        return (ChatActivity) chat;
    }

    /** A member's own chat client (a plain smack connection), entered in the room. */
    private XMPPTCPConnection client(Store.User u, String roomJid) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", server.xmpp().port(), "127.0.0.1");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPTCPConnection c = new XMPPTCPConnection(config);
        c.connect();
        c.login(u.uid, u.apiKey, "test");
        Presence enter = new Presence(Presence.Type.available);
        enter.setTo(roomJid + "/" + u.uid);
        enter.addExtension(new DefaultPacketExtension("x", "http://jabber.org/protocol/muc"));
        // in the room once the room answers with the member's own presence (a message sent before is refused)
        PacketCollector entered = c.createPacketCollector(new PacketTypeFilter(Presence.class));
        c.sendPacket(enter);
        entered.nextResult(10000);
        entered.cancel();
        return c;
    }

    private static String body(Store.User from, String content) {
        return "{\"id\":\"" + content.hashCode() + "\",\"type\":\"text\",\"content\":\"" + content + "\",\"name\":\"" + from.uid
                + "\",\"nickname\":\"" + from.uname + "\",\"timestamp\":" + System.currentTimeMillis() + "}";
    }

    @Test
    public void one2onePushOpensTheServiceRoomWhereAskerAndExpertTalk() throws Exception {
        Store.User expert = server.store().userByMobile("13800000001");
        Store.User me = server.store().addMember("13900190301", "许妈妈", "北京 北京", "三年级");
        Store.QARoom room = server.store().qaRoom(me.uid, expert.uid);
        String roomJid = room.name + "@conference.127.0.0.1";

        // The expert's client is in the room.
        expertClient = client(expert, roomJid);
        PacketCollector presences = expertClient.createPacketCollector(new PacketTypeFilter(Presence.class));
        PacketCollector heard = expertClient.createPacketCollector(new MessageTypeFilter(Message.Type.groupchat));

        AppDriver.main(me);
        ChatActivity chat = openFromPush(room, expert);
        assertTrue("the app entered the room", AppDriver.waitUntil(() -> {
            for (Packet p; (p = presences.pollResult()) != null; ) {
                if ((roomJid + "/" + me.uid).equals(p.getFrom())) return true;
            }
            return false;
        }, 15000));

        Message hello = new Message(roomJid, Message.Type.groupchat);
        hello.setBody(body(expert, "你好，我是王老师，请说说孩子的情况"));
        expertClient.sendPacket(hello);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(chat, "你好，我是王老师，请说说孩子的情况") != null, 10000));

        assertTrue(chat.findViewById(R.id.textMessageEditText).isShown());
        ((EditText) chat.findViewById(R.id.textMessageEditText)).setText("孩子写作业总拖到很晚");
        chat.findViewById(R.id.imageSelectButton).performClick();
        AppDriver.idle();
        Message got = null;
        for (long end = System.currentTimeMillis() + 10000; got == null && System.currentTimeMillis() < end; ) {
            AppDriver.idle();
            Message m = (Message) heard.nextResult(200);
            if (m != null && m.getBody() != null && m.getBody().contains("孩子写作业总拖到很晚")) got = m;
        }
        assertTrue("the expert's client got the text", got != null);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(chat, "孩子写作业总拖到很晚") != null, 10000));
        List<XmppRoomChatInfo> stored = ChatDbHelper.MessageHelper.getRoomMessages(chat, me.uid, roomJid, 20, 1);
        assertEquals(2, stored.size());
    }

    @Test
    public void closedServiceShowsItsConversationFromTheServerAndTakesNoMoreMessages() throws Exception {
        Store.User expert = server.store().userByMobile("13800000001");
        Store.User me = server.store().addMember("13900190302", "曹爸爸", "北京 北京", "初一");
        Store.QARoom room = server.store().qaRoom(me.uid, expert.uid);
        String roomJid = room.name + "@conference.127.0.0.1";

        // The conversation held earlier (the asker on another device), then the service ends.
        askerClient = client(me, roomJid);
        expertClient = client(expert, roomJid);
        Message question = new Message(roomJid, Message.Type.groupchat);
        question.setBody(body(me, "孩子上课总走神怎么办"));
        askerClient.sendPacket(question);
        Message answer = new Message(roomJid, Message.Type.groupchat);
        answer.setBody(body(expert, "先把作息调整好，每天固定时间睡觉"));
        expertClient.sendPacket(answer);
        assertTrue(AppDriver.waitUntil(() -> server.xmpp().roomMessages(room.name).size() == 2, 5000));
        askerClient.disconnect();
        askerClient = null;
        room.status = 2;

        AppDriver.main(me);
        ChatActivity chat = openFromPush(room, expert);
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(chat, "先把作息调整好，每天固定时间睡觉") != null, 10000));
        assertTrue(AppDriver.find(chat, "孩子上课总走神怎么办") != null);
        assertEquals(2, ChatDbHelper.MessageHelper.getRoomMessages(chat, me.uid, roomJid, 20, 1).size());
        // Closed: the evaluation bar.
        AppDriver.tap(chat, "评价");
        Intent evaluate = AppDriver.nextStarted(3000);
        assertTrue(evaluate.getStringExtra(BrowserActivity.EXTRA_URL).contains(String.valueOf(room.id)));
    }

    @Test
    public void expertsKeptVoiceAnswerIsUploadedWithItsRecording() throws Exception {
        Store.User expert = server.store().userByMobile("13800000001");
        Store.Question q = server.store().question(AppDriver.member("13900190303", "韩妈妈").uid, "孩子不爱写作业怎么办？", "每天拖到很晚。");
        AppDriver.main(expert);
        Activity screen = AppDriver.start(new ExpertAnswerActivity.ExpertAnswerIntentBuilder(AppDriver.app(), String.valueOf(q.id)).createIntent());
        AppDriver.settle(3000);
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        AppDriver.tap(screen.findViewById(R.id.buttonRecord));
        AppDriver.next(DexterActivity.class);

        // the microphone: what it hears goes to the file the app's recorder was given
        Object recording = field(((ExpertAnswerComponent.AnswerViewContract) field(screen, BaseMvpActivity.class, "presenter")).getPresenter(),
                ExpertAnswerComponent.AnswerPresenter.class, "recorder");
        MediaRecorder mic = (MediaRecorder) field(recording, RecordPresenter.class, "recorder");
        byte[] clip = new byte[2048];
        java.nio.file.Files.write(new File(shadowOf(mic).getOutputPath()).toPath(), clip);
        // kept after the 30 seconds an answer needs, then sent
        TextView time = screen.findViewById(R.id.voice_time);
        assertTrue(AppDriver.waitUntil(() -> "00:30".equals(time.getText().toString()), 40000));
        AppDriver.tap(screen.findViewById(R.id.buttonRecord));
        AppDriver.tap(screen.findViewById(R.id.btnFinish));

        assertTrue(AppDriver.waitUntil(() -> q.answers.size() == 1, 10000));
        assertEquals(expert.uid, q.answers.get(0).expertUid);
        assertTrue(q.answers.get(0).voiceLen >= 30);
    }

    private static Object field(Object of, Class<?> declaring, String name) throws Exception {
        Field f = declaring.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }
}

package com.weltario.bang.chat.xmpp;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.weltario.bang.BangApplication;
import com.weltario.bang.chat.db.ChatMessageSaver;
import com.weltario.bang.chat.service.ChatHelper;
import com.weltario.bang.chat.service.ChatService;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.XmppMessageBody;
import com.evnera.develop.log.Logger;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * The chat connection's state machine, one per process. States: 1 disconnected, 2 connecting,
 * 3 connected, 4 disconnecting, 5 waiting to connect (a connect failed), 6 waiting for the
 * network. requestState(3) connects and logs in (user name: the uid, password: the user's
 * api_key) on the chat domain (ChatHelper.xmppDomain()) at the port of the default preference
 * "xmpp_port" (5222 when unset), then joins the user's rooms; requestState(1) and (6) close the
 * connection. Each change is stored (ConnectionStatusStore) and broadcast as
 * ChatService.CONNECTION_CHANGED_ACTION with the extras old_state, new_state and state_text.
 * Received room messages are stored through ChatMessageSaver, for the chat user name (the uid).
 */
public class ConnectionRegistry {
    public static final int DISCONNECTED = 1;
    public static final int CONNECTING = 2;
    public static final int CONNECTED = 3;
    public static final int DISCONNECTING = 4;
    public static final int WAITING_TO_CONNECT = 5;
    public static final int WAITING_FOR_NETWORK = 6;
    public static final String PREF_XMPP_PORT = "xmpp_port";

    private static ConnectionRegistry instance;

    private final Context context;
    public final ConnectionManager connectionManager;
    private int state = DISCONNECTED;

    private ConnectionRegistry(Context context) {
        this.context = context.getApplicationContext();
        connectionManager = new ConnectionManager(this.context);
    }

    public static synchronized ConnectionRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionRegistry(context);
        }
        return instance;
    }

    public static String stateName(int state) {
        switch (state) {
            case DISCONNECTED:
                return "DISCONNECTED";
            case CONNECTING:
                return "CONNECTING";
            case CONNECTED:
                return "CONNECTED";
            case DISCONNECTING:
                return "DISCONNECTING";
            case WAITING_TO_CONNECT:
                return "WAITING_TO_CONNECT";
            case WAITING_FOR_NETWORK:
                return "WAITING_FOR_NETWORK";
            default:
                return "UNKNOWN(" + state + ")";
        }
    }

    public static void broadcastStatus(Context context, int oldState, int newState, String stateText) {
        Intent intent = new Intent(ChatService.CONNECTION_CHANGED_ACTION);
        intent.putExtra("old_state", oldState);
        intent.putExtra("new_state", newState);
        intent.putExtra("state_text", stateText);
        context.sendBroadcast(intent);
    }

    public synchronized int getCurrentState() {
        return state;
    }

    public synchronized String getStateText() {
        return stateName(state);
    }

    /** Moves towards the state asked for: CONNECTED connects; DISCONNECTED and WAITING_FOR_NETWORK close. */
    public synchronized void requestState(int target) {
        if (target == CONNECTED) {
            if (state == CONNECTED && connectionManager.isConnected()) {
                return;
            }
            setState(CONNECTING);
            try {
                connectionManager.connect();
                setState(CONNECTED);
                RoomManager.getInstance(context).joinRooms();
            } catch (Exception e) {
                Logger.warn("chat connect failed: " + e);
                connectionManager.disconnect();
                setState(WAITING_TO_CONNECT);
            }
        } else if (target == DISCONNECTED || target == WAITING_FOR_NETWORK) {
            if (state == CONNECTED || state == CONNECTING) {
                setState(DISCONNECTING);
            }
            RoomManager.getInstance(context).forgetRooms();
            connectionManager.disconnect();
            setState(target);
        } else {
            setState(target);
        }
    }

    /** Sends a room message whose body is the message JSON; false when not connected. */
    public boolean sendMessage(XmppMessageBody body, String roomJid, Gson gson) {
        Message message = new Message(roomJid, Message.Type.groupchat);
        message.setBody(gson.toJson(body));
        return connectionManager.send(message);
    }

    private void setState(int newState) {
        int oldState = state;
        state = newState;
        ConnectionStatusStore.getInstance(context).setLastStatus(newState);
        if (oldState != newState) {
            broadcastStatus(context, oldState, newState, stateName(newState));
        }
    }

    /**
     * The XMPP connection of the current user.
     */
    public static class ConnectionManager {
        private final Context context;
        private XMPPConnection connection;

        ConnectionManager(Context context) {
            this.context = context;
        }

        public synchronized boolean isConnected() {
            return connection != null && connection.isConnected() && connection.isAuthenticated();
        }

        synchronized void connect() throws Exception {
            disconnect();
            UserItem user = BangApplication.getInstance().getCurrentUser();
            String domain = ChatHelper.xmppDomain();
            int port = PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_XMPP_PORT, 5222);
            ConnectionConfiguration config = new ConnectionConfiguration(domain, port, domain);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            XMPPTCPConnection newConnection = new XMPPTCPConnection(config);
            newConnection.connect();
            newConnection.login(user.uid, user.api_key, "android");
            newConnection.addPacketListener(new RoomMessageListener(context), new MessageTypeFilter(Message.Type.groupchat));
            connection = newConnection;
        }

        synchronized boolean send(Packet packet) {
            if (!isConnected()) {
                return false;
            }
            try {
                connection.sendPacket(packet);
                return true;
            } catch (Exception e) {
                Logger.warn("chat send failed: " + e);
                return false;
            }
        }

        public synchronized void disconnect() {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ignored) {
                }
                connection = null;
            }
        }

        public void onDestroy() {
            disconnect();
        }
    }

    /** Stores the room messages that arrive: room history (delayed) and live ones. */
    static class RoomMessageListener implements PacketListener {
        private final Context context;

        RoomMessageListener(Context context) {
            this.context = context;
        }

        @Override
        public void processPacket(Packet packet) {
            UserItem user = BangApplication.getInstance().getCurrentUser();
            int uid;
            try {
                uid = Integer.parseInt(user.uid);
            } catch (NumberFormatException e) {
                return;
            }
            Gson gson = BangApplication.getInstance().getGson();
            Message message = (Message) packet;
            boolean delayed = message.getExtension("delay", "urn:xmpp:delay") != null
                    || message.getExtension("x", "jabber:x:delay") != null;
            if (delayed) {
                ChatMessageSaver.saveHistoryMessages(context, message, uid, user.uid, gson);
            } else {
                ChatMessageSaver.saveReceivedMessage(context, message, uid, user.uid, gson);
            }
        }
    }
}

/*
 * Enters and leaves the user's chat rooms by sending room presence, and remembers which rooms it
 * has entered. joinRooms reads the user's rooms from the database and sends an "available"
 * presence with the room extension to each one. leaveRooms sends "unavailable" to each remembered
 * room, and forgetRooms only clears the record. Every method that touches joinedRooms is
 * synchronized on the single shared instance.
 */
package com.weltario.bang.chat.xmpp;

import android.content.Context;

import com.weltario.bang.BangApplication;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.XmppRoom;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Presence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Presence in the user's chat rooms: joinRooms enters every room of the current user that is not hidden
 * (as "room@conference.domain/uid"), leaveRooms leaves the rooms entered.
 */
public class RoomManager {
    /**
     * Namespace of the "x" extension that makes an available presence a room join rather than
     * plain presence.
     */
    private static final String MUC_NAMESPACE = "http://jabber.org/protocol/muc";
    private static RoomManager instance;

    private final Context context;
    /**
     * Rooms whose join presence was sent, so a second joinRooms call sends nothing for them.
     */
    private final Set<String> joinedRooms = new HashSet<>();

    private RoomManager(Context context) {
        // Only the first caller's context is used; contexts passed in later calls are ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized RoomManager getInstance(Context context) {
        if (instance == null) {
            instance = new RoomManager(context);
        }
        return instance;
    }

    public synchronized void joinRooms() {
        UserItem user = BangApplication.getInstance().getCurrentUser();
        // the listed rooms (visible 0) and the ones entered from their own screens (2: Q&A service, course)
        Collection<XmppRoom> rooms = ChatDbHelper.RoomHelper.getRoomMapByUser(context, user.uid).values();
        if (rooms == null) {
            return;
        }
        ConnectionRegistry registry = ConnectionRegistry.getInstance(context);
        for (XmppRoom room : rooms) {
            if (room.roomJid == null || joinedRooms.contains(room.roomJid)) {
                continue;
            }
            Presence presence = new Presence(Presence.Type.available);
            presence.setTo(room.roomJid + "/" + user.uid);
            presence.addExtension(new DefaultPacketExtension("x", MUC_NAMESPACE));
            if (registry.connectionManager.send(presence)) {
                // A room is recorded only after a successful send, so a failed room is tried again
                // on the next call.
                joinedRooms.add(room.roomJid);
            }
        }
    }

    public synchronized void leaveRooms() {
        UserItem user = BangApplication.getInstance().getCurrentUser();
        ConnectionRegistry registry = ConnectionRegistry.getInstance(context);
        // The copy allows removal during the loop without a ConcurrentModificationException.
        List<String> rooms = new ArrayList<>(joinedRooms);
        for (String roomJid : rooms) {
            Presence presence = new Presence(Presence.Type.unavailable);
            presence.setTo(roomJid + "/" + user.uid);
            registry.connectionManager.send(presence);
            // The room is dropped even if its unavailable presence could not be sent.
            joinedRooms.remove(roomJid);
        }
    }

    /** Forgets the rooms entered, for a connection that is closed. */
    synchronized void forgetRooms() {
        // Without clearing, joinRooms would skip every room after a reconnect.
        joinedRooms.clear();
    }
}

package com.weltario.bang.chat.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers when each chat room's messages were last brought up to date by the chat service's
 * sync, keyed by the room jid.
 */
public class RoomSyncManager {

    private static final String PREFS = "room_sync";
    private static RoomSyncManager instance;

    private final SharedPreferences prefs;

    private RoomSyncManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized RoomSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new RoomSyncManager(context);
        }
        return instance;
    }

    /**
     * The room's messages were just synced.
     */
    public void onRoomSynced(String roomJid) {
        if (roomJid != null) {
            prefs.edit().putLong(roomJid, System.currentTimeMillis()).apply();
        }
    }

}

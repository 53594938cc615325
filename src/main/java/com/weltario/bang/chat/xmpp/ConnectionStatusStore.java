package com.weltario.bang.chat.xmpp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last connection state of the chat state machine, kept across restarts of ChatService so
 * that a restarted service knows whether it has to reconnect.
 */
public class ConnectionStatusStore {
    private static final String PREFS = "chat_connection_status";
    private static final String KEY_LAST_STATUS = "last_status";
    private static ConnectionStatusStore instance;

    private final SharedPreferences prefs;

    private ConnectionStatusStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ConnectionStatusStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionStatusStore(context);
        }
        return instance;
    }

    /** The state stored last, DISCONNECTED when none was stored. */
    public int getLastStatus() {
        return prefs.getInt(KEY_LAST_STATUS, ConnectionRegistry.DISCONNECTED);
    }

    public void setLastStatus(int status) {
        prefs.edit().putInt(KEY_LAST_STATUS, status).apply();
    }
}

/*
 * Keeps a per-key history of chat room join applications in the "applyHistory" preferences file,
 * stored as a JSON list of UserChatRoom. save appends a room stamped with the current time, remove
 * drops entries by name, and check reports whether a name was applied for within the last seven
 * days. All three read the stored JSON, change it in memory and write it back, so concurrent
 * callers on one key can overwrite each other's changes.
 */
package com.weltario.bang.home.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weltario.bang.model.XmppUserChatRooms.UserChatRoom;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldaza.BaseApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GroupJoinTool {

    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    private final long RECORD_DEADLINE = 7 * 24 * 60 * 60 * 1000L;

    private SharedPreferences mApplyHistory;
    private Gson gson;
    private Type listType;

    public GroupJoinTool(Context context) {
        // Private mode, so only this app reads the stored history.
        mApplyHistory = context.getSharedPreferences("applyHistory", Context.MODE_PRIVATE);
        gson = ((BaseApplication) context.getApplicationContext()).getGson();

        // Captures the generic List<UserChatRoom> type so Gson can rebuild the list from stored
        // JSON.
        listType = new TypeToken<List<UserChatRoom>>(){}.getType();
    }

    /**
     * An empty key or null room is ignored silently. The stamp overwrites any applyTime already on
     * the room. Rooms are appended without checking for an existing entry with the same name, so
     * repeated saves create duplicates.
     */
    public void save(String key, UserChatRoom room) {
        if (!TextUtils.isEmpty(key) && room != null) {
            room.applyTime = System.currentTimeMillis();
            SharedPreferences.Editor editor = mApplyHistory.edit();
            String list = mApplyHistory.getString(key, "");
            if (TextUtils.isEmpty(list)) {
                List<UserChatRoom> rooms = new ArrayList<>();
                rooms.add(room);
                editor.putString(key, gson.toJson(rooms));
            } else {
                // Non-empty stored text is parsed back into a list and the new room is added at
                // the end.
                List<UserChatRoom> rooms = gson.fromJson(list, listType);
                rooms.add(room);
                String json = gson.toJson(rooms);
                editor.putString(key, json);
            }
            // apply writes asynchronously, so a read immediately after returns the in-memory
            // value, not necessarily what is on disk.
            editor.apply();
        }
    }

    /**
     * Wraps a jid in a fresh UserChatRoom whose name is the jid and stores it through the main
     * save.
     */
    public void save(String key, String jid) {
        UserChatRoom userChatRoom = new UserChatRoom();
        userChatRoom.name = jid;
        save(key, userChatRoom);
    }

    /**
     * Removes every entry whose name equals jid; the stored value is rewritten only if something
     * was removed.
     */
    public void remove(String key, String jid) {
        String list = mApplyHistory.getString(key, "");
        if (!TextUtils.isEmpty(list)) {
            List<UserChatRoom> rooms = gson.fromJson(list, listType);
            if (rooms != null) {
                int oldSize = rooms.size();
                for (int i = 0; i < rooms.size(); i++) {
                    UserChatRoom roomEach = rooms.get(i);
                    if (roomEach.name.equals(jid)) {
                        rooms.remove(i);
                        // Stepping back after a removal keeps the next element from being skipped,
                        // since remove shifts later entries down by one.
                        i--;
                    }
                }
                if (rooms.size() != oldSize) {
                    SharedPreferences.Editor editor = mApplyHistory.edit();
                    editor.putString(key, gson.toJson(rooms));
                    editor.apply();
                }
            }
        }
    }

    /**
     * Besides answering, this prunes: entries older than seven days are removed and written back.
     * With applyTime 8 days ago the entry is dropped and never matches; with 2 days ago it stays
     * and matches if its name equals jid. jid must not be null when any fresh entry exists.
     */
    public boolean check(String key, String jid) {
        boolean existed = false;
        String list = mApplyHistory.getString(key, "");
        if (!TextUtils.isEmpty(list)) {
            List<UserChatRoom> rooms = gson.fromJson(list, listType);
            if (rooms != null) {
                int oldSize = rooms.size();
                for (int i = 0; i < rooms.size(); i++) {
                    UserChatRoom roomEach = rooms.get(i);
                    if (System.currentTimeMillis() - roomEach.applyTime > RECORD_DEADLINE) {
                        rooms.remove(i);
                        i--;
                    } else {
                        if (jid.equals(roomEach.name)) {
                            existed = true;
                        }
                    }
                }
                // Writes only when pruning removed entries; a plain lookup leaves the stored value
                // untouched.
                if (rooms.size() != oldSize) {
                    SharedPreferences.Editor editor = mApplyHistory.edit();
                    editor.putString(key, gson.toJson(rooms));
                    editor.apply();
                }
            }
        }
        return existed;
    }
}

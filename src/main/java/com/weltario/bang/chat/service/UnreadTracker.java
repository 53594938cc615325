package com.weltario.bang.chat.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.weltario.bang.model.NotificationResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Counts the group-chat pushes that arrived while no chat screen was showing: messages per room,
 * and whether one of them mentioned the user. The counts belong to one uid; a push for another
 * user starts them again.
 */
public class UnreadTracker {

    private final Map<String, Integer> roomCounts = new LinkedHashMap<String, Integer>();
    private String ownerUid;
    private boolean atMe;

    /**
     * Records one push payload (a NotificationResult JSON whose id is the room). A payload that
     * does not parse or names no room is ignored.
     */
    public synchronized void recordNotification(Context context, String uid, String json, Gson gson) {
        if (!TextUtils.equals(ownerUid, uid)) {
            clearAll();
            ownerUid = uid;
        }
        NotificationResult result;
        try {
            result = gson.fromJson(json, NotificationResult.class);
        } catch (JsonSyntaxException e) {
            return;
        }
        if (result == null || TextUtils.isEmpty(result.id)) {
            return;
        }
        Integer count = roomCounts.get(result.id);
        roomCounts.put(result.id, count == null ? 1 : count + 1);
        if (result.isAtMe) {
            atMe = true;
        }
    }

    public synchronized int getRoomCount() {
        return roomCounts.size();
    }

    public synchronized int getTotalMessageCount() {
        int total = 0;
        for (Integer count : roomCounts.values()) {
            total += count;
        }
        return total;
    }

    public synchronized boolean getAtMe() {
        return atMe;
    }

    public synchronized void clearAll() {
        roomCounts.clear();
        atMe = false;
    }
}

package com.igexin.getuiext.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.igexin.getuiext.data.NotificationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Getui ext SDK's service (vendor only, not served; the real one takes update offers
 * from Getui's push servers): a plain stand-in. notificationInfoMap holds the offered updates by their
 * download id; sendMessage keeps the messages the service is sent (11003: an update's install began).
 */
public class GetuiExtService extends Service {
    public static final Map<Integer, NotificationInfo> notificationInfoMap = new ConcurrentHashMap<Integer, NotificationInfo>();
    public static final List<Message> messages = new ArrayList<Message>();

    public static void sendMessage(Message message) {
        synchronized (messages) {
            messages.add(message);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

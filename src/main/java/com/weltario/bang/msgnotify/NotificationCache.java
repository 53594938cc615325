/*
 * Groups notification results in memory by their messageUserId, one list per user, so that counts
 * can be taken per user and in total.
 */
package com.weltario.bang.msgnotify;

import com.weltario.bang.model.NotificationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationCache {
    
    private HashMap<String, List<NotificationResult>> messagesByUser;
    
    public NotificationCache() {
        messagesByUser = new HashMap<String, List<NotificationResult>>();
    }
    
    public void clear() {
        messagesByUser.clear();
    }
    
    /**
     * Results with the same user id are appended to one list in call order, and duplicates are
     * kept.
     */
    public void add(NotificationResult notify) {
        List<NotificationResult> messages = messagesByUser.get(notify.messageUserId);
        if (messages == null) {
            messages = new ArrayList<NotificationResult>();
            messagesByUser.put(notify.messageUserId, messages);
        }
        messages.add(notify);
    }
    
    public void removeUser(String userId) {
        messagesByUser.remove(userId);
    }
    
    public int getUserCount() {
        return messagesByUser.size();
    }
    
    /**
     * Adds up the list sizes: two users holding 3 and 2 results give 5, while getUserCount gives
     * 2.
     */
    public int getTotalCount() {
        int total = 0;
        for (Map.Entry<String, List<NotificationResult>> e : messagesByUser.entrySet() ) {
            total += e.getValue().size();
        }
        return total;
    }

}

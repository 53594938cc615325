/*
 * Records hit thread ids newest first for a uid; when an add pushes the size to 1001, the last,
 * oldest id is removed, keeping MAX_COUNT.
 */
package com.weltario.bang.bbs.model;

import java.util.ArrayList;
import java.util.List;

public class ForumThreadHit {

    public static final int MAX_COUNT = 1000;

    public String uid;

    public List<Long> list;

    public ForumThreadHit() {
        uid = "";
        list = new ArrayList<Long>();
    }

    public void addHit(long threadId) {
        list.add(0, threadId);
        int count = list.size();
        if(count > MAX_COUNT) {
            list.remove(count - 1);
        }
    }
}

/*
 * Keeps viewed bang ids with view times, newest first and capped at MAX_COUNT; records are equal
 * when their ids match, which contains, remove and update rely on.
 */
package com.weltario.bang.bbs.model;

import java.util.ArrayList;
import java.util.List;

public class BangHistoryList {

    public static final int MAX_COUNT = 100;

    public List<BangHistory> list;

    public int count;

    public BangHistoryList() {
        list = new ArrayList<BangHistory>();
        count = 0;
    }

    public void add(BangHistory item) {
        if(list != null) {
            // Past 100 entries everything from index 100 on is cleared; count is set before
            // trimming, so it reads 101 after the overflowing add.
            list.add(0, item);
            count = list.size();
            if(count > MAX_COUNT) {
                list.subList(MAX_COUNT, count).clear();
            }
        }
    }

    public void remove(BangHistory item){
        if(list != null){
            list.remove(item);
            count = list.size();
        }
    }

    public boolean contains(BangHistory item){
        return list.contains(item);
    }

    public void update(BangHistory item) {
        // Keeps the record's position; does nothing if the id is absent.
        int index = list.indexOf(item);
        if(index >= 0) {
            list.set(index, item);
        }
    }

    public static class BangHistory{
        public long id;     // 帮ID
        public long time;   // 浏览时间

        @Override
        public boolean equals(Object object){
            return object instanceof BangHistory &&
                    ((BangHistory) object).id == this.id;
        }
    }
}

/*
 * Keeps viewed threads newest first, capped at MAX_COUNT, and wraps them as recycler list items.
 * Entries match by thread id alone, so contains, remove and update treat two records with the same
 * id as one thread.
 */
package com.weltario.bang.bbs.model;

import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;

import java.util.ArrayList;
import java.util.List;

public class BBSThreadHistoryList {

    public static final int MAX_COUNT = 30;

    public ArrayList<BBSThreadHistory> list;

    public int count;

    public BBSThreadHistoryList() {
        list = new ArrayList<BBSThreadHistory>();
        count = 0;
    }

    public void add(BBSThreadHistory item) {
        if(list != null) {
            // New records go to index 0; past 30 entries, subList(30, count).clear() drops the
            // oldest tail, and count keeps the pre-trim size, for example 31 after the add that
            // overflows.
            list.add(0, item);
            count = list.size();
            if(count > MAX_COUNT) {
                list.subList(MAX_COUNT, count).clear();
            }
        }
    }

    public void remove(BBSThreadHistory item){
        if(list != null){
            list.remove(item);
            count = list.size();
        }
    }

    public boolean contains(BBSThreadHistory item){
        return list.contains(item);
    }

    public void update(BBSThreadHistory item) {
        // Replaces the matching record in place, so its position in the newest-first order is
        // kept; unknown ids are ignored.
        int index = list.indexOf(item);
        if(index >= 0) {
            list.set(index, item);
        }
    }

    public List<ListItem> getDataRecyclerView() {
        List<ListItem> result = new ArrayList<ListItem>();
        if(list != null && list.size() > 0){
            for(BBSThreadHistory history : list) {
                result.add(DefaultListItem.ofData(history));
            }
        }
        return result;
    }

    public static class BBSThreadHistory{
        public long id;  // 帖子ID
        public long authorId; // 作者ID
        public long time;    // 帖子浏览时间
        public String author; // 作者
        public String title; // 帖子标题

        @Override
        public boolean equals(Object object){
            return object instanceof BBSThreadHistory &&
                    ((BBSThreadHistory)object).id == this.id;
        }
    }
}

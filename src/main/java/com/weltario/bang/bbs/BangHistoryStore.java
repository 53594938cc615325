/*
 * Keeps the list of visited forums as JSON in a private app file and reads and writes that file
 * through FileUtil. recordHistory reads and parses the whole file with the caller's Gson, then
 * either refreshes the entry or adds it. It sorts the list newest first, rewrites the file and,
 * only when the write reports success, posts a BBSBangEvent of type 65538 carrying the id.
 * saveHistoryList overwrites the file with a given list without sorting or posting. loadHistory
 * returns the parsed list, or null when the file content is empty.
 */
package com.weltario.bang.bbs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltario.bang.bbs.model.BBSBangEvent;
import com.weltario.bang.bbs.model.BangHistoryList;
import com.google.gson.Gson;
import com.evnera.develop.storage.FileUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

public class BangHistoryStore {
    private static final String TAG = BangHistoryStore.class.getSimpleName();
    private static final String HISTORY_FILE = "bang_history";

    private BangHistoryStore() {}

    /**
     * 删除胡同记录文件
     * @param context
     */
    public static void deleteHistoryFile(Context context) {
        File file = context.getFileStreamPath(HISTORY_FILE);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * 记录指定id的胡同访问历史，不存在的话就新增，已存在的话就更新时间
     * @param context
     * @param historyData
     */
    public static final void recordHistory(Context context, BangHistoryList.BangHistory historyData, Gson gson) {
        // A null record or a non-positive id is ignored, so nothing is read, written or posted.
        if (historyData == null || historyData.id <= 0) return;

        BangHistoryList history;
        String content = readHistoryFile(context);
        // Null and empty content both start a fresh list, and so does a parse that yields null.
        if (TextUtils.isEmpty(content))
            history = new BangHistoryList();
        else {
            history = gson.fromJson(content, BangHistoryList.class);
            if (history == null) {
                history = new BangHistoryList();
            }
        }

        // The time is stamped before contains/update, so an existing entry is refreshed with the
        // new time.
        historyData.time = System.currentTimeMillis();
        if (history.contains(historyData)) {
            history.update(historyData);
        }else {
            history.add(historyData);
        }

        // Sorts by time descending: for times 100 and 200, compareTime(100, 200) returns 1, so 200
        // comes first; equal times keep their order because Collections.sort is stable.
        Collections.sort(history.list, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                BangHistoryList.BangHistory history1 = (BangHistoryList.BangHistory)object1;
                BangHistoryList.BangHistory history2 = (BangHistoryList.BangHistory)object2;
                return compareTime(history1, history2);
            }

            public int compareTime(BangHistoryList.BangHistory o1, BangHistoryList.BangHistory o2) {
                if(o1.time == o2.time) return 0;
                if (o1.time > o2.time) return -1;
                return 1;
            }
        });

        boolean result = writeHistoryFile(context, gson.toJson(history));

        Bundle bundle = new Bundle();
        bundle.putLong("id", historyData.id);

        // The id bundle lets subscribers tell which forum was recorded.
        if(result)
            EventBus.getDefault().post(new BBSBangEvent(65538, bundle));
    }

    /**
     * Does nothing when history or gson is null; otherwise replaces the whole file.
     */
    public static final void saveHistoryList(Context context, BangHistoryList history, Gson gson) {
        if (history == null || gson == null)
            return;
        String content = gson.toJson(history);
        writeHistoryFile(context, content);
    }

    private static final String readHistoryFile(Context context) {
        File file = context.getFileStreamPath(HISTORY_FILE);
        return FileUtil.readFile(file.getAbsolutePath());
    }

    private static final boolean writeHistoryFile(Context context, String content) {
        File file = context.getFileStreamPath(HISTORY_FILE);
        return FileUtil.writeFile(file.getAbsolutePath(), content);
    }

    /**
     * Returns null when there is no content, so callers must handle null.
     */
    public static BangHistoryList loadHistory(Context context, Gson gson) {
        String content = readHistoryFile(context);
        if (!TextUtils.isEmpty(content))
            return gson.fromJson(content, BangHistoryList.class);
        return null;
    }

    public interface Callback2 {
        void onLoaded(BangHistoryList list);
    }
}

/*
 * Keeps the list of viewed threads as JSON in a private app file and logs each read and write
 * through Logger. recordHistory parses the file, falling back to a new list when content is empty,
 * unparseable or null. It then refreshes or adds the entry with the current time, sorts newest
 * first and rewrites the file. On a successful write it posts a BBSBangEvent of type 65537 with no
 * bundle. saveHistoryList writes a given list and returns the write result, and loadHistory
 * returns the parsed list or null.
 */
package com.weltario.bang.bbs;

import android.content.Context;
import android.text.TextUtils;

import com.weltario.bang.bbs.model.BBSBangEvent;
import com.weltario.bang.bbs.model.BBSThreadHistoryList;
import com.google.gson.Gson;
import com.evnera.develop.storage.FileUtil;
import com.evnera.develop.log.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

public class ThreadHistoryStore {
    private static final String TAG = ThreadHistoryStore.class.getSimpleName();
    private static final String HISTORY_FILE = "thread_history";

    private ThreadHistoryStore() {}

    /**
     * 删除帖子记录文件
     * @param context
     */
    public static void deleteHistoryFile(Context context) {
        File file = context.getFileStreamPath(HISTORY_FILE);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * 记录指定id的帖子历史，不存在的话就新增，已存在的话就更新时间
     * @param context
     * @param historyData
     */
    public static final void recordHistory(Context context, BBSThreadHistoryList.BBSThreadHistory historyData, Gson gson) {
        // A null record or a non-positive id is ignored, and the file is left untouched.
        if (historyData == null || historyData.id <= 0) return;

        BBSThreadHistoryList history;
        String content = readHistoryFile(context);
        if (TextUtils.isEmpty(content))
            history = new BBSThreadHistoryList();
        else {
            // A parse exception is caught, so unreadable content is replaced on the next write by
            // a new list holding only this entry.
            try {
                history = gson.fromJson(content, BBSThreadHistoryList.class);
            }catch (Exception ex) {
                ex.printStackTrace();
                history = null;
            }

            if (history == null) {
                history = new BBSThreadHistoryList();
            }
        }

        // The time is set before contains/update, so an existing entry gets the new time.
        historyData.time = System.currentTimeMillis();
        if (history.contains(historyData)) {
            history.update(historyData);
        }else {
            history.add(historyData);
        }

        // Sorts by time descending: an entry with time 200 comes before one with time 100, and
        // equal times keep their order.
        Collections.sort(history.list, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                BBSThreadHistoryList.BBSThreadHistory history1 = (BBSThreadHistoryList.BBSThreadHistory)object1;
                BBSThreadHistoryList.BBSThreadHistory history2 = (BBSThreadHistoryList.BBSThreadHistory)object2;
                return compareTime(history1, history2);
            }

            public int compareTime(BBSThreadHistoryList.BBSThreadHistory o1, BBSThreadHistoryList.BBSThreadHistory o2) {
                if(o1.time == o2.time) return 0;
                if (o1.time > o2.time) return -1;
                return 1;
            }
        });

        // Errors from serializing or writing are printed rather than thrown, so callers never see
        // them.
        try {
            boolean result = writeHistoryFile(context, gson.toJson(history));
            if (result)
                EventBus.getDefault().post(new BBSBangEvent(65537, null));

            Logger.error(TAG,"saveHistoryFile   result--->"+result);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static final boolean saveHistoryList(Context context, BBSThreadHistoryList history, Gson gson) {
        // A null list or null Gson returns true without writing anything.
        if (history == null || gson == null)
            return true;
        boolean result = false;
        try {
            String content = gson.toJson(history);
            result =  writeHistoryFile(context, content);
            Logger.error(TAG,"save BBSThreadHistoryList  result--->"+result);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Returning from finally yields false whenever toJson or the write threw.
            return result;
        }

    }

    private static final String readHistoryFile(Context context) {
        File file = context.getFileStreamPath(HISTORY_FILE);
        String content=FileUtil.readFile(file.getAbsolutePath());
        // Logs the whole file content on every read.
        Logger.error(TAG,"readHistoryFile   content--->"+content);
        return content;
    }

    private static final boolean writeHistoryFile(Context context, String content) {
        File file = context.getFileStreamPath(HISTORY_FILE);
        Logger.error(TAG,"saveHistoryFile--->"+file.getAbsolutePath());
        return FileUtil.writeFile(file.getAbsolutePath(), content);
    }

    /**
     * Returns null for empty content; fromJson has no try block here, so a parse exception reaches
     * the caller.
     */
    public static BBSThreadHistoryList loadHistory(Context context, Gson gson) {
        String content = readHistoryFile(context);
        if (!TextUtils.isEmpty(content))
            return gson.fromJson(content, BBSThreadHistoryList.class);
        return null;
    }

}

/*
 * Holds the loaded reading and its comment page, and flattens both into a single list of recycler
 * items.
 */
package com.zentania.android.classroom.audioreading;

import android.content.Context;

import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.ClassRoomCommentResult;
import com.zentania.android.pojo.SClassAudioReading;

import java.util.ArrayList;
import java.util.List;

public class AudioReadingData {

    public SClassAudioReading reading;
    public ClassRoomCommentResult comments;

    /**
     * Reading items come first, then comments. A null part is skipped, so if neither is loaded the
     * list is empty.
     */
    public List<ListItem> buildItems(Context context) {
        List<ListItem> items = new ArrayList<>();
        if (reading != null) {
            items.addAll(reading.getRecyclerViewData(context));
        }
        if (comments != null) {
            items.addAll(comments.getRecyclerViewData(context));
        }
        return items;
    }
}

/*
 * Holds the res part of a thread response and flattens it into one recycler item list.
 * getRecyclerViewData builds a text style from the user's text size preference. It then adds the
 * thread header and a divider, followed by each floor's items. After floor 1 it adds a section
 * heading, and after each other floor a spacer.
 */
package com.zentania.android.thread.pojo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.model.TextSizeItem;
import com.weltario.bang.util.AppPreferences;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.BaseArrayGetResult;
import com.zentania.android.recyclerview.section_pro.SectionModel;
import com.zentania.android.recyclerview.text.TextStyle;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.thread.mvp.ViewHolderThreadHeader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ParcelCreator")
public class SThreadResResult extends BaseArrayGetResult {
    @SerializedName("thread")
    public SThreadInfo threadInfo;

    @SerializedName("list")
    public List<SThreadContent> threadContentList;

    @SerializedName("hotposts")
    public List<SThreadContent> threadContentHotList;

    public long pid;

    public List<ListItem> getRecyclerViewData(Context context) {
        List<ListItem> dataList = new ArrayList<>();
        Resources resources = context.getResources();
        DisplayMetrics dm = BangApplication.getInstance().getDisplayInfo().displayMetrics;
        TextSizeItem textSizeItem = AppPreferences.getInstance(context).getTextSize();
        TextStyle textStyle = TextStyle.createDefault(resources);
        // Converts the preferred size from sp to pixels using the display metrics and truncates
        // the result to int. For example, 16 sp at density 2 and font scale 1 gives 32 px.
        textStyle.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                textSizeItem.threadContentTextSize, dm);
        DefaultListItem divider = DividerHolder.createLineDivider(resources);
        // These item instances are shared, so the same floorSpace object can appear in the list
        // once per floor.
        DefaultListItem floorSpace = DividerHolder.createSizedSpaceDivider(resources, R.dimen
                .item_thread_other_floor_padding_left);
        DefaultListItem headerSpace = DividerHolder.createPlainSpace(resources);
        DefaultListItem head = SectionModel.createWithIcon(resources, R.string.all_comment, R.drawable
                .shape_rectangle_vertical_blue).setPresenter(SectionModel.createStyle(resources));
        // Without thread info the list starts directly with floor items and has no top divider.
        if (threadInfo != null) {
            dataList.add(DefaultListItem.ofTypeAndData(ViewHolderThreadHeader.viewType,
                    threadInfo));
            dataList.add(divider);
        }

        if (threadContentList != null && threadContentList.size() > 0) {
            for (SThreadContent threadContent : threadContentList) {
                // Floors after the first are marked for padding. Each floor is handed the result
                // of copy3 rather than the shared style. If copy3 throws, that floor's items are
                // skipped after the stack trace prints, but its trailer is still added.
                textStyle.paddingVisible = threadContent.floor > 1;
                try {
                    dataList.addAll(threadContent.getRecyclerViewData(context, textStyle.copy3()));
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // Floor 1 is followed by a plain space and the all_comment heading. Every other
                // floor is followed by the sized floor spacer.
                if (threadContent.floor == 1) {
                    dataList.add(headerSpace);
                    dataList.add(head);
                } else {
                    dataList.add(floorSpace);
                }
            }
            // Drops the trailer added after the final floor. For example, floors 1 and 2 give:
            // header, divider, floor 1 items, space, heading, floor 2 items. Floor 1 alone ends on
            // its space.
            dataList.remove(dataList.size() - 1);
        }
        return dataList;
    }
}

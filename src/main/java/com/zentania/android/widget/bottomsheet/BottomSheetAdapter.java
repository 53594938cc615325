/*
 * Adapter over mixed list items that keeps one selection among bottom sheet rows. It does this by
 * setting the selected flag on each row's BottomSheetItem data. Rows of any other view type are
 * skipped, and rows of the sheet view type must hold BottomSheetItem data for the casts to work.
 */
package com.zentania.android.widget.bottomsheet;

import android.content.Context;

import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ListItem;

import java.util.List;

public class BottomSheetAdapter extends MultiTypeAdapter<ItemPresenter> {

    public BottomSheetAdapter(Context context, List items, ItemPresenter presenter) {
        super(context, items, presenter);
    }

    /**
     * Clears every sheet row and then flags only the one at position. A position that is out of
     * range or not a sheet row leaves nothing selected. The caller must refresh the views itself.
     */
    public void setSelectedPosition(int position) {
        int totalNum = items.size();
        for (int i = 0; i < totalNum; i++) {
            ListItem item = items.get(i);
            if (item.getType() == VHBottomSheetItem.VIEW_TYPE) {
                BottomSheetItem dataItem = ((BottomSheetItem) item.getData());
                dataItem.selected = false;
                if (i == position) {
                    dataItem.selected = true;
                }
            }
        }
    }

    /**
     * Returns the index of the first flagged sheet row, or -1 if none is flagged. For example,
     * with rows 1 and 3 both flagged it returns 1.
     */
    public int getSelectedPosition() {
        int totalNum = items.size();
        for (int i = 0; i < totalNum; i++) {
            ListItem item = items.get(i);
            if (item.getType() == VHBottomSheetItem.VIEW_TYPE) {
                if (((BottomSheetItem) item.getData()).selected) {
                    return i;
                }
            }
        }
        return -1;
    }
}

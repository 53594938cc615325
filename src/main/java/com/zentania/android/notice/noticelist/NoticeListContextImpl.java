/*
 * Keeps the styling shared by every notice row, built once when the context is set.
 */
package com.zentania.android.notice.noticelist;

import android.content.Context;

import com.weltario.bang.R;
import com.zentania.android.base2.ItemPresenterImpl;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.daldaza.BaseActivity;

public class NoticeListContextImpl extends ItemPresenterImpl implements NoticeListContext {
    @Override
    public RecyclerConfig getListStyle() {
        return listStyle;
    }

    /**
     * Null until setContext has run.
     */
    private RecyclerConfig listStyle;
    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // One dimension sets both the stored count and the avatar width and height. The cast
        // requires the context to be a BaseActivity.
        int iconSize = resources.getDimensionPixelSize(R.dimen.notice_icon);
        listStyle = new RecyclerConfig();
        listStyle.count = iconSize;
        listStyle.imageOptions = ((BaseActivity)context).buildAvatarDisplayOptions(R.drawable.bang_icon_notice_null,
                R.drawable.bang_icon_notice_null, iconSize, iconSize).build();
    }

}

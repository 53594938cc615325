/*
 * Each constant pairs a kind of thread list item with the layout to inflate for it;
 * BaseContentData reports the ordinal as the RecyclerView view type.
 */
package com.zentania.android.thread.viewholder;

import android.support.annotation.LayoutRes;

import com.weltario.bang.R;

public enum ThreadViewType {

    /**
     * Order matters: ordinals are also written to parcels, so reordering changes both view type
     * ids and how parcelled items read back. UNKNOWN and TEXT share a layout.
     */
    UNKNOWN(R.layout.item_recycler_view_text),
    INFO(R.layout.header_thread_activity),
    ACTIVITY_INFO(R.layout.activity_activity_thread_head),
    SECTION_HEADER(R.layout.item_section_header),
    HEADER(R.layout.list_post_item_header),
    TEXT(R.layout.item_recycler_view_text),
    QUOTATION(R.layout.list_post_item_quote),
    IMAGE(R.layout.list_post_item_image),
    FILE(R.layout.list_post_item_file),
    FOOTER(R.layout.list_post_item_footer),
    DIVIDER(R.layout.item_divider),
    DIVIDER_SHORT(R.layout.item_divider_short),
    SPACE(R.layout.item_space);

    private int layoutResId;

    ThreadViewType(@LayoutRes int res) {
        layoutResId = res;
    }

    public int getLayoutId() {
        return layoutResId;
    }
}

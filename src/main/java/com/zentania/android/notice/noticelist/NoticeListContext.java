/*
 * Item-level presenter contract for notice rows, adding the shared list styling that row holders
 * read.
 */
package com.zentania.android.notice.noticelist;

import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;

public interface NoticeListContext extends ItemPresenter {
    RecyclerConfig getListStyle();
}

/*
 * List presenter contract plus setType, which picks the notice stream to fetch.
 */
package com.zentania.android.notice.noticelist;

import com.zentania.android.base2.ListPresenter;

public interface NoticeListPresenter extends ListPresenter<NoticeListView> {
    void setType(String type);
}

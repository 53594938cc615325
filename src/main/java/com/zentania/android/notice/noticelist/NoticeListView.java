/*
 * List view contract for notices, adding a switch to the anonymous color theme.
 */
package com.zentania.android.notice.noticelist;

import com.zentania.android.base2.ListView2;

public interface NoticeListView extends ListView2<NoticeListPresenter, NoticeListContext> {
    void applyAnonymousTheme();
}

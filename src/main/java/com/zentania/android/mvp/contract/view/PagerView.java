/*
 * Interface for a view that shows pages through a PagerAdapter and reports its current page.
 */
package com.zentania.android.mvp.contract.view;

import android.support.v4.view.PagerAdapter;

public interface PagerView {
    void setCurrentPage(int page);

    void setPagerAdapter(PagerAdapter adapter);

    void setPageItem(int position);

    int getCurrentPage();
}

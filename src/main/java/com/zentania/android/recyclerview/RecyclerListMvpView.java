package com.zentania.android.recyclerview;

import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ListView2;

/**
 * View of a paged recycler list with a pull-down header and a load-more footer.
 */
public interface RecyclerListMvpView<P extends RecyclerPresenterContract> extends ListView2<P, ItemPresenter> {

    /** Shows or ends the refreshing header. */
    void setHeaderEnabled(boolean enabled);

    /** Shows or ends the loading footer. */
    void setFooterEnabled(boolean enabled);
}

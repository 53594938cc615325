/*
 * Presenter side of a detail screen: list presenting and detail callbacks, plus access to the
 * share view.
 */
package com.zentania.android.component.detail;

import com.zentania.android.base2.ListPresenter;
import com.zentania.android.component.ShareHelper;

public interface DetailPresenterContract<V extends DetailViewContract>
        extends DetailListener, ListPresenter<V> {

    ShareHelper.ShareView getShareView();

}

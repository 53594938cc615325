/*
 * List presenter contract for a ListView2 type that also carries Tracker2 analytics.
 */
package com.zentania.android.mvp;

import com.zentania.android.analytics.Tracker2;
import com.zentania.android.base2.ListView2;
import com.zentania.android.base2.ListPresenter;

public interface ViewContract<V extends ListView2> extends Tracker2, ListPresenter<V> {

}

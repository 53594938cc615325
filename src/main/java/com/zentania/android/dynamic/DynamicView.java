/*
 * Plain view for the dynamic contract; it only passes the host and root view on to BaseView.
 */
package com.zentania.android.dynamic;

import android.view.View;

import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.ViewHost;

public class DynamicView extends BaseView<DynamicPresenterContract> implements DynamicViewContract
{
    public DynamicView(ViewHost host, View view)
    {
        super(host, view);
    }
}

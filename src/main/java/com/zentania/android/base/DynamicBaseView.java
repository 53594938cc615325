/*
 * Lazy-loading view that pairs with a DynamicPresenterContract presenter and meets
 * DynamicViewContract, adding nothing beyond passing the host and root view to LazyBaseView.
 */
package com.zentania.android.base;

import android.support.annotation.NonNull;
import android.view.View;

import com.zentania.android.dynamic.DynamicPresenterContract;
import com.zentania.android.dynamic.DynamicViewContract;
import com.zentania.android.mvp.ViewHost;

public class DynamicBaseView extends LazyBaseView<DynamicPresenterContract> implements DynamicViewContract {

	public DynamicBaseView(@NonNull ViewHost host, View view) {
		super(host, view);
	}

}

/*
 * Presenter contract for dynamic views, adding a hook that receives the outgoing state bundle.
 */
package com.zentania.android.dynamic;

import android.os.Bundle;

import com.zentania.android.mvp.Presenter;

/**
 * 动态周期管理
 */
public interface DynamicPresenterContract extends Presenter<DynamicViewContract>
{
    void saveState(Bundle outState);
}

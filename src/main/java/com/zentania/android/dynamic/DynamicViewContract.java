package com.zentania.android.dynamic;

import com.zentania.android.mvp.MvpView;

/**
 * 动态容器
 */
public interface DynamicViewContract extends MvpView<DynamicPresenterContract>
{
}

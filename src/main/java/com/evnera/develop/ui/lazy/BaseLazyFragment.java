package com.evnera.develop.ui.lazy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentania.android.fragment.LazyFragment;

/**
 * 延迟载入的Fragment（见LazyFragment）：子类在createContentView中创建视图，可见后才调用loadData
 */
public abstract class BaseLazyFragment extends LazyFragment {

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }
}

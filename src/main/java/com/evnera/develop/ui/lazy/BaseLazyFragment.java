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

    /**
     * True until loadData has run for the current view (the state of LazyFragment.needLoad).
     */
    protected boolean needsLoad = true;

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        needsLoad = needLoad;
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    protected void tryLoad() {
        boolean loading = needLoad;
        super.tryLoad();
        needsLoad = needLoad;
        if (loading && !needLoad) {
            start();
        }
    }

    /** Called once per created view, right after its lazy loadData ran. */
    protected void start() {
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        onShowToUser();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        onHideToUser();
    }

    /** Called each time the fragment becomes visible, after a pending load has run. */
    protected void onShowToUser() {
    }

    /** Called each time the fragment is hidden. */
    protected void onHideToUser() {
    }
}

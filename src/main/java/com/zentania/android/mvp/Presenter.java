/*
 * Contract for presenters: lifecycle callbacks and data and activity operations, plus access to
 * the bound view, flushing of queued data, visibility changes, back-press interception, extra
 * lifecycle listeners and per-class bit flags.
 */
package com.zentania.android.mvp;

import com.zentania.android.base.LifecycleCallbacks;
import com.zentania.android.mvp.contract.DataView;
import com.zentania.android.mvp.contract.ValueProvider;
import com.zentania.android.mvp.contract.screen.ActivityView;

public interface Presenter<V extends MvpView> extends LifecycleCallbacks, DataView, ActivityView, ValueProvider {
    V getView();

    void onStartHook();

    void flushPendingObjects();

    void setUserVisible(boolean userVisible);

    boolean shouldInterceptBack();

    void setHandlerProvider(LifecycleCallbacks handlerProvider);

    boolean hasFlag(Class<?> cls, int flag);

    boolean addFlag(Class<?> cls, int flag);

}

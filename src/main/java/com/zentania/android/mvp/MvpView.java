/*
 * Contract for every view-layer object. Because it extends ViewHost, a view can answer string,
 * lookup and toast calls itself. It adds presenter binding, lazy inflation with a readiness check,
 * visibility switching and loading indicators to the data, value, marker and message contracts it
 * extends.
 */
package com.zentania.android.mvp;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.zentania.android.mvp.contract.DataView;
import com.zentania.android.mvp.contract.ValueProvider;
import com.zentania.android.mvp.contract.view.Marker;
import com.zentania.android.mvp.contract.view.MessageView;

public interface MvpView<P extends Presenter> extends DataView, ValueProvider, Marker, MessageView, ViewHost {

    void onPayClick();

    void setFragmentManager(FragmentManager fragmentManager);

    void setPresenter(P presenter);

    void initTitleBar();

    void getTracker();

    P getPresenter();

    void initView();

    void inflateView();

    boolean isViewReady();

    View getRootView();

    void setVisible(boolean visible);

    void showLoading(boolean visible);

    void showLoading(boolean visible, boolean overlay);
}

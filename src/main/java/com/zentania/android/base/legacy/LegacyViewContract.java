/*
 * Deprecated contract for a legacy view: presenter binding, content view setup, stub inflation,
 * visibility, attachment state and fragment manager access.
 */
package com.zentania.android.base.legacy;

import android.support.v4.app.FragmentManager;
import android.view.View;

@Deprecated
public interface LegacyViewContract<P extends LegacyPresenterView> {

    P getPresenter();

    void setPresenter(P presenter);

    void setVisible(boolean visible);

    void onInitialize();

    void initViews();

    void onCreateView();

    void setContentView(int resId);

    void inflateStub();

    void onDetach();

    void isReady();

    boolean isViewAttached();

    View getView();

    void setFragmentManager(FragmentManager fragmentManager);
}

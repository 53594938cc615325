/*
 * Presenter for title bar views that adds no behaviour beyond BasePresenter; each constructor runs
 * onInit after the superclass constructor.
 */
package com.zentania.android.component.titlebar;

import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.ViewHost;

public class TitleBarPresenterImpl extends BasePresenter<TitleBarView> implements TitleBarPresenter {

    /**
     * Creates the presenter without a view.
     */
    public TitleBarPresenterImpl(ViewHost viewHost) {
        super(viewHost);
        onInit();
    }

    /**
     * Creates the presenter with its view attached; the title bar view classes use this form.
     */
    public TitleBarPresenterImpl(ViewHost viewHost, TitleBarView view) {
        super(viewHost, view);
        onInit();
    }

    @Override
    protected void onInit() {
        super.onInit();
    }
}

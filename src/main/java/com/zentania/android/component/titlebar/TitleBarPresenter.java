/*
 * Presenter contract for title bars, typing the generic Presenter to TitleBarView.
 */
package com.zentania.android.component.titlebar;

import com.zentania.android.mvp.Presenter;

public interface TitleBarPresenter extends Presenter<TitleBarView> {
}

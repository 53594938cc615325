/*
 * Declares access to a ShareHelper.BaseSharePresenter component held by the implementer.
 */
package com.zentania.android.mvp.contract.screen;

import com.zentania.android.component.ShareHelper;

public interface ComponentProvider {
    ShareHelper.BaseSharePresenter getComponent();
}

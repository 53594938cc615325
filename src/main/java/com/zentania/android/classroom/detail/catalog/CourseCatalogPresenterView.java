/*
 * Adds nothing to FullView; CourseCatalogPresenter implements it.
 */
package com.zentania.android.classroom.detail.catalog;

import com.zentania.android.mvp.contract.view.FullView;

public interface CourseCatalogPresenterView extends FullView {
}

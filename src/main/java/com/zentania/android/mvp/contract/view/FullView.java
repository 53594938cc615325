/*
 * Joins PresenterCallbacks and ActionHandler into one type for presenters that do both.
 */
package com.zentania.android.mvp.contract.view;

public interface FullView extends PresenterCallbacks, ActionHandler {
}

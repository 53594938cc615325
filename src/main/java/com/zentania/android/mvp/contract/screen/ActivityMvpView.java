/*
 * Adds nothing to ActivityView and only gives activity views a distinct type.
 */
package com.zentania.android.mvp.contract.screen;

public interface ActivityMvpView extends ActivityView {

}

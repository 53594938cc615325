/*
 * Adds nothing to ProgressView and exists only as a separate type.
 */
package com.zentania.android.mvp.contract.view;

public interface LoadingView extends ProgressView {

}

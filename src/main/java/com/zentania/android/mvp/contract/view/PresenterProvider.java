/*
 * Lets an object, such as a pager fragment, expose its presenter callbacks.
 */
package com.zentania.android.mvp.contract.view;

public interface PresenterProvider {
    PresenterCallbacks getCallbacks();
}

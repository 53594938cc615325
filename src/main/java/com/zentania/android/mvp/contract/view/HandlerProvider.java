/*
 * Supplies the ActionHandler that presenters look up and forward intents to.
 */
package com.zentania.android.mvp.contract.view;

public interface HandlerProvider {
    ActionHandler getActionHandler();
}

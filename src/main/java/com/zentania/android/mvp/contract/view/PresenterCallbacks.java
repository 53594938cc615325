/*
 * Declares presenter hooks: take a HandlerProvider, accept intent or object results, and return an
 * ActionHandler for a tag.
 */
package com.zentania.android.mvp.contract.view;

import android.content.Intent;

public interface PresenterCallbacks {
    void setHandlerProvider(HandlerProvider provider);

    boolean onIntentResult(Intent data);

    boolean onObjectResult(Object data);

    ActionHandler getActionHandler(Object tag);
}

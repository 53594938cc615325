/*
 * Declares three boolean handlers: for result intents, for intents from a source, and for plain
 * objects.
 */
package com.zentania.android.mvp.contract.view;

import android.content.Intent;

public interface ActionHandler {
    boolean handleResult(Intent data);

    boolean handleIntent(Object source, Intent i);

    boolean handleObject(Object source);
}

/*
 * Gives a list presenter the FullView contract with no behavior of its own. It stores a
 * HandlerProvider and returns that provider's handler, and every result and handle method returns
 * false. Unlike ChildAttachPresenter, storing the provider sends no attach intent.
 */
package com.zentania.android.mvp.list;

import android.content.Intent;

import com.zentania.android.base2.ListView2;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.contract.view.ActionHandler;
import com.zentania.android.mvp.contract.view.FullView;
import com.zentania.android.mvp.contract.view.HandlerProvider;

public class ListenerPresenter extends GaPresenter implements FullView {

    protected HandlerProvider actionHandlerProvider;

    public ListenerPresenter(ViewHost host) {
        super(host);
    }

    public ListenerPresenter(ViewHost host, ListView2 view) {
        super(host, view);
    }

    @Override
    public void getPresenter() {
    }

    @Override
    public void setHandlerProvider(HandlerProvider provider) {
        // Only stores the provider; passing null makes getActionHandler return null.
        this.actionHandlerProvider = provider;
    }

    @Override
    public boolean onObjectResult(Object tag) {
        return false;
    }

    @Override
    public boolean onIntentResult(Intent data) {
        return false;
    }

    @Override
    public ActionHandler getActionHandler(Object tag) {
        // The tag is ignored, so the same handler is returned for every tag.
        return actionHandlerProvider != null ? actionHandlerProvider.getActionHandler() : null;
    }

    @Override
    public boolean handleResult(Intent data) {
        return false;
    }

    @Override
    public boolean handleIntent(Object source, Intent i) {
        return false;
    }

    @Override
    public boolean handleObject(Object source) {
        return false;
    }
}

/*
 * Lets a child presenter announce itself to a parent handler and borrow the parent's title bar.
 * Setting a HandlerProvider sends ACTION_CHILDREN_ATTACH to the provider's handler, with this
 * presenter as the source. Subclasses can then call onAttachChildren to push the parent's title
 * bar into a TitleBarAware view, or showContentState to toggle the parent's content. Both helpers
 * act only when the handler is a DynamicContainer with a title bar host.
 */
package com.zentania.android.mvp.viewpager;

import android.content.Intent;

import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.dynamic.DynamicContainer;
import com.zentania.android.dynamic.DynamicTitleBarProvider;
import com.zentania.android.mvp.AnalyticsPresenter;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.contract.view.ActionHandler;
import com.zentania.android.mvp.contract.view.FullView;
import com.zentania.android.mvp.contract.view.HandlerProvider;
import com.zentania.android.mvp.contract.view.TitleBarAware;

public class ChildAttachPresenter extends AnalyticsPresenter implements FullView {
    /**
     * Action of the only intent this class sends, which comes from setHandlerProvider.
     */
    public static final String ACTION_CHILDREN_ATTACH = "action_children_attach";

    protected HandlerProvider actionHandlerProvider;

    public ChildAttachPresenter(ViewHost host) {
        super(host);
    }

    public ChildAttachPresenter(ViewHost host, MvpView view) {
        super(host, view);
    }

    @Override
    public void setHandlerProvider(HandlerProvider provider) {
        this.actionHandlerProvider = provider;
        // A null provider clears the link and sends nothing. A provider that returns no handler
        // also sends nothing.
        if (this.actionHandlerProvider != null) {
            // Tell the parent handler that this child has been attached
            Intent intent = new Intent(ACTION_CHILDREN_ATTACH);
            ActionHandler actionHandler = actionHandlerProvider.getActionHandler();
            if (actionHandler != null) {
                // The returned boolean is ignored, so the attach is announced whether or not the
                // parent handles it.
                actionHandler.handleIntent(this, intent);
            }
        }
    }

    @Override
    public ActionHandler getActionHandler(Object tag) {
        // Ignores the tag. onAttachChildren and showContentState pass null and get the provider's
        // handler.
        return actionHandlerProvider != null ? actionHandlerProvider.getActionHandler() : null;
    }

    @Override
    public boolean onIntentResult(Intent data) {
        return false;
    }

    @Override
    public boolean onObjectResult(Object tag) {
        return false;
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

    protected void onAttachChildren() {
        ActionHandler actionHandler = getActionHandler(null);
        if (actionHandler instanceof DynamicContainer) {
            DynamicTitleBarProvider provider = ((DynamicContainer) actionHandler).getTitleBarHost();
            if (provider != null) {
                setTitleBar(provider.getTitleBar());
            }
        }
    }

    protected void setTitleBar(TitleBarView titleBarView) {
        // Views that are not TitleBarAware skip the title bar without any error.
        if (view instanceof TitleBarAware) {
            ((TitleBarAware) view).setTitleBar(titleBarView);
        }
    }

    protected void showContentState(boolean contentVisible, boolean overlayVisible) {
        ActionHandler actionHandler = getActionHandler(null);
        if (actionHandler instanceof DynamicContainer) {
            DynamicTitleBarProvider provider = ((DynamicContainer) actionHandler).getTitleBarHost();
            if (provider != null) {
                provider.showContent(contentVisible, overlayVisible);
            }
        }
    }
}

/*
 * Presenter behind the chat input that hands text to be sent to an optional TextFilter; with no
 * filter set, send does nothing.
 */
package com.zentania.android.input.view;

import com.zentania.android.input.TextFilter;
import com.zentania.android.mvp.AnalyticsPresenter;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.ViewHost;

public class ChatInputPresenter extends AnalyticsPresenter implements InputPresenter{

    /**
     * Null until setFilter is called, and it can be replaced or cleared by passing null.
     */
    protected TextFilter filter;

    public ChatInputPresenter(ViewHost host, MvpView view) {
        super(host, view);
    }

    @Override
    public void setFilter(TextFilter filter) {
        this.filter = filter;
    }

    @Override
    public void send(String content) {
        if (filter != null) {
           filter.consumeText(content);
        }
    }
}

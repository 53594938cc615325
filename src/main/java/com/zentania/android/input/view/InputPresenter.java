/*
 * Contract a chat input view uses to set a text filter and send text.
 */
package com.zentania.android.input.view;

import com.zentania.android.input.TextFilter;

public interface InputPresenter {

    void setFilter(TextFilter filter);

    void send(String content);
}

/*
 * A TitleBarView that adds nothing, passing its host and view straight to the parent constructor.
 */
package com.zentania.android.mvp;

import android.support.annotation.NonNull;
import android.view.View;

public class DefaultTitleBarView extends TitleBarView {

    public DefaultTitleBarView(@NonNull ViewHost host, View view) {
        super(host, view);
    }
}

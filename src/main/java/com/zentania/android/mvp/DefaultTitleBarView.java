package com.zentania.android.mvp;

import android.support.annotation.z;
import android.view.View;

/**
 * Concrete title bar view with no overrides.
 */
public class DefaultTitleBarView extends TitleBarView {

    public DefaultTitleBarView(@z ViewHost host, View view) {
        super(host, view);
    }
}

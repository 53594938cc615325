/*
 * Deprecated base that keeps a BaseActivity and resolves string resources through it, optionally
 * formatted with arguments, for the legacy view and presenter classes.
 */
package com.zentania.android.base.legacy;

import com.daldaza.BaseActivity;

@Deprecated
public class LegacyContext {

    protected BaseActivity activity;

    public LegacyContext(BaseActivity activity) {
        this.activity = activity;
    }

    public final String getString(int id) {
        return activity.getString(id);
    }

    public final String formatString(int id, Object... formatArgs) {
        return activity.getString(id, formatArgs);
    }
}

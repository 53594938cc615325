/*
 * Connects the holder's mTvBind field to the required TextView with id action inside the source
 * view, and construction fails if that view is absent. unbind clears that field and the stored
 * target, so a second unbind throws IllegalStateException instead of clearing twice.
 */
package com.zentania.android.component;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class AccountManagerComponent$AccountItemHolder_ViewBinding<T extends AccountManagerComponent.AccountItemHolder> implements Unbinder {
    protected T target;

    @UiThread
    public AccountManagerComponent$AccountItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mTvBind = Utils.findRequiredViewAsType(source, R.id.action, "field 'mTvBind'", TextView.class);
    }

    @Override
    @android.support.annotation.CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvBind = null;

        this.target = null;
    }
}

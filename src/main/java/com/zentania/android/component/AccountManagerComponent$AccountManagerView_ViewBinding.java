/*
 * Connects the view's mWrap field to the required LinearLayout with id wraper inside the source
 * view, and construction fails if that view is absent. unbind clears that field and the stored
 * target, so a second unbind throws IllegalStateException instead of clearing twice.
 */
package com.zentania.android.component;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class AccountManagerComponent$AccountManagerView_ViewBinding<T extends AccountManagerComponent.AccountManagerView> implements Unbinder {
    protected T target;

    @UiThread
    public AccountManagerComponent$AccountManagerView_ViewBinding(T target, View source) {
        this.target = target;

        target.mWrap = Utils.findRequiredViewAsType(source, R.id.wraper, "field 'mWrap'", LinearLayout.class);
    }

    @Override
    @android.support.annotation.CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mWrap = null;

        this.target = null;
    }
}

/*
 * Links the title view of a ViewHolderTips to its field. unbind nulls that field and forbids a
 * second unbind.
 */
package com.zentania.android.recyclerview.tips;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderTips_ViewBinding<T extends ViewHolderTips> implements Unbinder {
    protected T target;

    @UiThread
    public ViewHolderTips_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the row has no view with this id or that view is not a
        // TextView.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.title = null;

        this.target = null;
    }
}

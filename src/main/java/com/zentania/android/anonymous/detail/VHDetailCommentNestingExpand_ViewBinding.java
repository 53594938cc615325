/*
 * Connects the expand holder to its layout by looking up commentExpand by id and assigning it to
 * the holder. unbind clears the field and the target and throws if called twice.
 */
package com.zentania.android.anonymous.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHDetailCommentNestingExpand_ViewBinding<T extends VHDetailCommentNestingExpand> implements Unbinder {
    protected T target;

    @UiThread
    public VHDetailCommentNestingExpand_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the layout has no commentExpand view or if that view is not a TextView.
        target.commentExpand = Utils.findRequiredViewAsType(source, R.id.commentExpand, "field 'commentExpand'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.commentExpand = null;

        this.target = null;
    }
}

/*
 * Looks up the expand label by id when a holder is built and stores it in the holder; unbind
 * clears it and may run only once per binding.
 */
package com.weltario.bang.bbs.forummvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ForumItemExpandViewHolder_ViewBinding<T extends ForumItemExpandViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public ForumItemExpandViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the layout lacks expand_text or that view is not a TextView.
        target.expandText = Utils.findRequiredViewAsType(source, R.id.expand_text, "field 'expandText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.expandText = null;

        this.target = null;
    }
}

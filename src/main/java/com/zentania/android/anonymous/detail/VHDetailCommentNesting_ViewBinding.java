/*
 * Connects the nested-reply holder to its layout. The constructor assigns nestingComment from
 * source by id. unbind clears that field and the stored target, and a repeated unbind throws.
 */
package com.zentania.android.anonymous.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHDetailCommentNesting_ViewBinding<T extends VHDetailCommentNesting> implements Unbinder {
    protected T target;

    @UiThread
    public VHDetailCommentNesting_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if nestingComment is missing from the layout or is not a TextView.
        target.nestingComment = Utils.findRequiredViewAsType(source, R.id.nestingComment, "field 'nestingComment'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means this binding was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.nestingComment = null;

        this.target = null;
    }
}

/*
 * Connects the comment-footer holder to its layout. The constructor looks up each required view id
 * in source and stores the result in the matching field of target. unbind clears those fields and
 * the stored target, and a second unbind call throws IllegalStateException.
 */
package com.zentania.android.anonymous.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHDetailCommentBottom_ViewBinding<T extends VHDetailCommentBottom> implements Unbinder {
    protected T target;

    @UiThread
    public VHDetailCommentBottom_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view is not of the given
        // class; the quoted field name appears in that error message.
        target.report = Utils.findRequiredViewAsType(source, R.id.report, "field 'report'", ImageView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", TextView.class);
        target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
        target.praise = Utils.findRequiredViewAsType(source, R.id.praise, "field 'praise'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call fails instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.report = null;
        target.time = null;
        target.delete = null;
        target.comment = null;
        target.praise = null;

        // Dropping the target reference means this binding no longer keeps the holder reachable.
        this.target = null;
    }
}

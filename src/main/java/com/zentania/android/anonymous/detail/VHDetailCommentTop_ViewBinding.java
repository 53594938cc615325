/*
 * Binds the three views of a top-comment row onto a VHDetailCommentTop in the ButterKnife pattern.
 * The constructor looks up icon, name and content in the inflated source view and assigns them to
 * the target's fields, and unbind nulls those fields and drops the target.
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

public class VHDetailCommentTop_ViewBinding<T extends VHDetailCommentTop> implements Unbinder {
    protected T target;

    @UiThread
    public VHDetailCommentTop_ViewBinding(T target, View source) {
        this.target = target;

        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            // A second unbind throws, because the first one already cleared target.
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.icon = null;
        target.name = null;
        target.content = null;

        this.target = null;
    }
}

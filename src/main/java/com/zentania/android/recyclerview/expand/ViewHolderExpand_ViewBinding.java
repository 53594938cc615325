/*
 * Looks up the toggle's text view by id into the holder's expand field, failing with an exception
 * naming the field if it is missing. unbind nulls the field and the target, and a second unbind
 * throws IllegalStateException.
 */
package com.zentania.android.recyclerview.expand;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderExpand_ViewBinding<T extends ViewHolderExpand> implements Unbinder {
    protected T target;

    @UiThread
    public ViewHolderExpand_ViewBinding(T target, View source) {
        this.target = target;

        target.expand = Utils.findRequiredViewAsType(source, R.id.expand, "field 'expand'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.expand = null;

        this.target = null;
    }
}

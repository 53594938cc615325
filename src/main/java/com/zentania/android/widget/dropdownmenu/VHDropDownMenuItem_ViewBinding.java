/*
 * Wires VHDropDownMenuItem's title field to the view with id title, in the ButterKnife binding
 * pattern, and unbind clears it again.
 */
package com.zentania.android.widget.dropdownmenu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHDropDownMenuItem_ViewBinding<T extends VHDropDownMenuItem> implements Unbinder {
    protected T target;

    @UiThread
    public VHDropDownMenuItem_ViewBinding(T target, View source) {
        this.target = target;
        // The lookup fails when the view is missing, with a message naming the field.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since target is null after the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.title = null;
        this.target = null;
    }
}

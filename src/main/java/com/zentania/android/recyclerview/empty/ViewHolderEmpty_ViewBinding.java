/*
 * Looks up the empty row's text and image views by id into the holder's fields. unbind nulls them
 * and the target, so a second unbind throws.
 */
package com.zentania.android.recyclerview.empty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderEmpty_ViewBinding<T extends ViewHolderEmpty> implements Unbinder {
    protected T target;

    @UiThread
    public ViewHolderEmpty_ViewBinding(T target, View source) {
        this.target = target;

        // A missing id, or a view of another type, makes the lookup fail with an exception naming
        // the field.
        target.emptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'emptyText'", TextView.class);
        target.emptyImage = Utils.findRequiredViewAsType(source, R.id.emptyImage, "field 'emptyImage'",
                ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.emptyText = null;
        target.emptyImage = null;

        this.target = null;
    }
}

/*
 * Wires the topic holder's three view fields to views found by id in the inflated row, and clears
 * them again on unbind. Utils.findRequiredViewAsType throws when a view is absent or of another
 * type, so the layout must contain all three ids.
 */
package com.zentania.android.home.main.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderHomeAnonymous_ViewBinding<T extends ViewHolderHomeAnonymous> implements Unbinder {
    protected T target;

    @UiThread
    public ViewHolderHomeAnonymous_ViewBinding(T target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.summary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summary'", TextView.class);
        target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails here, because target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title = null;
        target.summary = null;
        target.background = null;

        this.target = null;
    }
}

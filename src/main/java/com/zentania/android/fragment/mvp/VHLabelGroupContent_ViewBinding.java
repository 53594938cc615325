/*
 * Looks up the five text views of a VHLabelGroupContent row by id and assigns them to its fields.
 * unbind sets them back to null so the holder stops referring to the views.
 */
package com.zentania.android.fragment.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHLabelGroupContent_ViewBinding<T extends VHLabelGroupContent> implements Unbinder {
    protected T target;

    @UiThread
    public VHLabelGroupContent_ViewBinding(T target, View source) {
        // The target is stored so that unbind can reach it later.
        this.target = target;

        // Each lookup throws if the id is missing or the view is not a TextView.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.commentCount = Utils.findRequiredViewAsType(source, R.id.commentCount, "field 'commentCount'", TextView.class);
        target.favoriteCount = Utils.findRequiredViewAsType(source, R.id.favoriteCount, "field 'favoriteCount'", TextView.class);
        target.tags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'tags'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title = null;
        target.time = null;
        target.commentCount = null;
        target.favoriteCount = null;
        target.tags = null;

        this.target = null;
    }
}

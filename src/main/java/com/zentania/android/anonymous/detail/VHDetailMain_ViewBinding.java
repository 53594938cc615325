/*
 * Binds the ten views of the main-post row onto a VHDetailMain. The constructor looks each id up
 * in the inflated source view and stores it in the matching field, and unbind sets every field
 * back to null and drops the target.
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

public class VHDetailMain_ViewBinding<T extends VHDetailMain> implements Unbinder {
    protected T target;

    @UiThread
    public VHDetailMain_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, naming the field
        // in the message.
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.follow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'follow'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        // The mainImage id is bound to the field named image, so layout id and field name differ
        // here.
        target.image = Utils.findRequiredViewAsType(source, R.id.mainImage, "field 'image'", ImageView.class);
        target.source = Utils.findRequiredViewAsType(source, R.id.source, "field 'source'", TextView.class);
        target.praise = Utils.findRequiredViewAsType(source, R.id.praise, "field 'praise'", TextView.class);
        target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
        target.report = Utils.findRequiredViewAsType(source, R.id.report, "field 'report'", TextView.class);
        target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws, since the first call cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.icon = null;
        target.name = null;
        target.follow = null;
        target.content = null;
        target.image = null;
        target.source = null;
        target.praise = null;
        target.comment = null;
        target.report = null;
        target.delete = null;

        // Clearing target is what makes a repeated unbind detectable.
        this.target = null;
    }
}

/*
 * Connects the logo, name and follow button of a VHBaseSchoolDetail to their fields. The
 * constructor looks each one up by id and type, failing if a view is missing or of the wrong type.
 * unbind sets them to null and marks the binding as cleared.
 */
package com.zentania.android.school.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHBaseSchoolDetail_ViewBinding<T extends VHBaseSchoolDetail> implements Unbinder {
    protected T target;

    @UiThread
    public VHBaseSchoolDetail_ViewBinding(T target, View source) {
        this.target = target;

        target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.buttonFollow = Utils.findRequiredViewAsType(source, R.id.buttonFollow, "field 'buttonFollow'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.logo = null;
        target.name = null;
        target.buttonFollow = null;

        // Nulling target marks the binding as cleared, so a later unbind throws
        // IllegalStateException.
        this.target = null;
    }
}

/*
 * Extends the base detail binding with four SchoolDetailView fields. The constructor runs the base
 * lookup, then finds each view by id and fails when one is missing. unbind clears the base
 * bindings before setting these four fields to null.
 */
package com.zentania.android.school.detail;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.zentania.android.component.detail.DetailView_ViewBinding;

public class SchoolDetailView_ViewBinding<T extends SchoolDetailView> extends DetailView_ViewBinding<T> {

    @UiThread
    public SchoolDetailView_ViewBinding(T target, View source) {
        super(target, source);
        target.viewStubButtonLayout = Utils.findRequiredViewAsType(source, R.id.viewStubButtonLayout, "field 'viewStubButtonLayout'", ViewStub.class);
        target.commitLayout = Utils.findRequiredView(source, R.id.commitLayout, "field 'commitLayout'");
        target.userAvatar = Utils.findRequiredViewAsType(source, R.id.userAvatar, "field 'userAvatar'", ImageView.class);
        target.editText = Utils.findRequiredViewAsType(source, R.id.createThread, "field 'editText'", EditText.class);

    }

    @Override
    public void unbind() {
        // The target is read into a local before super.unbind(), and the lines below clear fields
        // through that local copy.
        T target = this.target;

        super.unbind();
        target.viewStubButtonLayout = null;
        target.commitLayout = null;
        target.userAvatar = null;
        target.editText = null;
    }
}

/*
 * Fills and clears the view fields of a comment input row. The constructor looks up each required
 * view by id in source, and unbind releases them.
 */
package com.zentania.android.classroom.audioreading;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderAudioCommentInput_ViewBinding<T extends ViewHolderAudioCommentInput> implements Unbinder {
    protected T target;

    @UiThread
    public ViewHolderAudioCommentInput_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing or the view has
        // the wrong type, so a layout mismatch shows up at bind time.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.commentEditText = Utils.findRequiredViewAsType(source, R.id.commentEditText, "field 'commentEditText'", EditText.class);
        target.commentShadowView = Utils.findRequiredView(source, R.id.commentShadowView, "field 'commentShadowView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.avatar = null;
        target.commentEditText = null;
        target.commentShadowView = null;

        this.target = null;
    }
}

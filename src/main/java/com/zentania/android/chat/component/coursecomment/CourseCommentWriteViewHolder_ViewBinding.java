/*
 * ButterKnife-style binding for CourseCommentWriteViewHolder: the constructor assigns the rating
 * bar, text field and submit button by id, and unbind sets them to null.
 */
package com.zentania.android.chat.component.coursecomment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.evnera.develop.view.RatingBarView;

public class CourseCommentWriteViewHolder_ViewBinding<T extends CourseCommentWriteViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public CourseCommentWriteViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or its view has another type, so the holder
        // constructor can use mRating and mAppraiseSubmit right after ButterKnife.bind.
        target.mRating = Utils.findRequiredViewAsType(source, R.id.appraise_rating, "field 'mRating'", RatingBarView.class);
        target.mAppraiseEdit = Utils.findRequiredViewAsType(source, R.id.appraise_text, "field 'mAppraiseEdit'", EditText.class);
        target.mAppraiseSubmit = Utils.findRequiredViewAsType(source, R.id.appraise_submit_button, "field 'mAppraiseSubmit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding twice fails here because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRating = null;
        target.mAppraiseEdit = null;
        target.mAppraiseSubmit = null;

        this.target = null;
    }
}

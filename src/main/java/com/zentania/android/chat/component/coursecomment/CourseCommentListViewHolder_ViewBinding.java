/*
 * Binding for CourseCommentListViewHolder in ButterKnife's generated form. The constructor looks
 * up each child view by id and assigns it to the holder's field, and unbind clears those fields
 * and the target.
 */
package com.zentania.android.chat.component.coursecomment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.evnera.develop.view.RatingBarView;

public class CourseCommentListViewHolder_ViewBinding<T extends CourseCommentListViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public CourseCommentListViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing or its view has another type, so the
        // layout must keep these ids and types; the quoted field name appears in that error.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mAvatar'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mName'", TextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.appraise_time, "field 'mTime'", TextView.class);
        target.mRating = Utils.findRequiredViewAsType(source, R.id.appraise_rating, "field 'mRating'", RatingBarView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.appraise_content, "field 'mContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails here because the first call set target to null; @CallSuper
        // requires any overriding subclass to call this method.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mAvatar = null;
        target.mName = null;
        target.mTime = null;
        target.mRating = null;
        target.mContent = null;

        this.target = null;
    }
}

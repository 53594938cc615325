/*
 * Binds VHFeedReview's seven view fields, including the RatingBarView for stars, to views in its
 * item layout and clears them again. The constructor looks up each view by id in source and casts
 * it to the field's type, failing with an exception that names the field if the view is missing or
 * of another type. unbind nulls every field and the target, and a second call throws
 * IllegalStateException.
 */
package com.zentania.android.home.main.feed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.evnera.develop.view.RatingBarView;

public class VHFeedReview_ViewBinding<T extends VHFeedReview> implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the binding as cleared.
     */
    protected T target;

    /**
     * Annotated to run on the UI thread because it reads views.
     */
    @UiThread
    public VHFeedReview_ViewBinding(T target, View source) {
        this.target = target;

        target.schoolAvatar = Utils.findRequiredViewAsType(source, R.id.school_avatar, "field 'schoolAvatar'", ImageView.class);
        target.schoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'schoolName'", TextView.class);
        target.createTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'createTime'", TextView.class);
        target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
        target.reviewContent = Utils.findRequiredViewAsType(source, R.id.review_content, "field 'reviewContent'", TextView.class);
        target.reviewStars = Utils.findRequiredViewAsType(source, R.id.review_stars, "field 'reviewStars'", RatingBarView.class);
        target.praiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'praiseCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.schoolAvatar = null;
        target.schoolName = null;
        target.createTime = null;
        target.authorName = null;
        target.reviewContent = null;
        target.reviewStars = null;
        target.praiseCount = null;

        this.target = null;
    }
}

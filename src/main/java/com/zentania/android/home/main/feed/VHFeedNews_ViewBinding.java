/*
 * Binds VHFeedNews's six view fields to views in its item layout and clears them again. The
 * constructor looks up each view by id in source and casts it to the field's type, failing with an
 * exception that names the field if the view is missing or of another type. unbind nulls every
 * field and the target, and calling it again throws IllegalStateException.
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

public class VHFeedNews_ViewBinding<T extends VHFeedNews> implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the binding as cleared.
     */
    protected T target;

    /**
     * Annotated to run on the UI thread because it reads views.
     */
    @UiThread
    public VHFeedNews_ViewBinding(T target, View source) {
        this.target = target;

        target.schoolAvatar = Utils.findRequiredViewAsType(source, R.id.school_avatar, "field 'schoolAvatar'", ImageView.class);
        target.schoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'schoolName'", TextView.class);
        target.createTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'createTime'", TextView.class);
        target.newsSource = Utils.findRequiredViewAsType(source, R.id.news_source, "field 'newsSource'", TextView.class);
        target.newsTitle = Utils.findRequiredViewAsType(source, R.id.news_title, "field 'newsTitle'", TextView.class);
        target.discussCount = Utils.findRequiredViewAsType(source, R.id.discuss_count, "field 'discussCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.schoolAvatar = null;
        target.schoolName = null;
        target.createTime = null;
        target.newsSource = null;
        target.newsTitle = null;
        target.discussCount = null;

        this.target = null;
    }
}

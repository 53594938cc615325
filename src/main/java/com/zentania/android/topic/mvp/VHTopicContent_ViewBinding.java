/*
 * ButterKnife binding for VHTopicContent that looks up five TextViews by id and assigns them to
 * the holder's fields. unbind() sets them and the stored target to null, and a second unbind()
 * throws IllegalStateException.
 */
package com.zentania.android.topic.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHTopicContent_ViewBinding<T extends VHTopicContent> implements Unbinder {
    protected T target;

    @UiThread
    public VHTopicContent_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the row layout lacks the id or the view is not a TextView.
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
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.title = null;
        target.time = null;
        target.commentCount = null;
        target.favoriteCount = null;
        target.tags = null;

        // Clearing target makes any further unbind() call fail with the exception above.
        this.target = null;
    }
}

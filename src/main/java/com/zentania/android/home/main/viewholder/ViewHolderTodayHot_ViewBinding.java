/*
 * Assigns the four trending-row view fields from views looked up by id in the row, and releases
 * them on unbind. Each lookup throws if the id is missing or the view is not a TextView, so the
 * layout must define all four.
 */
package com.zentania.android.home.main.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderTodayHot_ViewBinding<T extends ViewHolderTodayHot> implements Unbinder {
    protected T target;

    @UiThread
    public ViewHolderTodayHot_ViewBinding(T target, View source) {
        this.target = target;

        target.hotTitle = Utils.findRequiredViewAsType(source, R.id.hot_title, "field 'hotTitle'", TextView.class);
        target.hotType = Utils.findRequiredViewAsType(source, R.id.hot_type, "field 'hotType'", TextView.class);
        target.discussCount = Utils.findRequiredViewAsType(source, R.id.discuss_count, "field 'discussCount'", TextView.class);
        target.praiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'praiseCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice: the reference is dropped at the end, so a repeat call
        // fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.hotTitle = null;
        target.hotType = null;
        target.discussCount = null;
        target.praiseCount = null;

        this.target = null;
    }
}

/*
 * Connects the list-header holder to its layout. The constructor assigns each of the holder's
 * seven view fields from source by id. unbind nulls them and the target, and throws if called
 * again.
 */
package com.zentania.android.anonymous.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHDetailCommentListHeader_ViewBinding<T extends VHDetailCommentListHeader> implements Unbinder {
    protected T target;

    @UiThread
    public VHDetailCommentListHeader_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredView is used where the field is a plain View. The TextView fields go through
        // findRequiredViewAsType, which also checks the class. Both throw if the id is absent from
        // the layout.
        target.tabCommentAll = Utils.findRequiredView(source, R.id.tabCommentAll, "field 'tabCommentAll'");
        target.commentAll = Utils.findRequiredViewAsType(source, R.id.commentAll, "field 'commentAll'", TextView.class);
        target.indicatorAll = Utils.findRequiredView(source, R.id.indicatorAll, "field 'indicatorAll'");
        target.tabCommentHost = Utils.findRequiredView(source, R.id.tabCommentHost, "field 'tabCommentHost'");
        target.commentHost = Utils.findRequiredViewAsType(source, R.id.commentHost, "field 'commentHost'", TextView.class);
        target.indicatorHost = Utils.findRequiredView(source, R.id.indicatorHost, "field 'indicatorHost'");
        target.sortStatus = Utils.findRequiredViewAsType(source, R.id.sortStatus, "field 'sortStatus'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a double unbind: the second call throws instead of repeating the
        // clearing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tabCommentAll = null;
        target.commentAll = null;
        target.indicatorAll = null;
        target.tabCommentHost = null;
        target.commentHost = null;
        target.indicatorHost = null;
        target.sortStatus = null;

        // Clearing target makes any later unbind call hit the guard above.
        this.target = null;
    }
}

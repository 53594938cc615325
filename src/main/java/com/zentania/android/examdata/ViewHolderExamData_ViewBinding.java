/*
 * Fills `ViewHolderExamData`'s six bound views from `source` by resource id, failing on a missing
 * id or, for typed lookups, a wrong view class. `unbind` nulls all six fields and then `target`,
 * so calling it again throws.
 */
package com.zentania.android.examdata;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderExamData_ViewBinding<T extends ViewHolderExamData> implements Unbinder {
    /**
     * Held until `unbind`; null afterwards means the bindings are cleared.
     */
    protected T target;

    @UiThread
    public ViewHolderExamData_ViewBinding(T target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
        target.size = Utils.findRequiredViewAsType(source, R.id.size, "field 'size'", TextView.class);
        // `divider2` is a plain `View`, so no class check is made for it.
        target.divider2 = Utils.findRequiredView(source, R.id.divider2, "field 'divider2'");
        target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title = null;
        target.count = null;
        target.size = null;
        target.divider2 = null;
        target.score = null;
        target.price = null;

        this.target = null;
    }
}

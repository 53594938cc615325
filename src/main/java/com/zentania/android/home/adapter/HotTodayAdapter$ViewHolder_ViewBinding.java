/*
 * Looks up the title, type and discussion-count views of a hot-today row in a source view and
 * stores them in the holder. It fails if any id is missing or has the wrong type, and unbind later
 * clears those fields.
 */
package com.zentania.android.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class HotTodayAdapter$ViewHolder_ViewBinding<T extends HotTodayAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public HotTodayAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.hotTitle = Utils.findRequiredViewAsType(source, R.id.hot_title, "field 'hotTitle'", TextView.class);
        target.hotType = Utils.findRequiredViewAsType(source, R.id.hot_type, "field 'hotType'", TextView.class);
        target.discuss = Utils.findRequiredViewAsType(source, R.id.discuss_count, "field 'discuss'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws because target is cleared last.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.hotTitle = null;
        target.hotType = null;
        target.discuss = null;

        this.target = null;
    }
}

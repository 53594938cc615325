/*
 * Wires the pinned row's title and flag views into the holder by id and clears them on unbind.
 */
package com.weltario.bang.bbs.forummvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ForumItemTopViewHolder_ViewBinding<T extends ForumItemTopViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public ForumItemTopViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // The flag field is filled from the myTopItemFlag id; renaming either the id or the field
        // must keep this pairing.
        target.topFlag = Utils.findRequiredViewAsType(source, R.id.myTopItemFlag, "field 'topFlag'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbind works only once; calling it again throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title = null;
        target.topFlag = null;

        this.target = null;
    }
}

/*
 * Connects the thread holder's eight view fields to list_thread_item. The constructor looks each
 * view up by id and assigns it into the holder, and unbind clears all of them.
 */
package com.weltario.bang.bbs.forummvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ForumItemThreadViewHolder_ViewBinding<T extends ForumItemThreadViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public ForumItemThreadViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.user = Utils.findRequiredViewAsType(source, R.id.user, "field 'user'", TextView.class);
        target.grade = Utils.findRequiredViewAsType(source, R.id.grade, "field 'grade'", TextView.class);
        // The id and field names differ here and below: cert_role feeds role, and posts feeds
        // revert. Renaming either side must keep this pairing.
        target.role = Utils.findRequiredViewAsType(source, R.id.cert_role, "field 'role'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.praise = Utils.findRequiredViewAsType(source, R.id.praise, "field 'praise'", TextView.class);
        target.revert = Utils.findRequiredViewAsType(source, R.id.posts, "field 'revert'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Bindings can be cleared once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title = null;
        target.avatar = null;
        target.user = null;
        target.grade = null;
        target.role = null;
        target.time = null;
        target.praise = null;
        target.revert = null;

        // Dropping target releases the holder and marks this binding as cleared.
        this.target = null;
    }
}

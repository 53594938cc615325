/*
 * Connects the advert holder's fields to its layout. The constructor finds each view by id and
 * stores it in the holder, and unbind clears them again.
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

public class ForumItemAdViewHolder_ViewBinding<T extends ForumItemAdViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public ForumItemAdViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // A missing view, or one of another type, makes this lookup throw, with the quoted field
        // name in the message.
        target.title = Utils.findRequiredViewAsType(source, R.id.advert_title, "field 'title'", TextView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.advert_avatar, "field 'avatar'", ImageView.class);
        target.user = Utils.findRequiredViewAsType(source, R.id.advert_user, "field 'user'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title = null;
        target.avatar = null;
        target.user = null;

        this.target = null;
    }
}

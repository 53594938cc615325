/*
 * Connects a comment header holder to its layout: the constructor looks up each view by id and
 * stores it in the matching holder field, and unbind clears those fields again. The pair is used
 * once, construct then unbind; a second unbind throws.
 */
package com.zentania.android.recyclerview.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderCommentHeader_ViewBinding<T extends ViewHolderCommentHeader> implements Unbinder {
    protected T target;

    @UiThread
    public ViewHolderCommentHeader_ViewBinding(T target, View source) {
        this.target = target;

        // Each required lookup fails with an exception naming the field when the id is absent from
        // source; the typed variant also casts the view to the given class.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.shortDivider = Utils.findRequiredView(source, R.id.short_divider, "field 'shortDivider'");
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.paddingTopView = Utils.findRequiredView(source, R.id.padding_top_view, "field 'paddingTopView'");
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.creatorBadge = Utils.findRequiredViewAsType(source, R.id.creatorBadge, "field 'creatorBadge'",
                TextView.class);
        target.vipLevel = Utils.findRequiredViewAsType(source, R.id.vipLevel, "field 'vipLevel'",
                ImageView.class);
        target.userRole = Utils.findRequiredViewAsType(source, R.id.userRole, "field 'userRole'", TextView.class);
        target.level = Utils.findRequiredViewAsType(source, R.id.level, "field 'level'", TextView.class);
        target.floor = Utils.findRequiredViewAsType(source, R.id.floor, "field 'floor'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.paddingBottomView = Utils.findRequiredView(source, R.id.paddingBottomView, "field 'paddingBottomView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is copied to a local and then checked; a null means unbind already ran.
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Nulling every field releases the holder's references to the view tree, with one
        // assignment for each field set in the constructor.
        target.avatar = null;
        target.shortDivider = null;
        target.divider = null;
        target.paddingTopView = null;
        target.name = null;
        target.creatorBadge = null;
        target.vipLevel = null;
        target.userRole = null;
        target.level = null;
        target.floor = null;
        target.time = null;
        target.paddingBottomView = null;

        // Clearing target is what makes a repeat call hit the exception above.
        this.target = null;
    }
}

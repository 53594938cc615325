/*
 * Looks up the six views of a monthly-attention column row (icon, clickable layout, name, new flag
 * and two intro titles) and stores them in the holder. unbind then clears them all.
 */
package com.zentania.android.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class MonthAttentionAdapter$ViewHolder_ViewBinding<T extends MonthAttentionAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public MonthAttentionAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.icon = Utils.findRequiredViewAsType(source, R.id.column_icon, "field 'icon'", ImageView.class);
        // findRequiredView is used without a type check because the holder field is a plain View.
        target.columnLayout = Utils.findRequiredView(source, R.id.column_layout, "field 'columnLayout'");
        target.name = Utils.findRequiredViewAsType(source, R.id.column_name, "field 'name'", TextView.class);
        target.newFlag = Utils.findRequiredViewAsType(source, R.id.new_flag, "field 'newFlag'", ImageView.class);
        target.title1 = Utils.findRequiredViewAsType(source, R.id.intro_title_one, "field 'title1'", TextView.class);
        target.title2 = Utils.findRequiredViewAsType(source, R.id.intro_title_two, "field 'title2'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws because target is cleared last.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.icon = null;
        target.columnLayout = null;
        target.name = null;
        target.newFlag = null;
        target.title1 = null;
        target.title2 = null;

        this.target = null;
    }
}

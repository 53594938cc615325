/*
 * ButterKnife view binding for the history list row holder: the constructor looks up six required
 * views in the row layout and assigns them to the holder's fields, and unbind nulls those fields
 * and then drops the holder reference.
 */
package com.zentania.android.thread;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ThreadHistoryComponent$ViewHolderThreadHistory_ViewBinding<T extends ThreadHistoryComponent.ViewHolderThreadHistory> implements Unbinder {
    protected T target;

    @UiThread
    public ThreadHistoryComponent$ViewHolderThreadHistory_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if a view is missing or has another type, and the quoted
        // field description appears in that error message.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", FrameLayout.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.wraper = Utils.findRequiredViewAsType(source, R.id.wraper, "field 'wraper'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails fast, because the first one sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title = null;
        target.avatar = null;
        target.avatarLayout = null;
        target.time = null;
        target.name = null;
        target.wraper = null;

        this.target = null;
    }
}

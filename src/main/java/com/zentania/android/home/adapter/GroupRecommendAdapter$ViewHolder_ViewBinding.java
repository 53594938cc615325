/*
 * Looks up the four views of a group recommendation row (icon, name, emoji-capable summary, join
 * button) in a source view and stores them in the holder's fields. Utils.findRequiredViewAsType
 * fails at once if an id is missing or has the wrong view type. unbind clears those fields again.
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
import com.rockerhieu.emojicon.EmojiconTextView;

public class GroupRecommendAdapter$ViewHolder_ViewBinding<T extends GroupRecommendAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public GroupRecommendAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.icon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'icon'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'name'", TextView.class);
        target.summary = Utils.findRequiredViewAsType(source, R.id.group_summary, "field 'summary'", EmojiconTextView.class);
        target.joinBtn = Utils.findRequiredViewAsType(source, R.id.join_btn, "field 'joinBtn'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws here because target is cleared last, after the holder's view
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.icon = null;
        target.name = null;
        target.summary = null;
        target.joinBtn = null;

        this.target = null;
    }
}

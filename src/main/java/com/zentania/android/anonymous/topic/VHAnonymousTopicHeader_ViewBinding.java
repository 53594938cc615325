package com.zentania.android.anonymous.topic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

/**
 * Looks up the header's title and summary text views in the item view and assigns them to the
 * holder, failing when either is missing. unbind nulls both fields and the stored target, so a
 * second call throws IllegalStateException. Subclasses that override unbind must call this
 * version.
 */
public class VHAnonymousTopicHeader_ViewBinding<T extends VHAnonymousTopicHeader> implements Unbinder {
    protected T target;

    @UiThread
    public VHAnonymousTopicHeader_ViewBinding(T target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.summary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summary'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title = null;
        target.summary = null;

        this.target = null;
    }
}

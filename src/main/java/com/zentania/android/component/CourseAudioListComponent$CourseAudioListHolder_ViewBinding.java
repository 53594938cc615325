/*
 * Binds the holder's title, image, views and reply fields to required views with the same ids in
 * the source row, and construction fails if any is missing or has the wrong type. unbind clears
 * them and the stored target, and it throws IllegalStateException when called a second time.
 */
package com.zentania.android.component;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class CourseAudioListComponent$CourseAudioListHolder_ViewBinding<T extends CourseAudioListComponent.CourseAudioListHolder> implements Unbinder {
    protected T target;

    @UiThread
    public CourseAudioListComponent$CourseAudioListHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.views = Utils.findRequiredViewAsType(source, R.id.views, "field 'views'", TextView.class);
        target.reply = Utils.findRequiredViewAsType(source, R.id.reply, "field 'reply'", TextView.class);
    }

    @Override
    @android.support.annotation.CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a repeated call fails here rather than
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title = null;
        target.image = null;
        target.views = null;
        target.reply = null;

        this.target = null;
    }
}

/*
 * Binds the nine view fields of the audio header row from its layout and releases them again.
 * ViewHolderAudio's ButterKnife.bind call is what reaches this class. Lookups happen once, in the
 * constructor, and unbind must run at most once.
 */
package com.zentania.android.classroom.audioreading;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.github.ybq.android.spinkit.SpinKitView;

public class ViewHolderAudio_ViewBinding<T extends ViewHolderAudio> implements Unbinder {
    protected T target;

    @UiThread
    public ViewHolderAudio_ViewBinding(T target, View source) {
        this.target = target;

        // These are required lookups: a missing id, or a view of another class, fails immediately,
        // and the message carries the quoted field name.
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.buttonPraise = Utils.findRequiredViewAsType(source, R.id.buttonPraise, "field 'buttonPraise'", ImageView.class);
        target.buttonCommit = Utils.findRequiredViewAsType(source, R.id.buttonCommit, "field 'buttonCommit'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.author = Utils.findRequiredViewAsType(source, R.id.author, "field 'author'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
        target.spinLoad = Utils.findRequiredViewAsType(source, R.id.spinLoad, "field 'spinLoad'", SpinKitView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Unbinding twice throws IllegalStateException.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Every field is nulled so the holder no longer references its views; the holder must not
        // be bound or clicked after this.
        target.image = null;
        target.avatar = null;
        target.buttonPraise = null;
        target.buttonCommit = null;
        target.title = null;
        target.author = null;
        target.time = null;
        target.seekBar = null;
        target.spinLoad = null;

        this.target = null;
    }
}

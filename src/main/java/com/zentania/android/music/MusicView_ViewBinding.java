/*
 * Assigns MusicView's seek bar, play button and spinner from the source view by id, and each
 * lookup fails if the view is missing or of another type. unbind sets those fields to null and
 * drops the target, so a second call throws.
 */
package com.zentania.android.music;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.github.ybq.android.spinkit.SpinKitView;

/**
 * ButterKnife view binding for {@link MusicView}
 *
 */

public class MusicView_ViewBinding<T extends MusicView> implements Unbinder {
    protected T target;

    @UiThread
    public MusicView_ViewBinding(T target, View source) {
        this.target = target;
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
        target.buttonPlay = Utils.findRequiredViewAsType(source, R.id.buttonPlay, "field 'buttonPlay'", ImageView.class);
        target.spinLoad = Utils.findRequiredViewAsType(source, R.id.spinLoad, "field 'spinLoad'", SpinKitView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            // A cleared target means the bindings were already released.
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.seekBar = null;
        target.buttonPlay = null;
        target.spinLoad = null;
        this.target = null;
    }
}

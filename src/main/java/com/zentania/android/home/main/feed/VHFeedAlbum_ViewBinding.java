/*
 * Binds VHFeedAlbum's seven view fields to views in its item layout and clears them again.
 * ButterKnife.bind in the holder's constructor finds this class by name and constructs it. The
 * constructor looks up each view by id in source and casts it to the field's type, failing with an
 * exception that names the field if the view is missing or of another type. unbind nulls every
 * field and the target, and a second call throws IllegalStateException.
 */
package com.zentania.android.home.main.feed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHFeedAlbum_ViewBinding<T extends VHFeedAlbum> implements Unbinder {
    /**
     * Held until unbind; a null value marks the binding as already cleared.
     */
    protected T target;

    /**
     * Annotated to run on the UI thread because it reads views.
     */
    @UiThread
    public VHFeedAlbum_ViewBinding(T target, View source) {
        this.target = target;

        target.schoolAvatar = Utils.findRequiredViewAsType(source, R.id.school_avatar, "field 'schoolAvatar'", ImageView.class);
        target.schoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'schoolName'", TextView.class);
        target.createTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'createTime'", TextView.class);
        target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
        target.photoDesc = Utils.findRequiredViewAsType(source, R.id.photo_desc, "field 'photoDesc'", TextView.class);
        target.albumPhoto = Utils.findRequiredViewAsType(source, R.id.album_photo, "field 'albumPhoto'", ImageView.class);
        target.praiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'praiseCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.schoolAvatar = null;
        target.schoolName = null;
        target.createTime = null;
        target.authorName = null;
        target.photoDesc = null;
        target.albumPhoto = null;
        target.praiseCount = null;

        this.target = null;
    }
}

/*
 * Binding helper for SchoolAlbumHolder: the constructor looks up seven views by id in source and
 * assigns them to the holder's fields. unbind sets all seven back to null and drops the target.
 * Each lookup requires the view to exist with the given type, so a layout missing any of these ids
 * fails at bind time.
 */
package com.zentania.android.home.schoolfeedmvp;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class SchoolAlbumHolder_ViewBinding<T extends SchoolAlbumHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SchoolAlbumHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The string argument names the field in the error raised when a lookup fails.
    target.mSchoolAvatar = Utils.findRequiredViewAsType(source, R.id.school_avatar, "field 'mSchoolAvatar'", ImageView.class);
    target.mSchoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'mSchoolName'", TextView.class);
    target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'mCreateTime'", TextView.class);
    target.mPhotoDesc = Utils.findRequiredViewAsType(source, R.id.photo_desc, "field 'mPhotoDesc'", TextView.class);
    target.mAlbumPhoto = Utils.findRequiredViewAsType(source, R.id.album_photo, "field 'mAlbumPhoto'", ImageView.class);
    target.mAuthorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'mAuthorName'", TextView.class);
    target.mPraiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'mPraiseCount'", TextView.class);
  }

  @android.support.annotation.CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSchoolAvatar = null;
    target.mSchoolName = null;
    target.mCreateTime = null;
    target.mPhotoDesc = null;
    target.mAlbumPhoto = null;
    target.mAuthorName = null;
    target.mPraiseCount = null;

    // Clearing target releases the holder and marks this binding as used.
    this.target = null;
  }
}

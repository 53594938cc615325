/*
 * Looks up the seven views of an album feed row inside the inflated item view and stores them in
 * the holder's fields, then sets those fields back to null on unbind. The constructor has to run
 * before the holder's fields are read, and unbind is allowed only once per binding.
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

public class FeedAdapter$SchoolAlbumHolder_ViewBinding<T extends FeedAdapter.SchoolAlbumHolder> implements Unbinder {
  /**
   * Holder being filled in; unbind sets it to null, which marks this binding as cleared.
   */
  protected T target;

  @UiThread
  public FeedAdapter$SchoolAlbumHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field in its message, if the id is missing from the layout or
    // the view has a different class, so the album layout must contain all seven ids.
    target.mSchoolAvatar = Utils.findRequiredViewAsType(source, R.id.school_avatar, "field 'mSchoolAvatar'", ImageView.class);
    target.mSchoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'mSchoolName'", TextView.class);
    target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'mCreateTime'", TextView.class);
    target.mPhotoDesc = Utils.findRequiredViewAsType(source, R.id.photo_desc, "field 'mPhotoDesc'", TextView.class);
    target.mAlbumPhoto = Utils.findRequiredViewAsType(source, R.id.album_photo, "field 'mAlbumPhoto'", ImageView.class);
    target.mAuthorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'mAuthorName'", TextView.class);
    target.mPraiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'mPraiseCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call reaches this check and throws, because target was set to null at the
    // end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSchoolAvatar = null;
    target.mSchoolName = null;
    target.mCreateTime = null;
    target.mPhotoDesc = null;
    target.mAlbumPhoto = null;
    target.mAuthorName = null;
    target.mPraiseCount = null;

    this.target = null;
  }
}

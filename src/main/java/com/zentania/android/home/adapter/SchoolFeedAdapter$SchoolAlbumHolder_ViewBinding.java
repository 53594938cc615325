/*
 * Fills a SchoolAlbumHolder with the views of one album feed row and later releases them. The
 * constructor finds seven views by id inside the row's root view and stores each one in the
 * matching holder field. unbind sets those same fields to null and then drops the holder
 * reference, so each binding can be unbound only once.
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

public class SchoolFeedAdapter$SchoolAlbumHolder_ViewBinding<T extends SchoolFeedAdapter.SchoolAlbumHolder> implements Unbinder {
  /**
   * The holder being filled. It becomes null after unbind, which is how a second unbind call is
   * detected.
   */
  protected T target;

  @UiThread
  public SchoolFeedAdapter$SchoolAlbumHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the inflated row or the view has
    // another class, so a mismatched layout fails here, while the holder is being built.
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
    // A repeated unbind fails loudly instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSchoolAvatar = null;
    target.mSchoolName = null;
    target.mCreateTime = null;
    target.mPhotoDesc = null;
    target.mAlbumPhoto = null;
    target.mAuthorName = null;
    target.mPraiseCount = null;

    // Clearing the reference last marks this binding as spent.
    this.target = null;
  }
}

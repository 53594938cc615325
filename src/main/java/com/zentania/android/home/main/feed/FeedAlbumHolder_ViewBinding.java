package com.zentania.android.home.main.feed;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.TextView;
import android.widget.ImageView;

import com.weltario.bang.R;

/**
 * Binds the seven album row fields by id; each must be present in the inflated layout.
 */
public class FeedAlbumHolder_ViewBinding<T extends FeedAlbumHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FeedAlbumHolder_ViewBinding(T target, View source) {
    this.target = target;
    // A missing id throws, and the message names the field, which makes a layout mismatch easy to
    // find.
    target.schoolAvatar = Utils.findRequiredViewAsType(source, R.id.school_avatar, "field 'schoolAvatar'", ImageView.class);
    target.schoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'schoolName'", TextView.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'createTime'", TextView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
    target.photoDesc = Utils.findRequiredViewAsType(source, R.id.photo_desc, "field 'photoDesc'", TextView.class);
    target.albumPhoto = Utils.findRequiredViewAsType(source, R.id.album_photo, "field 'albumPhoto'", ImageView.class);
    target.praiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'praiseCount'", TextView.class);
  }

  /**
   * Clears the references bound above; every field bound in bind must be nulled here as well.
   */
  @Override public void unbind() {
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

package com.zentania.android.home.main.feed;

import android.view.View;

import butterknife.ButterKnife;

import com.weltario.bang.R;

/**
 * Binds the seven album row fields by id; each must be present in the inflated layout.
 */
public class FeedAlbumHolder$$ViewBinder<T extends FeedAlbumHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id throws, and the message names the field, which makes a layout mismatch easy to
    // find.
    view = finder.findRequiredView(source, R.id.school_avatar, "field 'schoolAvatar'");
    target.schoolAvatar = finder.castView(view, R.id.school_avatar, "field 'schoolAvatar'");
    view = finder.findRequiredView(source, R.id.school_name, "field 'schoolName'");
    target.schoolName = finder.castView(view, R.id.school_name, "field 'schoolName'");
    view = finder.findRequiredView(source, R.id.create_time, "field 'createTime'");
    target.createTime = finder.castView(view, R.id.create_time, "field 'createTime'");
    view = finder.findRequiredView(source, R.id.author_name, "field 'authorName'");
    target.authorName = finder.castView(view, R.id.author_name, "field 'authorName'");
    view = finder.findRequiredView(source, R.id.photo_desc, "field 'photoDesc'");
    target.photoDesc = finder.castView(view, R.id.photo_desc, "field 'photoDesc'");
    view = finder.findRequiredView(source, R.id.album_photo, "field 'albumPhoto'");
    target.albumPhoto = finder.castView(view, R.id.album_photo, "field 'albumPhoto'");
    view = finder.findRequiredView(source, R.id.praise_count, "field 'praiseCount'");
    target.praiseCount = finder.castView(view, R.id.praise_count, "field 'praiseCount'");
  }

  /**
   * Clears the references bound above; every field bound in bind must be nulled here as well.
   */
  @Override public void unbind(T target) {
    target.schoolAvatar = null;
    target.schoolName = null;
    target.createTime = null;
    target.authorName = null;
    target.photoDesc = null;
    target.albumPhoto = null;
    target.praiseCount = null;
  }
}

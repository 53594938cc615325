package com.zentania.android.home.main.feed;

import android.view.View;

import butterknife.ButterKnife;

import com.weltario.bang.R;

/**
 * Binds six news row fields by id, including newsSource, which bindData never fills.
 */
public class FeedNewsHolder$$ViewBinder<T extends FeedNewsHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every id must exist in the news layout or findRequiredView throws while the holder is built.
    view = finder.findRequiredView(source, R.id.school_avatar, "field 'schoolAvatar'");
    target.schoolAvatar = finder.castView(view, R.id.school_avatar, "field 'schoolAvatar'");
    view = finder.findRequiredView(source, R.id.school_name, "field 'schoolName'");
    target.schoolName = finder.castView(view, R.id.school_name, "field 'schoolName'");
    view = finder.findRequiredView(source, R.id.create_time, "field 'createTime'");
    target.createTime = finder.castView(view, R.id.create_time, "field 'createTime'");
    view = finder.findRequiredView(source, R.id.news_source, "field 'newsSource'");
    target.newsSource = finder.castView(view, R.id.news_source, "field 'newsSource'");
    view = finder.findRequiredView(source, R.id.news_title, "field 'newsTitle'");
    target.newsTitle = finder.castView(view, R.id.news_title, "field 'newsTitle'");
    view = finder.findRequiredView(source, R.id.discuss_count, "field 'discussCount'");
    target.discussCount = finder.castView(view, R.id.discuss_count, "field 'discussCount'");
  }

  /**
   * Nulls all six bound fields so the holder no longer keeps views alive after unbinding.
   */
  @Override public void unbind(T target) {
    target.schoolAvatar = null;
    target.schoolName = null;
    target.createTime = null;
    target.newsSource = null;
    target.newsTitle = null;
    target.discussCount = null;
  }
}

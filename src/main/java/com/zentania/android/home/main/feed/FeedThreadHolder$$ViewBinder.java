package com.zentania.android.home.main.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.weltario.bang.R;

public class FeedThreadHolder$$ViewBinder<T extends com.zentania.android.home.main.feed.FeedThreadHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the layout lacks this id, so the layout and the
    // annotations must change together.
    view = finder.findRequiredView(source, R.id.school_avatar, "field 'schoolAvatar'");
    target.schoolAvatar = finder.castView(view, R.id.school_avatar, "field 'schoolAvatar'");
    view = finder.findRequiredView(source, R.id.school_name, "field 'schoolName'");
    target.schoolName = finder.castView(view, R.id.school_name, "field 'schoolName'");
    view = finder.findRequiredView(source, R.id.create_time, "field 'createTime'");
    target.createTime = finder.castView(view, R.id.create_time, "field 'createTime'");
    view = finder.findRequiredView(source, R.id.author_name, "field 'authorName'");
    target.authorName = finder.castView(view, R.id.author_name, "field 'authorName'");
    view = finder.findRequiredView(source, R.id.thread_title, "field 'threadTitle'");
    target.threadTitle = finder.castView(view, R.id.thread_title, "field 'threadTitle'");
    view = finder.findRequiredView(source, R.id.thread_summary, "field 'threadSummary'");
    target.threadSummary = finder.castView(view, R.id.thread_summary, "field 'threadSummary'");
    view = finder.findRequiredView(source, R.id.praise_count, "field 'praiseCount'");
    target.praiseCount = finder.castView(view, R.id.praise_count, "field 'praiseCount'");
    view = finder.findRequiredView(source, R.id.reply_count, "field 'replyCount'");
    target.replyCount = finder.castView(view, R.id.reply_count, "field 'replyCount'");
  }

  /**
   * Clears every bound reference so the holder no longer points at the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.schoolAvatar = null;
    target.schoolName = null;
    target.createTime = null;
    target.authorName = null;
    target.threadTitle = null;
    target.threadSummary = null;
    target.praiseCount = null;
    target.replyCount = null;
  }
}

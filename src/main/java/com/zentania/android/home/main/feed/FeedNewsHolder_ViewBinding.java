package com.zentania.android.home.main.feed;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.TextView;
import android.widget.ImageView;

import com.weltario.bang.R;

/**
 * Binds six news row fields by id, including newsSource, which bindData never fills.
 */
public class FeedNewsHolder_ViewBinding<T extends FeedNewsHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FeedNewsHolder_ViewBinding(T target, View source) {
    this.target = target;
    // Every id must exist in the news layout or findRequiredView throws while the holder is built.
    target.schoolAvatar = Utils.findRequiredViewAsType(source, R.id.school_avatar, "field 'schoolAvatar'", ImageView.class);
    target.schoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'schoolName'", TextView.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'createTime'", TextView.class);
    target.newsSource = Utils.findRequiredViewAsType(source, R.id.news_source, "field 'newsSource'", TextView.class);
    target.newsTitle = Utils.findRequiredViewAsType(source, R.id.news_title, "field 'newsTitle'", TextView.class);
    target.discussCount = Utils.findRequiredViewAsType(source, R.id.discuss_count, "field 'discussCount'", TextView.class);
  }

  /**
   * Nulls all six bound fields so the holder no longer keeps views alive after unbinding.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.schoolAvatar = null;
    target.schoolName = null;
    target.createTime = null;
    target.newsSource = null;
    target.newsTitle = null;
    target.discussCount = null;
    this.target = null;
  }
}

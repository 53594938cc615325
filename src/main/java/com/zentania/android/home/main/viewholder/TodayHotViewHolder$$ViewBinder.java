package com.zentania.android.home.main.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.weltario.bang.R;

/**
 * Binds the four row views by id onto the holder's fields; a missing id fails inside
 * findRequiredView.
 */
public class TodayHotViewHolder$$ViewBinder<T extends TodayHotViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hot_title, "field 'hotTitle'");
    target.hotTitle = finder.castView(view, R.id.hot_title, "field 'hotTitle'");
    view = finder.findRequiredView(source, R.id.hot_type, "field 'hotType'");
    target.hotType = finder.castView(view, R.id.hot_type, "field 'hotType'");
    view = finder.findRequiredView(source, R.id.discuss_count, "field 'discussCount'");
    target.discussCount = finder.castView(view, R.id.discuss_count, "field 'discussCount'");
    view = finder.findRequiredView(source, R.id.praise_count, "field 'praiseCount'");
    target.praiseCount = finder.castView(view, R.id.praise_count, "field 'praiseCount'");
  }

  /**
   * Clears all four references, including the two count views that bindData never fills.
   */
  @Override public void unbind(T target) {
    target.hotTitle = null;
    target.hotType = null;
    target.discussCount = null;
    target.praiseCount = null;
  }
}

package com.zentania.android.home.main.viewholder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

/**
 * Binds the four row views by id onto the holder's fields; a missing id fails inside
 * findRequiredView.
 */
public class TodayHotViewHolder_ViewBinding<T extends TodayHotViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TodayHotViewHolder_ViewBinding(T target, View source) {
    this.target = target;
    target.hotTitle = Utils.findRequiredViewAsType(source, R.id.hot_title, "field 'hotTitle'", TextView.class);
    target.hotType = Utils.findRequiredViewAsType(source, R.id.hot_type, "field 'hotType'", TextView.class);
    target.discussCount = Utils.findRequiredViewAsType(source, R.id.discuss_count, "field 'discussCount'", TextView.class);
    target.praiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'praiseCount'", TextView.class);
  }

  /**
   * Clears all four references, including the two count views that bindData never fills.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.hotTitle = null;
    target.hotType = null;
    target.discussCount = null;
    target.praiseCount = null;
    this.target = null;
  }
}

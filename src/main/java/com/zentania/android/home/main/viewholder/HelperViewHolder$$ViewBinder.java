package com.zentania.android.home.main.viewholder;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.weltario.bang.R;

/**
 * Binds the two layout views to the holder's fields; a missing view fails inside findRequiredView.
 */
public class HelperViewHolder$$ViewBinder<T extends HelperViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.help_info_container, "field 'helpContainer'");
    target.helpContainer = finder.castView(view, R.id.help_info_container, "field 'helpContainer'");
    view = finder.findRequiredView(source, R.id.help_info_scroll, "field 'helpInfoScroll'");
    target.helpInfoScroll = finder.castView(view, R.id.help_info_scroll, "field 'helpInfoScroll'");
  }

  /**
   * Clears the references so the holder no longer keeps the views.
   */
  @Override public void unbind(T target) {
    target.helpContainer = null;
    target.helpInfoScroll = null;
  }
}

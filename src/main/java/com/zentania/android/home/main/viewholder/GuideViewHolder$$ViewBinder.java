package com.zentania.android.home.main.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.weltario.bang.R;

/**
 * Binds the guide card views; buttonDivider and guideCloseTrigger are plain Views and need no
 * cast.
 */
public class GuideViewHolder$$ViewBinder<T extends com.zentania.android.home.main.viewholder.GuideViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.guide_text, "field 'guideText'");
    target.guideText = finder.castView(view, R.id.guide_text, "field 'guideText'");
    view = finder.findRequiredView(source, R.id.button_divider, "field 'buttonDivider'");
    // A plain View field takes the found view directly.
    target.buttonDivider = view;
    view = finder.findRequiredView(source, R.id.guide_action, "field 'guideAction'");
    target.guideAction = finder.castView(view, R.id.guide_action, "field 'guideAction'");
    view = finder.findRequiredView(source, R.id.guide_close, "field 'guideClose'");
    target.guideClose = finder.castView(view, R.id.guide_close, "field 'guideClose'");
    view = finder.findRequiredView(source, R.id.guide_close_trigger, "field 'guideCloseTrigger'");
    target.guideCloseTrigger = view;
  }

  /**
   * Releases every bound view reference.
   */
  @Override public void unbind(T target) {
    target.nameTextView = null;
    target.guideText = null;
    target.buttonDivider = null;
    target.guideAction = null;
    target.guideClose = null;
    target.guideCloseTrigger = null;
  }
}

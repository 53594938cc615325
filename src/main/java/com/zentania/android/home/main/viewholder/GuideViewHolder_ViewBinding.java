/*
 * Binds the guide card row. The name text, guide text, divider, action text, close icon and a
 * separate close trigger view are looked up in source by id and stored on the holder; unbind nulls
 * all six and then target.
 */
package com.zentania.android.home.main.viewholder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

/**
 * Binds the guide card views; buttonDivider and guideCloseTrigger are plain Views and need no
 * cast.
 */
public class GuideViewHolder_ViewBinding<T extends com.zentania.android.home.main.viewholder.GuideViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GuideViewHolder_ViewBinding(T target, View source) {
    this.target = target;
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
    target.guideText = Utils.findRequiredViewAsType(source, R.id.guide_text, "field 'guideText'", TextView.class);
    // A plain View field takes the found view directly.
    target.buttonDivider = Utils.findRequiredView(source, R.id.button_divider, "field 'buttonDivider'");
    target.guideAction = Utils.findRequiredViewAsType(source, R.id.guide_action, "field 'guideAction'", TextView.class);
    // The close icon and guideCloseTrigger come from two distinct ids, each required, so the
    // layout must contain both.
    target.guideClose = Utils.findRequiredViewAsType(source, R.id.guide_close, "field 'guideClose'", ImageView.class);
    target.guideCloseTrigger = Utils.findRequiredView(source, R.id.guide_close_trigger, "field 'guideCloseTrigger'");
  }

  /**
   * Releases every bound view reference.
   */
  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.nameTextView = null;
    target.guideText = null;
    target.buttonDivider = null;
    target.guideAction = null;
    target.guideClose = null;
    target.guideCloseTrigger = null;
    this.target = null;
  }
}

/*
 * Connects the four row views of a GroupHolder to its fields and clears them again. The
 * constructor looks up each view by id in the row and assigns it to the target. unbind nulls those
 * fields and the target, so a second call throws IllegalStateException.
 */
package com.zentania.android.ui.search.component;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.rockerhieu.emojicon.EmojiconTextView;

public class GroupSearchComponent$GroupHolder_ViewBinding<T extends GroupSearchComponent.GroupHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GroupSearchComponent$GroupHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.icon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'name'", TextView.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.group_summary, "field 'summary'", EmojiconTextView.class);
    target.joinBtn = Utils.findRequiredViewAsType(source, R.id.join_btn, "field 'joinBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.name = null;
    target.summary = null;
    target.joinBtn = null;

    this.target = null;
  }
}

/*
 * Binds and releases the single tagGroup view of a VHSDCommentTag. The constructor finds
 * R.id.tagGroup in the item view and stores it in the holder. unbind clears that field and then
 * its own target reference.
 */
package com.zentania.android.school.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.zentania.android.widget.tag.FlowTagLayout;

public class VHSDCommentTag_ViewBinding<T extends VHSDCommentTag> implements Unbinder {
  protected T target;

  @UiThread
  public VHSDCommentTag_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not a FlowTagLayout.
    target.tagGroup = Utils.findRequiredViewAsType(source, R.id.tagGroup, "field 'tagGroup'", FlowTagLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tagGroup = null;

    this.target = null;
  }
}

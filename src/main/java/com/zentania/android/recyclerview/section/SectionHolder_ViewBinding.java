/*
 * Resolves SectionHolder's five header views by id when constructed, and nulls them along with its
 * reference to the holder when unbound; it may be unbound only once.
 */
package com.zentania.android.recyclerview.section;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class SectionHolder_ViewBinding<T extends SectionHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SectionHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.headerIcon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'title'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.headerMoreButton, "field 'more'", TextView.class);
    target.moreIcon = Utils.findRequiredViewAsType(source, R.id.headerMoreIcon, "field 'moreIcon'", ImageView.class);
    // The top line is taken as a plain View, so a view of any type with that id is accepted,
    // unlike the typed lookups above, which throw on a type mismatch.
    target.headerTopLine = Utils.findRequiredView(source, R.id.headerTopLine, "field 'headerTopLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws if unbind is called again after the bindings were cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.title = null;
    target.more = null;
    target.moreIcon = null;
    target.headerTopLine = null;

    this.target = null;
  }
}

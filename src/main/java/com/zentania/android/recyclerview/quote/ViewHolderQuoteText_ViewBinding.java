/*
 * Fills ViewHolderQuoteText's icon, title and content fields from the row's views with the
 * matching ids, and clears all three plus its own target reference on unbind.
 */
package com.zentania.android.recyclerview.quote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderQuoteText_ViewBinding<T extends ViewHolderQuoteText> implements Unbinder {
  protected T target;

  @UiThread
  public ViewHolderQuoteText_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the inflated layout or the view has another
    // type, so the layout must contain all three.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.title = null;
    target.content = null;

    this.target = null;
  }
}

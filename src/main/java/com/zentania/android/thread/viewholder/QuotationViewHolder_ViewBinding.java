/*
 * Connects the quote field to the PatchedTextView with id quote inside the source view, and clears
 * it on unbind. The lookup is required and type-checked. A second unbind throws
 * IllegalStateException.
 */
package com.zentania.android.thread.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.weltario.bang.widget.PatchedTextView;

public class QuotationViewHolder_ViewBinding<T extends QuotationViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public QuotationViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.quote = Utils.findRequiredViewAsType(source, R.id.quote, "field 'quote'", PatchedTextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against clearing the same binding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.quote = null;

    this.target = null;
  }
}

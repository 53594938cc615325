/*
 * Binds the title, comment count and forum views of a ViewHolderThreadHeader by id, checking each
 * view's class, and nulls them on unbind; a second unbind throws.
 */
package com.zentania.android.thread.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.weltario.bang.widget.PatchedTextView;

public class ViewHolderThreadHeader_ViewBinding<T extends ViewHolderThreadHeader> implements Unbinder {
  protected T target;

  @UiThread
  public ViewHolderThreadHeader_ViewBinding(T target, View source) {
    this.target = target;

    // The title view must be a PatchedTextView in the layout, or the typed lookup fails.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", PatchedTextView.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.commentCount, "field 'commentCount'", TextView.class);
    target.threadFrom = Utils.findRequiredViewAsType(source, R.id.threadFrom, "field 'threadFrom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.commentCount = null;
    target.threadFrom = null;

    // Nulling target last lets the guard above detect a repeated unbind.
    this.target = null;
  }
}

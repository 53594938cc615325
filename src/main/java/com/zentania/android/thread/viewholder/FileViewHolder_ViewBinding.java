/*
 * Assigns FileViewHolder's four view fields from the row layout by id, and releases them on
 * unbind. Each lookup throws if the view is missing or has another type. unbind nulls the fields
 * and the target, so calling it twice throws IllegalStateException.
 */
package com.zentania.android.thread.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class FileViewHolder_ViewBinding<T extends FileViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FileViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.download, "field 'download'", ImageView.class);
    target.wraper = Utils.findRequiredViewAsType(source, R.id.wraper, "field 'wraper'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // These must match the fields set in the constructor so the holder keeps no view references
    // after release.
    target.title = null;
    target.text = null;
    target.download = null;
    target.wraper = null;

    this.target = null;
  }
}

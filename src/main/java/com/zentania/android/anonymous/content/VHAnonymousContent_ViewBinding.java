/*
 * The ButterKnife binding for VHAnonymousContent. The constructor looks up each bound view by id
 * in the source view and assigns it to the holder's fields, and unbind sets them all back to null.
 * The required lookups fail when an id is missing from the layout or names a view of another type.
 */
package com.zentania.android.anonymous.content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHAnonymousContent_ViewBinding<T extends VHAnonymousContent> implements Unbinder {
  /**
   * The holder whose fields are filled. It is null once unbind has run.
   */
  protected T target;

  @UiThread
  public VHAnonymousContent_ViewBinding(T target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.from = Utils.findRequiredViewAsType(source, R.id.from, "field 'from'", TextView.class);
    // praiseLayout and commentLayout are plain Views, so no type check is made for them.
    target.praiseLayout = Utils.findRequiredView(source, R.id.praiseLayout, "field 'praiseLayout'");
    target.praiseIcon = Utils.findRequiredViewAsType(source, R.id.praiseIcon, "field 'praiseIcon'", ImageView.class);
    target.praise = Utils.findRequiredViewAsType(source, R.id.praise, "field 'praise'", TextView.class);
    target.commentLayout = Utils.findRequiredView(source, R.id.commentLayout, "field 'commentLayout'");
    target.commentIcon = Utils.findRequiredViewAsType(source, R.id.commentIcon, "field 'commentIcon'", ImageView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.content = null;
    target.imageView = null;
    target.from = null;
    target.praiseLayout = null;
    target.praiseIcon = null;
    target.praise = null;
    target.commentLayout = null;
    target.commentIcon = null;
    target.comment = null;

    this.target = null;
  }
}

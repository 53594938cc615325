/*
 * ButterKnife binding for VHNoticeListItem: the constructor fills its two view fields from the
 * item view, and unbind clears them.
 */
package com.zentania.android.notice.noticelist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHNoticeListItem_ViewBinding<T extends VHNoticeListItem> implements Unbinder {
  protected T target;

  @UiThread
  public VHNoticeListItem_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has the wrong type, and names
    // the field in its message.
    target.noticeIcon = Utils.findRequiredViewAsType(source, R.id.noticeIcon, "field 'noticeIcon'", ImageView.class);
    target.noticeText = Utils.findRequiredViewAsType(source, R.id.noticeText, "field 'noticeText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.noticeIcon = null;
    target.noticeText = null;

    this.target = null;
  }
}

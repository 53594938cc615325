/*
 * Looks up each view of the floor footer layout by id and assigns it to the matching field of a
 * ViewHolderFloorFooter, then clears all those fields on unbind. A required lookup fails when its
 * id is missing from the layout, and a second unbind throws because target was cleared by the
 * first.
 */
package com.zentania.android.thread.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderFloorFooter_ViewBinding<T extends ViewHolderFloorFooter> implements Unbinder {
  protected T target;

  @UiThread
  public ViewHolderFloorFooter_ViewBinding(T target, View source) {
    this.target = target;

    // Plain View fields use findRequiredView; typed fields use findRequiredViewAsType, which also
    // checks the view's class.
    target.paddingTopView = Utils.findRequiredView(source, R.id.paddingTopView, "field 'paddingTopView'");
    target.paddingLeftView = Utils.findRequiredView(source, R.id.paddingLeftView, "field 'paddingLeftView'");
    target.report = Utils.findRequiredViewAsType(source, R.id.report, "field 'report'", TextView.class);
    target.reply = Utils.findRequiredViewAsType(source, R.id.reply, "field 'reply'", TextView.class);
    target.replyPaddingView = Utils.findRequiredView(source, R.id.replyPaddingView, "field 'replyPaddingView'");
    target.imagePraise = Utils.findRequiredViewAsType(source, R.id.image_praise, "field 'imagePraise'", ImageView.class);
    target.tvPraise = Utils.findRequiredViewAsType(source, R.id.tv_praise, "field 'tvPraise'", TextView.class);
    target.praiseLayout = Utils.findRequiredViewAsType(source, R.id.praiseLayout, "field 'praiseLayout'", LinearLayout.class);
    target.paddingBottomView = Utils.findRequiredView(source, R.id.paddingBottomView, "field 'paddingBottomView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local lets the field be cleared last while the views are still
    // reachable through it.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the holder's references to the inflated views.
    target.paddingTopView = null;
    target.paddingLeftView = null;
    target.report = null;
    target.reply = null;
    target.replyPaddingView = null;
    target.imagePraise = null;
    target.tvPraise = null;
    target.praiseLayout = null;
    target.paddingBottomView = null;

    this.target = null;
  }
}

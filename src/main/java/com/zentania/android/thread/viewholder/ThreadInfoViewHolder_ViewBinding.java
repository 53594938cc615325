/*
 * Fills the annotated view fields of a ThreadInfoViewHolder; ButterKnife.bind finds this class by
 * its name suffix and constructs it with the holder and its root view. The constructor looks up
 * each id under the source view and assigns the typed view. unbind sets the same fields back to
 * null and drops the target, so a binding can be unbound once, and a second unbind throws.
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
import com.weltario.bang.widget.PatchedTextView;

public class ThreadInfoViewHolder_ViewBinding<T extends ThreadInfoViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ThreadInfoViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Required lookups: each id must exist in the inflated layout with the stated view type,
    // otherwise ButterKnife throws with the quoted field name in its message.
    target.threadFrom = Utils.findRequiredViewAsType(source, R.id.thread_from, "field 'threadFrom'", TextView.class);
    target.threadCommentCount = Utils.findRequiredViewAsType(source, R.id.thread_comment_count, "field 'threadCommentCount'", TextView.class);
    target.headerFromLayout = Utils.findRequiredViewAsType(source, R.id.header_from_layout, "field 'headerFromLayout'", RelativeLayout.class);
    // floorDivider and paddingTopView are bound as plain View, so no view type is checked for
    // them.
    target.floorDivider = Utils.findRequiredView(source, R.id.short_divider, "field 'floorDivider'");
    target.paddingTopView = Utils.findRequiredView(source, R.id.padding_top_view, "field 'paddingTopView'");
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.creatorBadge = Utils.findRequiredViewAsType(source, R.id.creatorBadge, "field 'creatorBadge'", TextView.class);
    target.vipLevel = Utils.findRequiredViewAsType(source, R.id.vipLevel, "field 'vipLevel'", ImageView.class);
    target.userRole = Utils.findRequiredViewAsType(source, R.id.userRole, "field 'userRole'", TextView.class);
    target.level = Utils.findRequiredViewAsType(source, R.id.level, "field 'level'", TextView.class);
    target.floor = Utils.findRequiredViewAsType(source, R.id.floor, "field 'floor'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", PatchedTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local and clearing the field at the end is what lets the null check
    // catch a repeated unbind.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.threadFrom = null;
    target.threadCommentCount = null;
    target.headerFromLayout = null;
    target.floorDivider = null;
    target.paddingTopView = null;
    target.name = null;
    target.creatorBadge = null;
    target.vipLevel = null;
    target.userRole = null;
    target.level = null;
    target.floor = null;
    target.time = null;
    target.avatar = null;
    target.title = null;

    this.target = null;
  }
}

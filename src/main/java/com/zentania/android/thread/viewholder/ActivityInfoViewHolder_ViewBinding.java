/*
 * Links ActivityInfoViewHolder's view fields to views inside the row layout, and clears them again
 * on release. The constructor looks up each id in source with Butter Knife's Utils helpers and
 * assigns the result straight into the holder's package-private fields. Those helpers throw when a
 * required view is missing or has the wrong type. unbind nulls the same fields and drops the
 * target reference, so a second call fails.
 */
package com.zentania.android.thread.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * The bound on T lets the same binding fill the fields of ActivityInfoViewHolder subclasses.
 */
public class ActivityInfoViewHolder_ViewBinding<T extends ActivityInfoViewHolder> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  protected T target;

  @UiThread
  public ActivityInfoViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.threadFrom = Utils.findRequiredViewAsType(source, R.id.thread_from, "field 'threadFrom'", TextView.class);
    target.threadCommentCount = Utils.findRequiredViewAsType(source, R.id.thread_comment_count, "field 'threadCommentCount'", TextView.class);
    target.headerFromLayout = Utils.findRequiredViewAsType(source, R.id.header_from_layout, "field 'headerFromLayout'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.thread_title, "field 'title'", TextView.class);
    target.paddingTopView = Utils.findRequiredView(source, R.id.padding_top_view, "field 'paddingTopView'");
    target.creatorBadge = Utils.findRequiredViewAsType(source, R.id.creatorBadge, "field 'creatorBadge'", TextView.class);
    target.vipLevel = Utils.findRequiredViewAsType(source, R.id.vipLevel, "field 'vipLevel'", ImageView.class);
    target.userRole = Utils.findRequiredViewAsType(source, R.id.userRole, "field 'userRole'", TextView.class);
    target.floor = Utils.findRequiredViewAsType(source, R.id.floor, "field 'floor'", TextView.class);
    target.mActivityImage = Utils.findRequiredViewAsType(source, R.id.activity_image, "field 'mActivityImage'", ImageView.class);
    target.mStatusImage = Utils.findRequiredViewAsType(source, R.id.activity_status_image, "field 'mStatusImage'", ImageView.class);
    target.mInfoView = Utils.findRequiredViewAsType(source, R.id.activity_info_view, "field 'mInfoView'", HtmlTextView.class);
    target.mSignUpStatus = Utils.findRequiredViewAsType(source, R.id.sign_up_status, "field 'mSignUpStatus'", ImageView.class);
    target.activityDetailCutline = Utils.findRequiredView(source, R.id.activity_detail_cutline, "field 'activityDetailCutline'");
    target.mDetailTitle = Utils.findRequiredViewAsType(source, R.id.activity_detail_title, "field 'mDetailTitle'", TextView.class);
    target.activityContentLayout = Utils.findRequiredViewAsType(source, R.id.activity_content_layout, "field 'activityContentLayout'", LinearLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field assigned in the constructor is cleared here, so a new binding must be added in
    // both places or the holder keeps a stale view reference.
    target.threadFrom = null;
    target.threadCommentCount = null;
    target.headerFromLayout = null;
    target.title = null;
    target.paddingTopView = null;
    target.creatorBadge = null;
    target.vipLevel = null;
    target.userRole = null;
    target.floor = null;
    target.mActivityImage = null;
    target.mStatusImage = null;
    target.mInfoView = null;
    target.mSignUpStatus = null;
    target.activityDetailCutline = null;
    target.mDetailTitle = null;
    target.activityContentLayout = null;
    target.name = null;
    target.avatar = null;

    this.target = null;
  }
}

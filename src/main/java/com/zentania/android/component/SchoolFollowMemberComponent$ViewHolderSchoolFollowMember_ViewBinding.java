/*
 * Holds one follower row's avatar image and name text by looking up each id in the row view, and
 * clears both references on unbind.
 */
package com.zentania.android.component;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class SchoolFollowMemberComponent$ViewHolderSchoolFollowMember_ViewBinding<T extends SchoolFollowMemberComponent.ViewHolderSchoolFollowMember> implements Unbinder {
  protected T target;

  @UiThread
  public SchoolFollowMemberComponent$ViewHolderSchoolFollowMember_ViewBinding(T target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds the target already null and throws, so each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.name = null;

    // Dropping the target is what makes a later call fail the check above.
    this.target = null;
  }
}

/*
 * Connects a RecommendFriendViewHolder to its row by looking up the platform icon and text1 views
 * in the inflated row and storing them in the holder's fields. unbind clears both and drops the
 * target.
 */
package com.zentania.android.component;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyFriendsComponent$RecommendFriendViewHolder_ViewBinding<T extends MyFriendsComponent.RecommendFriendViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MyFriendsComponent$RecommendFriendViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'icon'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, made after target was cleared, throws here instead of touching a released
    // holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.textView = null;

    this.target = null;
  }
}

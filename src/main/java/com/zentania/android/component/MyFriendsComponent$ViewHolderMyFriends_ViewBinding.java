/*
 * Connects a ViewHolderMyFriends to its friend row. The avatar, username, role, description and
 * mutual-follow marker are looked up by id in the inflated row and stored in the holder's fields,
 * and unbind nulls them again. followEach is bound as a plain View, so its layout element may be
 * any view type; the other four are cast to ImageView or TextView and fail if the layout holds
 * another type.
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

public class MyFriendsComponent$ViewHolderMyFriends_ViewBinding<T extends MyFriendsComponent.ViewHolderMyFriends> implements Unbinder {
  protected T target;

  @UiThread
  public MyFriendsComponent$ViewHolderMyFriends_ViewBinding(T target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.image, "field 'avatar'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.title, "field 'username'", TextView.class);
    target.role = Utils.findRequiredViewAsType(source, R.id.friend_role, "field 'role'", TextView.class);
    target.descr = Utils.findRequiredViewAsType(source, R.id.descr, "field 'descr'", TextView.class);
    target.followEach = Utils.findRequiredView(source, R.id.action, "field 'followEach'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.username = null;
    target.role = null;
    target.descr = null;
    target.followEach = null;

    this.target = null;
  }
}

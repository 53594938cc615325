/*
 * Binds the avatarLayout and followCount views of a VHSchoolDetailFollow and clears them on
 * unbind. The constructor looks up both ids in the item view with a type check, so the layout must
 * hold a LinearLayout and a TextView under those ids. unbind nulls both fields and then its own
 * target.
 */
package com.zentania.android.school.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHSchoolDetailFollow_ViewBinding<T extends VHSchoolDetailFollow> implements Unbinder {
  protected T target;

  @UiThread
  public VHSchoolDetailFollow_ViewBinding(T target, View source) {
    this.target = target;

    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatarLayout, "field 'avatarLayout'", LinearLayout.class);
    target.followCount = Utils.findRequiredViewAsType(source, R.id.followCount, "field 'followCount'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Throws when unbind is called a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarLayout = null;
    target.followCount = null;

    this.target = null;
  }
}

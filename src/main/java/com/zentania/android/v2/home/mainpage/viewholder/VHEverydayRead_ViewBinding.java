/*
 * Binds the view fields of a VHEverydayRead to views found by id under a source view, and clears
 * them again on unbind. The constructor must run before bindItem uses any field; unbind may run
 * once, after which the fields are null and a second call throws.
 */
package com.zentania.android.v2.home.mainpage.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHEverydayRead_ViewBinding<T extends VHEverydayRead> implements Unbinder {
  /**
   * Holder whose fields are set; null once unbind has run, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * ButterKnife's Utils throws IllegalStateException naming the given field description if an id
   * is not found under source or has the wrong type, so a layout lacking any of these ids fails
   * here rather than later.
   */
  @UiThread
  public VHEverydayRead_ViewBinding(T target, View source) {
    this.target = target;

    // Header block: the layout stays a plain View since only its click listener is used; the other
    // three are cast to their widget types.
    target.headerLayout = Utils.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
    target.headerIcon = Utils.findRequiredViewAsType(source, R.id.headerIcon, "field 'headerIcon'", ImageView.class);
    target.headerDesc = Utils.findRequiredViewAsType(source, R.id.headerDesc, "field 'headerDesc'", TextView.class);
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.headerImage, "field 'headerImage'", ImageView.class);
    // Each entry slot takes four ids, layout, title, description and icon, repeated for slots 1 to
    // 6 in the same order.
    target.item1Layout = Utils.findRequiredView(source, R.id.item1Layout, "field 'item1Layout'");
    target.item1Title = Utils.findRequiredViewAsType(source, R.id.item1Title, "field 'item1Title'", TextView.class);
    target.item1Desc = Utils.findRequiredViewAsType(source, R.id.item1Desc, "field 'item1Desc'", TextView.class);
    target.item1Icon = Utils.findRequiredViewAsType(source, R.id.item1Icon, "field 'item1Icon'", ImageView.class);
    target.item2Layout = Utils.findRequiredView(source, R.id.item2Layout, "field 'item2Layout'");
    target.item2Title = Utils.findRequiredViewAsType(source, R.id.item2Title, "field 'item2Title'", TextView.class);
    target.item2Desc = Utils.findRequiredViewAsType(source, R.id.item2Desc, "field 'item2Desc'", TextView.class);
    target.item2Icon = Utils.findRequiredViewAsType(source, R.id.item2Icon, "field 'item2Icon'", ImageView.class);
    target.item3Layout = Utils.findRequiredView(source, R.id.item3Layout, "field 'item3Layout'");
    target.item3Title = Utils.findRequiredViewAsType(source, R.id.item3Title, "field 'item3Title'", TextView.class);
    target.item3Desc = Utils.findRequiredViewAsType(source, R.id.item3Desc, "field 'item3Desc'", TextView.class);
    target.item3Icon = Utils.findRequiredViewAsType(source, R.id.item3Icon, "field 'item3Icon'", ImageView.class);
    target.item4Layout = Utils.findRequiredView(source, R.id.item4Layout, "field 'item4Layout'");
    target.item4Title = Utils.findRequiredViewAsType(source, R.id.item4Title, "field 'item4Title'", TextView.class);
    target.item4Desc = Utils.findRequiredViewAsType(source, R.id.item4Desc, "field 'item4Desc'", TextView.class);
    target.item4Icon = Utils.findRequiredViewAsType(source, R.id.item4Icon, "field 'item4Icon'", ImageView.class);
    target.item5Layout = Utils.findRequiredView(source, R.id.item5Layout, "field 'item5Layout'");
    target.item5Title = Utils.findRequiredViewAsType(source, R.id.item5Title, "field 'item5Title'", TextView.class);
    target.item5Desc = Utils.findRequiredViewAsType(source, R.id.item5Desc, "field 'item5Desc'", TextView.class);
    target.item5Icon = Utils.findRequiredViewAsType(source, R.id.item5Icon, "field 'item5Icon'", ImageView.class);
    // Slot 6 is the last; VHEverydayRead never fills more than these six.
    target.item6Layout = Utils.findRequiredView(source, R.id.item6Layout, "field 'item6Layout'");
    target.item6Title = Utils.findRequiredViewAsType(source, R.id.item6Title, "field 'item6Title'", TextView.class);
    target.item6Desc = Utils.findRequiredViewAsType(source, R.id.item6Desc, "field 'item6Desc'", TextView.class);
    target.item6Icon = Utils.findRequiredViewAsType(source, R.id.item6Icon, "field 'item6Icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reading the field into a local first lets the check and the clearing use one value.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the holder's references to the inflated views.
    target.headerLayout = null;
    target.headerIcon = null;
    target.headerDesc = null;
    target.headerImage = null;
    target.item1Layout = null;
    target.item1Title = null;
    target.item1Desc = null;
    target.item1Icon = null;
    target.item2Layout = null;
    target.item2Title = null;
    target.item2Desc = null;
    target.item2Icon = null;
    target.item3Layout = null;
    target.item3Title = null;
    target.item3Desc = null;
    target.item3Icon = null;
    target.item4Layout = null;
    target.item4Title = null;
    target.item4Desc = null;
    target.item4Icon = null;
    target.item5Layout = null;
    target.item5Title = null;
    target.item5Desc = null;
    target.item5Icon = null;
    target.item6Layout = null;
    target.item6Title = null;
    target.item6Desc = null;
    target.item6Icon = null;

    // Clearing target last marks this binding as used, so the next call throws above.
    this.target = null;
  }
}

/*
 * Binds the views of one member-list row by resource id into the fields of an
 * AtSelectMemberItemHolder, and clears them again. The constructor looks up each required view
 * under the row's root view and assigns it to the matching holder field. unbind() sets every one
 * of those fields back to null and drops the holder reference, so the binding can be cleared only
 * once.
 */
package com.zentania.android.chat.component;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class AtSelectMemberComponent$AtSelectMemberItemHolder_ViewBinding<T extends AtSelectMemberComponent.AtSelectMemberItemHolder> implements Unbinder {
  /**
   * The holder being bound; it stays set until unbind() runs, and null afterwards marks the
   * binding as already cleared.
   */
  protected T target;

  @UiThread
  public AtSelectMemberComponent$AtSelectMemberItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: if the id is missing from the row layout, or the view is of another
    // type, binding fails with an error that names the field.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.icon, "field 'avatar'", ImageView.class);
    target.groupLevel = Utils.findRequiredViewAsType(source, R.id.group_level, "field 'groupLevel'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.certRole = Utils.findRequiredViewAsType(source, R.id.userRole, "field 'certRole'", TextView.class);
    target.memberRole = Utils.findRequiredViewAsType(source, R.id.member_role, "field 'memberRole'", ImageView.class);
    target.cityTextView = Utils.findRequiredViewAsType(source, R.id.city, "field 'cityTextView'", TextView.class);
    target.gradeTextView = Utils.findRequiredViewAsType(source, R.id.grade, "field 'gradeTextView'", TextView.class);
    target.notSpeakOneWeek = Utils.findRequiredViewAsType(source, R.id.is_inAction, "field 'notSpeakOneWeek'", TextView.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'infoLayout'", LinearLayout.class);
    target.groupMemberLayout = Utils.findRequiredViewAsType(source, R.id.group_member_layout, "field 'groupMemberLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() reaches this line with target already null and throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.groupLevel = null;
    target.name = null;
    target.certRole = null;
    target.memberRole = null;
    target.cityTextView = null;
    target.gradeTextView = null;
    target.notSpeakOneWeek = null;
    target.infoLayout = null;
    target.groupMemberLayout = null;

    // Dropping the reference last lets the unbound holder be collected and arms the check above.
    this.target = null;
  }
}

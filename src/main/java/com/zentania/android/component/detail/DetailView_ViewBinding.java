/*
 * ButterKnife binder that finds the comment input widgets of a DetailView by id and assigns them
 * to its fields, after the superclass binder has bound the list view's own fields. unbind sets
 * them back to null.
 */
package com.zentania.android.component.detail;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.zentania.android.base.pullrefresh.BPTRRecyclerMVPView_ViewBinding;

public class DetailView_ViewBinding<T extends DetailView> extends BPTRRecyclerMVPView_ViewBinding<T> {
  @UiThread
  public DetailView_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup throws if the id is missing from the layout, so a layout without these views
    // fails at bind time rather than later.
    target.inputShadowView = Utils.findRequiredView(source, R.id.inputShadow, "field 'inputShadowView'");
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.inputLayout, "field 'inputLayout'", ViewGroup.class);
    target.buttonSend = Utils.findRequiredViewAsType(source, R.id.buttonSend, "field 'buttonSend'", TextView.class);
    target.commentEditText = Utils.findRequiredViewAsType(source, R.id.commentInputEditText, "field 'commentEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    // The target is kept in a local so its fields can still be cleared after super.unbind() has
    // run.
    T target = this.target;

    super.unbind();

    target.inputShadowView = null;
    target.inputLayout = null;
    target.buttonSend = null;
    target.commentEditText = null;
  }
}

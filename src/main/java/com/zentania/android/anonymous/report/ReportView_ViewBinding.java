/*
 * Connects ReportView's @BindView fields to the views of a layout and disconnects them again. The
 * constructor looks up each row, each check mark and the submit button by id and stores them on
 * the target. unbind sets the same fields to null and drops the target. unbind may be called only
 * once, because a second call finds no target and throws.
 */
package com.zentania.android.anonymous.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ReportView_ViewBinding<T extends ReportView> implements Unbinder {
  protected T target;

  @UiThread
  public ReportView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws when source lacks the id and names the field in its message, so a
    // layout missing any of these ids fails here rather than on first use.
    target.reportLayout0 = Utils.findRequiredView(source, R.id.reportLayout0, "field 'reportLayout0'");
    // findRequiredViewAsType also checks the type, so every reportSelect id must be an ImageView
    // and submitButton must be a TextView or a subclass of it.
    target.reportSelect0 = Utils.findRequiredViewAsType(source, R.id.reportSelect0, "field 'reportSelect0'", ImageView.class);
    target.reportLayout1 = Utils.findRequiredView(source, R.id.reportLayout1, "field 'reportLayout1'");
    target.reportSelect1 = Utils.findRequiredViewAsType(source, R.id.reportSelect1, "field 'reportSelect1'", ImageView.class);
    target.reportLayout2 = Utils.findRequiredView(source, R.id.reportLayout2, "field 'reportLayout2'");
    target.reportSelect2 = Utils.findRequiredViewAsType(source, R.id.reportSelect2, "field 'reportSelect2'", ImageView.class);
    target.reportLayout3 = Utils.findRequiredView(source, R.id.reportLayout3, "field 'reportLayout3'");
    target.reportSelect3 = Utils.findRequiredViewAsType(source, R.id.reportSelect3, "field 'reportSelect3'", ImageView.class);
    target.reportLayout4 = Utils.findRequiredView(source, R.id.reportLayout4, "field 'reportLayout4'");
    target.reportSelect4 = Utils.findRequiredViewAsType(source, R.id.reportSelect4, "field 'reportSelect4'", ImageView.class);
    target.reportLayout5 = Utils.findRequiredView(source, R.id.reportLayout5, "field 'reportLayout5'");
    target.reportSelect5 = Utils.findRequiredViewAsType(source, R.id.reportSelect5, "field 'reportSelect5'", ImageView.class);
    target.reportLayout6 = Utils.findRequiredView(source, R.id.reportLayout6, "field 'reportLayout6'");
    target.reportSelect6 = Utils.findRequiredViewAsType(source, R.id.reportSelect6, "field 'reportSelect6'", ImageView.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.submitButton, "field 'submitButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the views be collected while the ReportView itself stays referenced.
    target.reportLayout0 = null;
    target.reportSelect0 = null;
    target.reportLayout1 = null;
    target.reportSelect1 = null;
    target.reportLayout2 = null;
    target.reportSelect2 = null;
    target.reportLayout3 = null;
    target.reportSelect3 = null;
    target.reportLayout4 = null;
    target.reportSelect4 = null;
    target.reportLayout5 = null;
    target.reportSelect5 = null;
    target.reportLayout6 = null;
    target.reportSelect6 = null;
    target.submitButton = null;

    // Clearing the target makes any later unbind fail the guard above.
    this.target = null;
  }
}

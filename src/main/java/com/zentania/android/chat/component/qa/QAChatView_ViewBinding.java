/*
 * Finds the two view stubs of a QAChatView in a source view and assigns them to its fields,
 * requiring each id to be present with the ViewStub type. unbind clears both fields and drops the
 * target.
 */
package com.zentania.android.chat.component.qa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class QAChatView_ViewBinding<T extends QAChatView> implements Unbinder {
  protected T target;

  @UiThread
  public QAChatView_ViewBinding(T target, View source) {
    this.target = target;

    target.qaChatTimeViewStub = Utils.findRequiredViewAsType(source, R.id.qaChatTimeViewStub, "field 'qaChatTimeViewStub'", ViewStub.class);
    target.viewStubEvaluate = Utils.findRequiredViewAsType(source, R.id.viewStubEvaluate, "field 'viewStubEvaluate'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.qaChatTimeViewStub = null;
    target.viewStubEvaluate = null;

    this.target = null;
  }
}

/*
 * ButterKnife binding for the QA row: the constructor finds eight required views by id and assigns
 * them to the holder's fields. unbind sets each of those fields to null, then drops the target.
 */
package com.zentania.android.home.classroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderQA_ViewBinding<T extends ViewHolderQA> implements Unbinder {
  protected T target;

  @UiThread
  public ViewHolderQA_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup checks the view's type; if a view is missing from the layout, ButterKnife
    // throws.
    target.question = Utils.findRequiredViewAsType(source, R.id.question, "field 'question'", TextView.class);
    target.expertName = Utils.findRequiredViewAsType(source, R.id.expertName, "field 'expertName'", TextView.class);
    target.expertPosition = Utils.findRequiredViewAsType(source, R.id.expertPosition, "field 'expertPosition'", TextView.class);
    target.expertAvatar = Utils.findRequiredViewAsType(source, R.id.expertAvatar, "field 'expertAvatar'", ImageView.class);
    target.priceTag = Utils.findRequiredViewAsType(source, R.id.priceTag, "field 'priceTag'", TextView.class);
    target.answerTime = Utils.findRequiredViewAsType(source, R.id.answerTime, "field 'answerTime'", TextView.class);
    target.answerCount = Utils.findRequiredViewAsType(source, R.id.answerCount, "field 'answerCount'", TextView.class);
    target.listenCount = Utils.findRequiredViewAsType(source, R.id.listenCount, "field 'listenCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time finds the target already cleared and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.question = null;
    target.expertName = null;
    target.expertPosition = null;
    target.expertAvatar = null;
    target.priceTag = null;
    target.answerTime = null;
    target.answerCount = null;
    target.listenCount = null;

    // Clearing the target last makes any later unbind call hit the check above.
    this.target = null;
  }
}

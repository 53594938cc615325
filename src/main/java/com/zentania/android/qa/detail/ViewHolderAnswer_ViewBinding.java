/*
 * Connects ViewHolderAnswer's annotated fields to the views of its inflated layout and disconnects
 * them again. The constructor looks up each ID under the given root view and assigns the cast
 * result straight into the holder's package-private fields. unbind sets them all back to null and
 * drops the target, so a binding can be cleared only once.
 */
package com.zentania.android.qa.detail;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.github.ybq.android.spinkit.SpinKitView;

public class ViewHolderAnswer_ViewBinding<T extends ViewHolderAnswer> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws an exception naming the field when the ID is absent from source or the view
   * has another type, so a layout missing any of these thirteen views cannot be bound.
   */
  @UiThread
  public ViewHolderAnswer_ViewBinding(T target, View source) {
    this.target = target;

    target.expertAvatar = Utils.findRequiredViewAsType(source, R.id.expertAvatar, "field 'expertAvatar'", ImageView.class);
    target.expertName = Utils.findRequiredViewAsType(source, R.id.expertName, "field 'expertName'", TextView.class);
    target.expertPosition = Utils.findRequiredViewAsType(source, R.id.expertPosition, "field 'expertPosition'", TextView.class);
    target.audioWave = Utils.findRequiredViewAsType(source, R.id.audioWave, "field 'audioWave'", ImageView.class);
    target.audioTime = Utils.findRequiredViewAsType(source, R.id.audioTime, "field 'audioTime'", TextView.class);
    target.thankButtonLayout = Utils.findRequiredView(source, R.id.thankButtonLayout, "field 'thankButtonLayout'");
    target.audioDivider = Utils.findRequiredView(source, R.id.audioDivider, "field 'audioDivider'");
    target.praiseLayout = Utils.findRequiredView(source, R.id.praiseLayout, "field 'praiseLayout'");
    target.praise = Utils.findRequiredViewAsType(source, R.id.praise, "field 'praise'", TextView.class);
    target.answerTime = Utils.findRequiredViewAsType(source, R.id.answerTime, "field 'answerTime'", TextView.class);
    target.audioAnswer = Utils.findRequiredViewAsType(source, R.id.audioAnswer, "field 'audioAnswer'", ViewGroup.class);
    target.priceTag = Utils.findRequiredViewAsType(source, R.id.priceTag, "field 'priceTag'", TextView.class);
    target.spinLoad = Utils.findRequiredViewAsType(source, R.id.spinLoad, "field 'spinLoad'", SpinKitView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws because target was cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.expertAvatar = null;
    target.expertName = null;
    target.expertPosition = null;
    target.audioWave = null;
    target.audioTime = null;
    target.thankButtonLayout = null;
    target.audioDivider = null;
    target.praiseLayout = null;
    target.praise = null;
    target.answerTime = null;
    target.audioAnswer = null;
    target.priceTag = null;
    target.spinLoad = null;

    this.target = null;
  }
}

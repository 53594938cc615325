/*
 * Connects a VHSpecialTopic to its layout: the constructor looks up the twelve views by id and
 * stores them in the holder's fields, and unbind clears them all. Lookups that fail throw at
 * construction time, and unbind works once only.
 */
package com.zentania.android.home.main.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.daldaza.widget.AutoResizeTextView;

public class VHSpecialTopic_ViewBinding<T extends VHSpecialTopic> implements Unbinder {
  /**
   * Holder whose fields are filled; null once unbind has run.
   */
  protected T target;

  @UiThread
  public VHSpecialTopic_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent from source, and the quoted field name goes
    // into that error message.
    target.topic1 = Utils.findRequiredView(source, R.id.topicOne, "field 'topic1'");
    // The AsType variant also casts the found view to the given class and reports a wrong type
    // using the same field name.
    target.topicImage1 = Utils.findRequiredViewAsType(source, R.id.topicImageOne, "field 'topicImage1'", ImageView.class);
    target.shade1 = Utils.findRequiredView(source, R.id.shadeOne, "field 'shade1'");
    target.topicTitle1 = Utils.findRequiredViewAsType(source, R.id.topicTitleOne, "field 'topicTitle1'", AutoResizeTextView.class);
    target.topic2 = Utils.findRequiredView(source, R.id.topicTwo, "field 'topic2'");
    target.topicImage2 = Utils.findRequiredViewAsType(source, R.id.topicImageTwo, "field 'topicImage2'", ImageView.class);
    target.shade2 = Utils.findRequiredView(source, R.id.shadeTwo, "field 'shade2'");
    target.topicTitle2 = Utils.findRequiredViewAsType(source, R.id.topicTitleTwo, "field 'topicTitle2'", AutoResizeTextView.class);
    target.topic3 = Utils.findRequiredView(source, R.id.topicThree, "field 'topic3'");
    target.topicImage3 = Utils.findRequiredViewAsType(source, R.id.topicImageThree, "field 'topicImage3'", ImageView.class);
    target.shade3 = Utils.findRequiredView(source, R.id.shadeThree, "field 'shade3'");
    target.topicTitle3 = Utils.findRequiredViewAsType(source, R.id.topicTitleThree, "field 'topicTitle3'", AutoResizeTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topic1 = null;
    target.topicImage1 = null;
    target.shade1 = null;
    target.topicTitle1 = null;
    target.topic2 = null;
    target.topicImage2 = null;
    target.shade2 = null;
    target.topicTitle2 = null;
    target.topic3 = null;
    target.topicImage3 = null;
    target.shade3 = null;
    target.topicTitle3 = null;

    // Dropping the reference marks this binding as cleared and releases the holder.
    this.target = null;
  }
}

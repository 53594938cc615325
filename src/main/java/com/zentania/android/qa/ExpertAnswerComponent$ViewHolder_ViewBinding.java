/*
 * Binds each view field of ExpertAnswerComponent.ViewHolder to its view in a layout, and clears
 * those fields again on unbind. The constructor looks up each id under the given source view, and
 * Utils.findRequiredViewAsType checks that the view exists and has the expected class. unbind()
 * sets the same fields back to null. A binding can be cleared only once: after unbind() the stored
 * target is null, so a second call throws IllegalStateException.
 */
package com.zentania.android.qa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ExpertAnswerComponent$ViewHolder_ViewBinding<T extends ExpertAnswerComponent.ViewHolder> implements Unbinder {
  /**
   * Kept until unbind(), which uses its null state to detect a repeated call.
   */
  protected T target;

  @UiThread
  public ExpertAnswerComponent$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is absent or the view has
    // another class, so the layout must contain all fifteen ids.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
    target.mBtnRecord = Utils.findRequiredViewAsType(source, R.id.buttonRecord, "field 'mBtnRecord'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mGrade = Utils.findRequiredViewAsType(source, R.id.grade, "field 'mGrade'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.voice_title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mVoiceTime = Utils.findRequiredViewAsType(source, R.id.voice_time, "field 'mVoiceTime'", TextView.class);
    target.mRecordMessage = Utils.findRequiredViewAsType(source, R.id.record_message, "field 'mRecordMessage'", TextView.class);
    target.mWrapFinish = Utils.findRequiredViewAsType(source, R.id.wraper_finish_record, "field 'mWrapFinish'", LinearLayout.class);
    target.mWrapPreRecord = Utils.findRequiredViewAsType(source, R.id.wraper_pre_record, "field 'mWrapPreRecord'", LinearLayout.class);
    target.mBtnRecodeAngin = Utils.findRequiredViewAsType(source, R.id.btn_record_angin, "field 'mBtnRecodeAngin'", TextView.class);
    target.mFinishRecord = Utils.findRequiredViewAsType(source, R.id.btnFinish, "field 'mFinishRecord'", TextView.class);
    target.mImgRecordRound = Utils.findRequiredViewAsType(source, R.id.img_record_round, "field 'mImgRecordRound'", ImageView.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'mBottomLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() stops here, because the first call clears the target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every field the constructor filled, in the same order.
    target.mAvatar = null;
    target.mBtnRecord = null;
    target.mName = null;
    target.mGrade = null;
    target.mTime = null;
    target.mTitle = null;
    target.mContent = null;
    target.mVoiceTime = null;
    target.mRecordMessage = null;
    target.mWrapFinish = null;
    target.mWrapPreRecord = null;
    target.mBtnRecodeAngin = null;
    target.mFinishRecord = null;
    target.mImgRecordRound = null;
    target.mBottomLayout = null;

    this.target = null;
  }
}

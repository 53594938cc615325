/*
 * Connects the twelve view fields of a VHHomeCourse to views in its row and clears them all in
 * unbind. The fields cover two course slots plus the column name and the divider. The constructor
 * is marked for the UI thread, and unbind works only once.
 */
package com.zentania.android.home.main.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHHomeCourse_ViewBinding<T extends VHHomeCourse> implements Unbinder {
  protected T target;

  @UiThread
  public VHHomeCourse_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id in the inflated layout makes the lookup throw, with the quoted field name in
    // its message.
    target.columnName = Utils.findRequiredViewAsType(source, R.id.columnName, "field 'columnName'", TextView.class);
    // The two layouts and the divider are plain View lookups with no cast. The others are cast to
    // their widget class and throw if the view found has another type.
    target.liveLayout1 = Utils.findRequiredView(source, R.id.liveLayoutOne, "field 'liveLayout1'");
    target.liveImage1 = Utils.findRequiredViewAsType(source, R.id.liveImageOne, "field 'liveImage1'", ImageView.class);
    target.liveTitle1 = Utils.findRequiredViewAsType(source, R.id.liveTitleOne, "field 'liveTitle1'", TextView.class);
    target.liveSpeaker1 = Utils.findRequiredViewAsType(source, R.id.liveSpeakerOne, "field 'liveSpeaker1'", TextView.class);
    target.joinCount1 = Utils.findRequiredViewAsType(source, R.id.joinCountOne, "field 'joinCount1'", TextView.class);
    target.liveLayoutDivider = Utils.findRequiredView(source, R.id.liveLayoutDivider, "field 'liveLayoutDivider'");
    target.liveLayout2 = Utils.findRequiredView(source, R.id.liveLayoutTwo, "field 'liveLayout2'");
    target.liveImage2 = Utils.findRequiredViewAsType(source, R.id.liveImageTwo, "field 'liveImage2'", ImageView.class);
    target.liveTitle2 = Utils.findRequiredViewAsType(source, R.id.liveTitleTwo, "field 'liveTitle2'", TextView.class);
    target.liveSpeaker2 = Utils.findRequiredViewAsType(source, R.id.liveSpeakerTwo, "field 'liveSpeaker2'", TextView.class);
    target.joinCount2 = Utils.findRequiredViewAsType(source, R.id.joinCountTwo, "field 'joinCount2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the holder's references to the row's views.
    target.columnName = null;
    target.liveLayout1 = null;
    target.liveImage1 = null;
    target.liveTitle1 = null;
    target.liveSpeaker1 = null;
    target.joinCount1 = null;
    target.liveLayoutDivider = null;
    target.liveLayout2 = null;
    target.liveImage2 = null;
    target.liveTitle2 = null;
    target.liveSpeaker2 = null;
    target.joinCount2 = null;

    this.target = null;
  }
}

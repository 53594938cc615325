/*
 * Extends the base detail binding with the starLevel, starView and commentCount views of a
 * VHSchoolDetailInfo. The constructor binds the parent's views first and then these three by id,
 * with a type check. unbind calls the parent's unbind before clearing these fields.
 */
package com.zentania.android.school.detail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.evnera.develop.view.RatingBarView;

public class VHSchoolDetailInfo_ViewBinding<T extends VHSchoolDetailInfo> extends VHBaseSchoolDetail_ViewBinding<T> {
  @UiThread
  public VHSchoolDetailInfo_ViewBinding(T target, View source) {
    super(target, source);

    target.starLevel = Utils.findRequiredViewAsType(source, R.id.starLevel, "field 'starLevel'", TextView.class);
    target.starView = Utils.findRequiredViewAsType(source, R.id.starView, "field 'starView'", RatingBarView.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.commentCount, "field 'commentCount'", TextView.class);
  }

  @Override
  public void unbind() {
    // Target is kept in a local before super.unbind(), and the three clears below use that local.
    T target = this.target;

    super.unbind();

    target.starLevel = null;
    target.starView = null;
    target.commentCount = null;

  }
}

/*
 * Fills the rating holder's rating bar, rating text and more area by view id, on top of the base
 * header bindings. On unbind it clears them again, after the base fields are cleared.
 */
package com.zentania.android.recyclerview.section_pro;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.evnera.develop.view.RatingBarView;

public class ViewHolderSectionRating_ViewBinding<T extends ViewHolderSectionRating> extends ViewHolderSection_ViewBinding<T> {
  @UiThread
  public ViewHolderSectionRating_ViewBinding(T target, View source) {
    super(target, source);

    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBarView.class);
    target.ratingText = Utils.findRequiredViewAsType(source, R.id.ratingText, "field 'ratingText'", TextView.class);
    target.moreLayout = Utils.findRequiredViewAsType(source, R.id.moreLayout, "field 'moreLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // Kept in a local because super.unbind nulls this.target, and it throws if the bindings were
    // already cleared.
    T target = this.target;

    super.unbind();

    target.ratingBar = null;
    target.ratingText = null;
    target.moreLayout = null;
  }
}

/*
 * Butter Knife binding for the daily reading holder. The constructor looks up the title, summary
 * and image views in source by id and stores them on the holder; findRequiredViewAsType throws if
 * one is missing or of another type.
 */
package com.zentania.android.home.component;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.TextView;
import android.widget.ImageView;

import com.weltario.bang.R;

// Generated code from Butter Knife. Do not modify!
public class ClassRoomComponent$DailyReadingHolder_ViewBinding<T extends com.zentania.android.home.component.ClassRoomComponent.DailyReadingHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ClassRoomComponent$DailyReadingHolder_ViewBinding(T target, View source) {
    this.target = target;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summary'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  /**
   * Clears the view fields so the holder stops referencing the views.
   */
  @Override public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a second call throws rather than passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.title = null;
    target.summary = null;
    target.imageView = null;
    this.target = null;
  }
}

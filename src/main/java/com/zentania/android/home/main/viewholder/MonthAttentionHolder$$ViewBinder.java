package com.zentania.android.home.main.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.weltario.bang.R;

/**
 * Binds the six row views by id onto the holder's fields; every view is required.
 */
public class MonthAttentionHolder$$ViewBinder<T extends MonthAttentionHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.column_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.column_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.column_name, "field 'name'");
    target.name = finder.castView(view, R.id.column_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.new_flag, "field 'newFlag'");
    target.newFlag = finder.castView(view, R.id.new_flag, "field 'newFlag'");
    view = finder.findRequiredView(source, R.id.column_layout, "field 'columnLayout'");
    target.columnLayout = finder.castView(view, R.id.column_layout, "field 'columnLayout'");
    view = finder.findRequiredView(source, R.id.intro_title_one, "field 'title1'");
    target.title1 = finder.castView(view, R.id.intro_title_one, "field 'title1'");
    view = finder.findRequiredView(source, R.id.intro_title_two, "field 'title2'");
    target.title2 = finder.castView(view, R.id.intro_title_two, "field 'title2'");
  }

  /**
   * Drops all six view references so the holder releases the layout.
   */
  @Override public void unbind(T target) {
    target.icon = null;
    target.name = null;
    target.newFlag = null;
    target.columnLayout = null;
    target.title1 = null;
    target.title2 = null;
  }
}

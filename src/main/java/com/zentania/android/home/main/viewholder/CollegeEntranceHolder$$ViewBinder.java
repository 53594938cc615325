package com.zentania.android.home.main.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.weltario.bang.R;

/**
 * Binds the column views by id; removing an id from the layout makes binding throw.
 */
public class CollegeEntranceHolder$$ViewBinder<T extends com.zentania.android.home.main.viewholder.CollegeEntranceHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.column_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.column_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.column_name, "field 'name'");
    target.name = finder.castView(view, R.id.column_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.new_flag, "field 'newFlag'");
    target.newFlag = finder.castView(view, R.id.new_flag, "field 'newFlag'");
    // columnLayout's measured width is used for the name's maximum width, so it must stay the
    // parent of the name and flag.
    view = finder.findRequiredView(source, R.id.column_layout, "field 'columnLayout'");
    target.columnLayout = finder.castView(view, R.id.column_layout, "field 'columnLayout'");
    view = finder.findRequiredView(source, R.id.intro_title_one, "field 'title1'");
    target.title1 = finder.castView(view, R.id.intro_title_one, "field 'title1'");
    view = finder.findRequiredView(source, R.id.intro_title_two, "field 'title2'");
    target.title2 = finder.castView(view, R.id.intro_title_two, "field 'title2'");
  }

  /**
   * Drops the view references set in bind.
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

/*
 * Binds one ListItem to a row view. It attaches the item presenter's listeners to the row and
 * applies the item's ItemStyle to the row's size, margins, background colour and padding.
 */
package com.zentania.android.base2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zentania.android.recyclerview.ItemStyle;

public class ItemViewHolder<PM extends ItemPresenter> extends RecyclerView.ViewHolder {

  protected PM presenter;
  protected ListItem item;

  public ItemViewHolder(View itemView, PM presenter) {
    super(itemView);
    this.presenter = presenter;
  }

  protected void bindListeners() {
    if (presenter != null) {
      itemView.setOnClickListener(presenter.onStart2());
      itemView.setOnLongClickListener(presenter.getLongClickListener());
    }
  }

  protected void unbindListeners() {
    // Clearing the listeners alone would leave the row clickable, because setting a listener had
    // turned clickability on. The two calls after this turn it off again.
    itemView.setOnClickListener(null);
    itemView.setOnLongClickListener(null);
    itemView.setClickable(false);
    itemView.setLongClickable(false);
  }

  public void bindItem(int position, ListItem item) {
    this.item = item;
    // The row keeps its current layout unless the item has a presenter.
    ItemStyle style = item.getPresenter();
    if (style != null) {
      applyLayoutParams(itemView, style);
    }
  }

  public void applyLayoutParams(View view, ItemStyle style) {
    if (view != null) {
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      // Only positive sizes are applied, so 0 and the negative MATCH_PARENT and WRAP_CONTENT
      // values leave the current width or height unchanged.
      if (style.width > 0) {
        layoutParams.width = style.width;
      }
      if (style.height > 0) {
        layoutParams.height = style.height;
      }
      // Margins need MarginLayoutParams. Other kinds of params keep their size changes but get no
      // margins.
      if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
        ((ViewGroup.MarginLayoutParams) layoutParams) .setMargins (
            style.marginLeft,  style.marginTop,
            style.marginRight, style.marginBottom);
      }

      view.setLayoutParams(layoutParams);
      // The background colour and padding are always set, so a style's zero values overwrite what
      // the layout defined.
      view.setBackgroundColor(style.backgroundColor);
      view.setPadding(style.paddingLeft,  style.paddingTop,
          style.paddingRight, style.paddingBottom);
    }
  }
}

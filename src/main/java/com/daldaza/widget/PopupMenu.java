/*
 * Builds a drop-down menu in a PopupWindow whose content is a vertical LinearLayout with one
 * TextView row per AppTitle.MenuItem. setItems rebuilds all the rows, show anchors the window
 * below a view, and tapping a row closes the window before the listener is called.
 */
package com.daldaza.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltario.bang.R;

import java.util.List;

/**
 * 标题栏弹出菜单：一个PopupWindow，每个菜单项一行（文字或图标），点击后回调并关闭
 */
public class PopupMenu {

    private final Context context;
    private final PopupWindow popupWindow;
    private final LinearLayout itemContainer;

    public PopupMenu(Context context) {
        this.context = context;
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        itemContainer.setBackgroundColor(context.getResources().getColor(R.color.popup_menu_background));
        // The fourth argument makes the window focusable, so it takes key events such as back
        // while it is open.
        popupWindow = new PopupWindow(itemContainer, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // The transparent ColorDrawable gives the window a background, which PopupWindow needs
        // before outside touches can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Replaces the rows with one row per item, in list order.
     */
    public void setItems(List<AppTitle.MenuItem> items, final OnMenuItemSelectedListener listener) {
        // The old rows are removed first, so calling setItems again never duplicates rows.
        itemContainer.removeAllViews();
        int padding = context.getResources().getDimensionPixelSize(R.dimen.popup_menu_item_padding);
        for (final AppTitle.MenuItem item : items) {
            TextView row = new TextView(context);
            row.setPadding(padding, padding, padding, padding);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextColor(context.getResources().getColor(R.color.popup_menu_text));
            // A row can have text, a left icon or both; a null title or an iconResId of 0 leaves
            // that part out.
            if (item.title != null) {
                row.setText(item.title);
            }
            if (item.iconResId > 0) {
                row.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the listener runs, so anything the listener opens
                    // appears with the menu already gone.
                    dismiss();
                    if (listener != null) {
                        listener.onMenuItemSelected(v, item);
                    }
                }
            });
            // With MATCH_PARENT width, every row spans the popup, which is as wide as its widest
            // row.
            itemContainer.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void show(View anchor, int xOffset, int yOffset) {
        // The offsets are pixels from the anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchor, xOffset, yOffset);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface OnMenuItemSelectedListener {
        void onMenuItemSelected(View popView, AppTitle.MenuItem item);
    }
}

/*
 * Supplies the click listeners that the menu and rating header holders attach to their menu view
 * and more area.
 */
package com.zentania.android.recyclerview.section_pro;

import android.view.View;

import com.zentania.android.base2.ItemPresenter;

/**
 * 带有菜单的标题Header的处理程序
 */

public interface SectionMenuHandler extends ItemPresenter {
    void setMenuClickListener(View.OnClickListener l);
    View.OnClickListener getMenuClickListener();

    View.OnClickListener getMoreClickListener();
    void setMoreClickListener(View.OnClickListener listener);
}

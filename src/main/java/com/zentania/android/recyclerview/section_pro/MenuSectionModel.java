/*
 * Section header model whose items render with the menu header holder, so a title row can show a
 * menu label beside the more area. The factory fills the title and menu text from string
 * resources.
 */
package com.zentania.android.recyclerview.section_pro;

import android.content.res.Resources;
import android.support.annotation.StringRes;

import com.zentania.android.base2.DefaultListItem;

public class MenuSectionModel
        extends SectionModel<MenuSectionModel> {

    public MenuSectionModel(String title) {
        super(title);
    }

    /**
     * The whole row is marked not clickable, so ViewHolderSection attaches no row listeners.
     * moreText stays unset, so the holder shows its fallback more label.
     */
    public static MenuSectionModel createMenuSection(
            Resources res, @StringRes int titleRes, @StringRes int menuRes) {
        String title = res.getString(titleRes);
        MenuSectionModel model = new MenuSectionModel(title);
        model.clickable = false;
        model.moreVisible = true;
        model.menuText = res.getString(menuRes);
        model.menuVisible = true;
        return model;
    }

    @Override
    public DefaultListItem toItem() {
        return new DefaultListItem(ViewHolderSectionMenu.viewType2, this);
    }
}

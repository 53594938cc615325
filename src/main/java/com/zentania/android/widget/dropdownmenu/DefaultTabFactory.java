/*
 * Builds plain DropDownMenuTab views, which show a title and react to the menu's open state, plus
 * the same fixed-width coloured divider as the arrow factory. DropDownMenu falls back to it when
 * tabs are set without a factory.
 */
package com.zentania.android.widget.dropdownmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zentania.android.recyclerview.ItemStyle;
import com.zentania.android.recyclerview.image.ImageStyle;
import com.zentania.android.recyclerview.text.TextStyle;

public class DefaultTabFactory implements DropDownMenu.ViewFactory {
    @Override
    public View createTab(Context context, MenuTab menuTab, ItemStyle tabStyle, TextStyle textStyle,
                          ImageStyle iconStyle) {
        DropDownMenuTab tab = new DropDownMenuTab(context);
        // The text and icon styles are ignored. Only the tab height comes from the shared
        // ItemStyle, and width 0 with weight 1 splits the row equally.
        tab.setLayoutParams(new LinearLayout.LayoutParams(0, tabStyle.height, 1));
        tab.setTitle(menuTab.title);
        return tab;
    }

    @Override
    public View createDivider(Context context, ItemStyle dividerStyle) {
        View view = new View(context);

        view.setLayoutParams(new LinearLayout.LayoutParams(dividerStyle.width, ViewGroup.LayoutParams
                .MATCH_PARENT));
        view.setBackgroundColor(dividerStyle.backgroundColor);
        return view;
    }
}

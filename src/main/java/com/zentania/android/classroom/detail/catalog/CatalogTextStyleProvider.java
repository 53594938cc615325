/*
 * Item presenter that, on setContext, resolves one TextColors from resources, with text_C4 for
 * normal titles and text_C1 for the selected one. getTextStyle returns null until setContext has
 * run, and each later call replaces the object.
 */
package com.zentania.android.classroom.detail.catalog;

import android.content.Context;

import com.weltario.bang.R;
import com.zentania.android.base2.ItemPresenterImpl;

public class CatalogTextStyleProvider extends ItemPresenterImpl implements CatalogStyleProvider {

    TextColors textStyle;

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        textStyle = new TextColors();
        textStyle.normalColor = resources.getColor(R.color.text_C4);
        textStyle.selectedColor = resources.getColor(R.color.text_C1);
    }

    @Override
    public TextColors getTextStyle() {
        return textStyle;
    }
}

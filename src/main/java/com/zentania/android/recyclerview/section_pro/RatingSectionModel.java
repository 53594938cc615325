/*
 * Section header model carrying a rating as a string, rendered by the rating header holder, which
 * parses that string as a float to fill a rating bar.
 */
package com.zentania.android.recyclerview.section_pro;

import android.content.res.Resources;
import android.support.annotation.StringRes;

import com.zentania.android.base2.DefaultListItem;

public class RatingSectionModel
        extends SectionModel<RatingSectionModel> {
    /**
     * Must be null, empty or a number that Float.parseFloat accepts, such as "4.5"; any other text
     * throws while the row is bound.
     */
    public String rating;

    public RatingSectionModel(String title) {
        super(title);
    }

    public static RatingSectionModel createRating(
            Resources res, @StringRes int titleRes, @StringRes int menuRes) {
        String title = res.getString(titleRes);
        RatingSectionModel model = new RatingSectionModel(title);
        model.moreVisible = true;
        model.moreText = res.getString(menuRes);
        model.clickable = true;
        return model;
    }

    public RatingSectionModel setRating(String rating) {
        this.rating = rating;
        return this;
    }

    @Override
    public DefaultListItem toItem() {
        DefaultListItem item =
                new DefaultListItem(ViewHolderSectionRating.viewType3, this);
        return item;
    }
}

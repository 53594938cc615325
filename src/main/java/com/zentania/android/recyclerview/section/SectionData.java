/*
 * Describes one section header row: its title, icon, optional more label, top line, click and
 * target page settings. It also serves as its own SectionDataSource. The static helpers build
 * spacing styles for section titles, with the second adding bottom padding to the first.
 */
package com.zentania.android.recyclerview.section;

import android.content.res.Resources;
import android.support.annotation.DrawableRes;

import com.weltario.bang.R;
import com.zentania.android.base.SpacingBuilder;
import com.zentania.android.recyclerview.RecyclerAdapterBase;
import com.zentania.android.recyclerview.TypedItem;

/**
 * 不推荐的
 */
@Deprecated
public class SectionData extends TypedItem implements SectionDataSource, Cloneable {
    public String title;
    @DrawableRes
    public int iconRes;
    public String moreText;
    public String hint;
    public String subtitle;
    public boolean moreVisible;
    public boolean topLineVisible;
    public boolean clickable;
    /** Kind of the section (e.g. the classroom tab it opens) and the page a click on it opens. */
    public String type;
    public String url;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * New sections show the more label, hide the top line and are clickable; iconRes stays 0,
     * which SectionHolder treats as no icon.
     */
    public SectionData(String title) {
        super(RecyclerAdapterBase.TYPE_LINEAR);

        this.title = title;
        moreVisible = true;
        topLineVisible = false;
        clickable = true;
    }

    @Override
    public SectionData getSectionData() {
        return this;
    }

    public SectionData copy() throws CloneNotSupportedException {
        // Shallow copy through super.clone(); the String and primitive fields declared here are
        // copied by value, so assigning a field on one copy leaves the other alone.
        return (SectionData) super.clone();
    }

    public static SpacingBuilder createTitleStyle(Resources resources) {
        // Starts from the large padded preset, then overrides text color and size, left margin,
        // top padding and icon.
        SpacingBuilder builder = SpacingBuilder.paddedLarge(resources);
        builder.textColor = resources.getColor(R.color.course_info_title);
        builder.textSize = resources.getDimensionPixelSize(R.dimen.text_T3);
        builder.marginLeft = resources.getDimensionPixelSize(R.dimen.section_title_margin_left);
        builder.paddingTop = resources.getDimensionPixelSize(R.dimen.course_info_padding_top);
        builder.iconRes = R.drawable.shape_ic_related_thread;
        return builder;
    }

    public static SpacingBuilder createSectionStyle(Resources resources) {
        SpacingBuilder builder = createTitleStyle(resources);
        builder.paddingBottom = resources.getDimensionPixelSize(R.dimen.course_info_section_title_padding_bottom);
        return builder;
    }
}

/*
 * Holds the display and link state of one section header row and builds list items from it for
 * ViewHolderSection and its subclasses. Setters return the concrete subtype T, so chained calls
 * keep subclass methods. The static factories preset the visibility and click flags for common
 * header kinds. Shallow clones let withTitleFrom and withTitleAndLink derive a new item without
 * touching the model of the item passed in. openLink starts a browser screen when linkType is the
 * web type.
 */
package com.zentania.android.recyclerview.section_pro;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.zentania.android.base.SpacingBuilder;
import com.zentania.android.base2.DefaultListItem;

public class SectionModel<T extends SectionModel> implements Cloneable {
    public String title;
    @DrawableRes public int iconRes;
    public String secondaryText;
    public String moreText;
    public boolean moreVisible;
    public boolean topLineVisible;
    /**
     * This is the only flag with a field initializer; among the factories, only createHeader turns
     * it off.
     */
    public boolean bottomLineVisible = true;

    public String menuText;
    public boolean menuVisible;
    public String linkType;
    public String url;
    public boolean clickable;

    public final static String TYPE_WEB = "web";

    /**
     * Delegates to copy, which returns Object.clone's field-by-field copy, so the String fields
     * are shared rather than duplicated.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Defaults: more area shown, top line hidden, row clickable, and bottom line shown through its
     * initializer. iconRes stays 0, which the holder treats as no icon.
     */
    public SectionModel(String title) {
        this.title = title;
        this.moreVisible = true;
        this.topLineVisible = false;
        this.clickable = true;
    }

    public SectionModel setMoreVisible(boolean moreVisible) {
        this.moreVisible = moreVisible;
        return this;
    }

    public T setLinkType(String linkType) {
        this.linkType = linkType;
        return (T) this;
    }

    public T useWebType() {
        this.linkType = TYPE_WEB;
        return (T) this;
    }

    public T setUrl(String url) {
        this.url = url;
        return (T) this;
    }

    public SectionModel copy() throws CloneNotSupportedException {
        return (SectionModel) super.clone();
    }

    public T setMenuVisible(boolean menuVisible) {
        this.menuVisible = menuVisible;
        return (T) this;
    }

    public T setMenuText(String menuText) {
        this.menuText = menuText;
        return (T) this;
    }

    public T setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
        return (T) this;
    }

    public T setClickable(boolean clickable) {
        this.clickable = clickable;
        return (T) this;
    }

    /**
     * Returns whether the link type was recognised, not whether anything opened. With linkType
     * "web" and an empty url it returns true and starts nothing; with any other type, or null, it
     * returns false.
     */
    public boolean openLink(Context context) {
        boolean matched = false;
        if (TYPE_WEB.equals(linkType)) {
            matched = true;
            if (!TextUtils.isEmpty(url)) {
                BrowserActivity.BrowserIntentBuilder builder =
                        new BrowserActivity.BrowserIntentBuilder(
                                context, url);
                builder.start();
            }
        }
        return matched;
    }

    // 带padding底部
    public static SpacingBuilder createStyleWithBottomPadding(
            Resources res) {
        // Builds on createStyle and only adds bottom padding, so every other style value matches
        // the plain header style.
        SpacingBuilder builder = createStyle(res);
        builder.paddingBottom = res.getDimensionPixelSize(
                R.dimen.course_info_section_title_padding_bottom);
        return builder;
    }

    /**
     * Starts from SpacingBuilder.paddedLarge and overrides text color, text size, left margin, top
     * padding and icon from resources. createHeader passes the result to setPresenter, and
     * ViewHolderSection.bindItem reads it back as an ItemStyle.
     */
    public static SpacingBuilder createStyle(Resources res) {
        SpacingBuilder builder = SpacingBuilder.paddedLarge(res);
        builder.textColor = res.getColor(R.color.course_info_title);
        builder.textSize = res.getDimensionPixelSize(R.dimen.text_T3);
        builder.marginLeft = res.getDimensionPixelSize(R.dimen.section_title_margin_left);
        builder.paddingTop = res.getDimensionPixelSize(R.dimen.course_info_padding_top);
        builder.iconRes = R.drawable.shape_ic_related_thread;
        return builder;
    }

    public static DefaultListItem createWithIcon(Resources res,
            @StringRes int titleRes, @DrawableRes int icon) {
        String title = res.getString(titleRes);
        SectionModel model = new SectionModel(title);
        model.clickable = false;
        model.moreVisible = false;
        model.iconRes = icon;
        return new DefaultListItem(ViewHolderSection.viewType, model);
    }

    public static SectionModel createWithMoreText(Resources res,
            @StringRes int titleRes, @StringRes int moreText) {

        String title = res.getString(titleRes);
        SectionModel model = new SectionModel(title);
        model.clickable = true;
        model.moreVisible = true;
        model.moreText = res.getString(moreText);
        return model;
    }

    public static DefaultListItem createTitleOnly(String title) {
        SectionModel model = new SectionModel(title);
        model.moreVisible = false;
        model.clickable = false;
        DefaultListItem item =
                new DefaultListItem(ViewHolderSection.viewType, model);
        return item;
    }

    /**
     * Returns a new item whose model is a fresh copy with the title replaced, so the source item's
     * model is left alone. If a clone throws, the trace is printed and the result is null when
     * item.copy failed, or the item copy with its data unchanged when the model copy failed.
     */
    public static DefaultListItem withTitleFrom(DefaultListItem item,
            Resources res, @StringRes int stringRes) {
        DefaultListItem copy = null;
        try {
            copy = item.copy();
            // The model is cloned on its own, so setting the title below cannot reach the model
            // held by the source item, whatever item.copy does with its data.
            SectionModel model = (SectionModel) ((SectionModel)copy.getData()).copy();
            model.title = res.getString(stringRes);
            copy.data = model;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

    /**
     * Returns a shallow copy of the item's model. If cloning throws, the item's own model is
     * returned instead, so later edits would change the item itself.
     */
    public static SectionModel copyOf(DefaultListItem item) {
        SectionModel model = (SectionModel)item.getData();
        try {
            model = (SectionModel) model.copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return model;
    }

    public T setTitle(Resources res, @StringRes int titleRes) {
        this.title = res.getString(titleRes);
        return (T) this;
    }


    public T setBottomLineVisible(boolean bottomLineVisible) {
        this.bottomLineVisible = bottomLineVisible;
        return (T) this;
    }

    /**
     * Subclasses override this to choose their own view type; the base uses
     * ViewHolderSection.viewType.
     */
    public DefaultListItem toItem() {
        return DefaultListItem.ofTypeAndData(
                ViewHolderSection.viewType, this);
    }

    /**
     * Follows the same copy-then-edit steps as withTitleFrom, and also replaces linkType and url
     * on the copied model.
     */
    public static DefaultListItem withTitleAndLink(DefaultListItem item,
            Resources res, @StringRes int stringRes, String linkType, String url) {
        DefaultListItem copy = null;
        try {
            copy = item.copy();
            SectionModel model = (SectionModel) ((SectionModel)copy.getData()).copy();
            model.title = res.getString(stringRes);
            model.linkType = linkType;
            model.url = url;
            copy.data = model;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

    /**
     * Unlike createWebLink, this returns a ready item and accepts any link type, though openLink
     * acts only on the web type.
     */
    public static DefaultListItem createLink(String title,
            String type, String url) {
        SectionModel model = new SectionModel(title);
        model.linkType = type;
        model.url = url;
        model.moreVisible = true;
        model.topLineVisible = false;
        model.clickable = true;
        return new DefaultListItem(ViewHolderSection.viewType, model);
    }

    public static SectionModel createWebLink(String title,
             String url) {
        SectionModel model = new SectionModel(title);
        model.linkType = TYPE_WEB;
        model.url = url;
        model.moreVisible = true;
        model.topLineVisible = false;
        model.clickable = true;
        return model;
    }

    /**
     * Builds a title-only header with a fixed icon, no lines, no more area and no click handling,
     * styled through createStyle set as the item's presenter.
     */
    public static DefaultListItem createHeader(Resources res,
            @StringRes int stringRes) {
        SectionModel model = new SectionModel(res.getString(stringRes));
        model.iconRes = R.drawable.shape_ic_related_thread;
        model.clickable = false;
        model.topLineVisible = false;
        model.moreVisible = false;
        model.bottomLineVisible = false;
        return DefaultListItem.ofTypeAndData(
                ViewHolderSection.viewType, model)
                .setPresenter(createStyle(res));
    }
}

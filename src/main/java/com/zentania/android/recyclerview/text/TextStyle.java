/*
 * Visual settings for a text row, adding typeface, line limit, line spacing, indent and background
 * resource to inherited spacing, color and size fields. createDefault fills a style from
 * resources; the setters resolve ids at once and return this for chaining. Every copy path ends in
 * copy3. A style is its own TextStyleProvider.
 */
package com.zentania.android.recyclerview.text;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;

import com.weltario.bang.R;
import com.zentania.android.base.SpacingBuilder;
import com.zentania.android.recyclerview.ItemStyle;

public class TextStyle extends SpacingBuilder implements TextStyleProvider, Cloneable {

    public int typefaceStyle;
    /**
     * Zero leaves line limit and ellipsizing untouched in ViewHolderText.
     */
    public int maxLines;
    /**
     * Extra pixels per line; ViewHolderText applies it only when positive.
     */
    public float lineSpacing;
    /**
     * Shows or hides the left indent view in ViewHolderText.
     */
    public boolean paddingVisible;

    public ColorStateList textColors;
    /**
     * Background resource for the text view; zero means none is set.
     */
    public int backgroundRes;

    public static TextStyle createDefault(Resources res) {
        TextStyle style = new TextStyle();
        style.backgroundColor = res.getColor(R.color.background_content);

        style.backgroundRes = R.color.bang_recent_list_item_color;
        style.applyPaddingLarge(res);
        style.setTextSize(res, R.dimen.text_T2);
        style.setColor(res, R.color.text_C4);
        style.setTypefaceStyle(Typeface.NORMAL);
        style.lineSpacing = res.getDimensionPixelSize(R.dimen.class_audio_line_space);
        return style;
    }

    // clone  support
    @Override
    public SpacingBuilder copy2() throws CloneNotSupportedException {
        return copy3();
    }

    @Override
    public ItemStyle copy() throws CloneNotSupportedException {
        return copy3();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy3();
    }

    /**
     * The cast holds only when SpacingBuilder.copy2 returns an instance of the runtime class.
     */
    public TextStyle copy3() throws CloneNotSupportedException {
        TextStyle s = (TextStyle) super.copy2();
        return s;
    }

    public TextStyle() {
    }

    @Override
    public TextStyle getStyle() {
        return this;
    }

    /**
     * Resolves the id to one color now; the unchecked cast to T lets subclass chains keep their
     * type.
     */
    public <T extends TextStyle> T setColor(Resources res, @ColorRes int id) {
        textColor = res.getColor(id);
        return (T) this;
    }

    public <T extends TextStyle> T setTextSize(Resources res, @DimenRes int id) {
        textSize = res.getDimensionPixelSize(id);
        return (T) this;
    }

    public <T extends TextStyle> T setTypefaceStyle(int value) {
        this.typefaceStyle = value;
        return (T) this;
    }
}

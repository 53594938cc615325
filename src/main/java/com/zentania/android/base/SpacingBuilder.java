/*
 * ItemStyle subclass with factories for common row styles: horizontal padding from the
 * activity_padding dimensions, or a fixed-height colored space or divider. The chainable setters
 * overwrite the left/right or top/bottom padding as a pair and return this under the caller's
 * inferred type. Copying goes through ItemStyle.copy, cast to SpacingBuilder.
 */
package com.zentania.android.base;

import android.content.res.Resources;
import android.support.annotation.DimenRes;
import android.util.TypedValue;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.zentania.android.recyclerview.ItemStyle;

public class SpacingBuilder extends ItemStyle {

    /**
     * Icon drawn beside a section title (0 for none).
     */
    public int iconRes;

    /**
     * copy and clone both return copy2, so the two give the same kind of object.
     */
    @Override
    public ItemStyle copy() throws CloneNotSupportedException {
        return copy2();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy2();
    }

    /**
     * The cast needs super.copy() to return a SpacingBuilder; otherwise it throws
     * ClassCastException.
     */
    public SpacingBuilder copy2() throws CloneNotSupportedException {
        return (SpacingBuilder) super.copy();
    }

    public static SpacingBuilder padded(Resources resources){
        SpacingBuilder builder = new SpacingBuilder();
        builder.paddingLeft = builder.paddingRight = resources.getDimensionPixelSize(R.dimen.activity_padding);
        return builder;
    }

    public static SpacingBuilder paddedLarge(Resources resources){
        SpacingBuilder builder = new SpacingBuilder();
        builder.paddingLeft = builder.paddingRight = resources.getDimensionPixelSize(R.dimen.activity_padding_10);
        return builder;
    }

    public static SpacingBuilder spaced(Resources resources){
        SpacingBuilder builder = new SpacingBuilder();
        builder.height = resources.getDimensionPixelSize(R.dimen.space);
        builder.backgroundColor = resources.getColor(R.color.space);
        return builder;
    }

    public static SpacingBuilder withDivider(Resources resources){
        SpacingBuilder builder = new SpacingBuilder();
        builder.height = resources.getDimensionPixelSize(R.dimen.divider);
        builder.backgroundColor = resources.getColor(R.color.divider);
        return builder;
    }

    /**
     * T is inferred at the call site and the cast is unchecked, so assigning the result to an
     * unrelated SpacingBuilder subclass fails there with ClassCastException.
     */
    public <T extends SpacingBuilder> T applyPaddingLarge(Resources resources){
        paddingLeft = paddingRight = resources.getDimensionPixelSize(R.dimen.activity_padding_10);
        return (T)this;
    }

    public <T extends SpacingBuilder> T setPaddingDp(int px) {
        // Converts dp to px through the application's display metrics, not through a passed
        // Resources. For example, 16 at density 2.0 gives 32, and any fraction is dropped by the
        // int cast.
        paddingLeft = paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                px, BangApplication.getInstance().getResources().getDisplayMetrics());
        return (T)this;
    }

    public <T extends SpacingBuilder> T setInset(Resources resources, @DimenRes int dimenId) {
        // Vertical counterpart of the padding setters: top and bottom are set together from one
        // dimension resource.
        paddingTop = paddingBottom = resources.getDimensionPixelSize(dimenId);
        return (T)this;
    }

    public <T extends SpacingBuilder> T setInsetDp(int px) {
        paddingTop = paddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                px, BangApplication.getInstance().getResources().getDisplayMetrics());
        return (T)this;
    }
}

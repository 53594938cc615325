/*
 * Clickable text span that, on tap, passes its stored context and URL to JzbUrlJump.jump. When
 * drawn, it applies an optional custom color and an underline that is on by default.
 */
package com.zentania.android.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zentania.android.util.JzbUrlJump;

public class UrlClickableSpan extends ClickableSpan {

    private Context context;
    private String url;
    /**
     * Zero means no custom color, and updateDrawState then keeps the paint's current color, so a
     * color value of 0 can't be applied.
     */
    private int textColor = 0;
    private boolean underlined = true;

    public UrlClickableSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        JzbUrlJump.jump(context, url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (textColor != 0) {
            ds.setColor(textColor);
        }
        ds.setUnderlineText(underlined);
    }

    /**
     * Read in updateDrawState, so the new value shows only when the span is next drawn.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }
}

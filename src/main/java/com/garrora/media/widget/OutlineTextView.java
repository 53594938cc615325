/*
 * Draws its text with an outline by laying it out twice, first with a stroke paint and then with a
 * fill paint on top, both centred. The stroke width and color come from setShadowLayer, which uses
 * the radius as the width. Each setter that changes size, color, typeface or shadow rebuilds both
 * paints through initPaints. Measuring uses the stroke paint and adds 2 × strokeWidth + 1 pixels
 * to any dimension that is not given exactly.
 */
package com.garrora.media.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

@SuppressLint("DrawAllocation")
public class OutlineTextView extends TextView {

    /**
     * Only setOutlineText updates this copy; measureWidth reads the view's current text, so text
     * set through setText is measured too.
     */
    private String text = "";

    /**
     * Holds the stroke paint's ascent from the last measureHeight call; it is zero or negative.
     */
    private int ascent = 0;
    /**
     * Stays 0 (transparent, no width) until setShadowLayer is called, so by default the stroke
     * pass draws nothing visible.
     */
    private int  strokeColor;
    private int textColor;
    private float strokeWidth;
    private TextPaint strokePaint;
    private TextPaint fillPaint;

    /**
     * No setter changes these; both StaticLayouts and the measuring layout use them, so the stroke
     * and fill lines stay aligned.
     */
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private boolean includePad = true;


    public OutlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public OutlineTextView(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Both paints are rebuilt from the view's current text size and typeface, so each setter calls
     * this after its super call has stored the new value.
     */
    private void initPaints() {
        fillPaint = new TextPaint();
        fillPaint.setAntiAlias(true);
        fillPaint.setTextSize(getTextSize());
        fillPaint.setColor(textColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setTypeface(this.getTypeface());

        strokePaint = new TextPaint();
        strokePaint.setAntiAlias(true);
        strokePaint.setTextSize(getTextSize());
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTypeface(this.getTypeface());
        strokePaint.setStrokeWidth(strokeWidth);
    }


    public void setOutlineText(String value) {
        super.setText(value);
        // value must not be null; super.setText would accept null, but toString here would throw
        // NullPointerException.
        text = value.toString();
        requestLayout();
        invalidate();
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        requestLayout();
        invalidate();
        initPaints();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Unlike the one-argument overload, this one does not request a new layout or redraw
        // itself.
        initPaints();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        textColor = color;
        invalidate();
        initPaints();
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        super.setShadowLayer(radius, dx, dy, color);
        // The shadow radius becomes the stroke width, so a radius of 2 gives a 2 px stroke and
        // adds 5 px to each non-exact measured dimension.
        strokeWidth = radius;
        strokeColor = color;
        requestLayout();
        invalidate();
        initPaints();
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(tf, style);
        requestLayout();
        invalidate();
        initPaints();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        requestLayout();
        invalidate();
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so TextView's own text and shadow drawing does not happen;
        // only these two layers appear.
        StaticLayout layout = new StaticLayout(this.getText(), strokePaint, this.getWidth(), Layout.Alignment.ALIGN_CENTER, lineSpacingMultiplier,
                lineSpacingExtra, includePad);

        layout.draw(canvas);

        // The fill color is read on every draw, so color-state changes show up even though
        // textColor is stored only in setTextColor.
        fillPaint.setColor(getCurrentTextColor());
        layout = new StaticLayout(this.getText(), fillPaint, this.getWidth(), Layout.Alignment.ALIGN_CENTER, lineSpacingMultiplier,
                lineSpacingExtra, includePad);

        layout.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This layout is built at the measured width only to count wrapped lines for the height.
        StaticLayout layout = new StaticLayout(this.getText(), strokePaint, measureWidth(widthMeasureSpec), Layout.Alignment.ALIGN_CENTER, lineSpacingMultiplier,
                lineSpacingExtra, includePad);

        // With strokeWidth 2 this is (int)(4 + 1) = 5 px, added to each dimension whose mode is
        // not EXACTLY.
        int spacingFix = (int) (strokeWidth * 2 + 1);

        // For an unconstrained spec, text that measures 120 px including padding gets width 120 +
        // 5 = 125.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? measureWidth(widthMeasureSpec)
                : measureWidth(widthMeasureSpec) + spacingFix;
        // One line's height times the wrapped line count; an EXACTLY spec is used as given.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? measureHeight(heightMeasureSpec)
                : measureHeight(heightMeasureSpec) * layout.getLineCount() + spacingFix;

        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Measure the text
            result = (int) strokePaint.measureText(getText().toString()) + getPaddingLeft() + getPaddingRight();

            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * Returns one line's height plus vertical padding; onMeasure multiplies it by the line count.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Updated on every call, including when the spec is EXACTLY and the value is not used.
        ascent = (int) strokePaint.ascent();

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Measure the text (beware: ascent is a negative number)
            result = (int) (-ascent + strokePaint.descent()) + getPaddingTop() + getPaddingBottom();
            // The cap applies to the single-line value, before onMeasure multiplies it by the line
            // count.
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}

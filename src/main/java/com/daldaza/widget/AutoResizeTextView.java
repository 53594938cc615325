package com.daldaza.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shrinks the text one pixel at a time until its wrapped height fits. The floor is maxTextSize,
 * and the text can be cut with "..." when even the floor does not fit.
 */
public class AutoResizeTextView extends TextView {
    private static final String TAG = AutoResizeTextView.class.getSimpleName();
    private static final String ELLIPSIS = "...";

    public interface OnTextResizeListener {
        public void onTextResize(TextView textView, float oldSize, float newSize);
    }

    // Minimum text size for this text view
    public static final float MIN_TEXT_SIZE = 14;

    // Interface for resize notifications
    private OnTextResizeListener textResizeListener;

    // Whether the text view's text has changed
    private boolean textChanged = false;

    // Whether the text is ellipsized when it still doesn't fit at the smallest size
    private boolean enableSizeCache = true;

    /**
     * minTextSize only raises the starting size. maxTextSize is the lower bound for shrinking, in
     * px (14 by default), because it is compared with getTextSize values.
     */
    private float minTextSize = 0;
    private float maxTextSize = MIN_TEXT_SIZE;

    // Various values comming from attributes or system info
    private float baseTextSize = getTextSize();
    /**
     * Field initializers run after the TextView constructor, so these pick up the size from XML or
     * style. initialTextSize is never updated later.
     */
    private float initialTextSize = getTextSize();
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingAdd = 0.0f;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
            final int before, final int after) {
        // 重置字号大小
        textChanged = true;
        // setText inside the TextView constructor calls this before the field initializers run.
        // baseTextSize is still 0 then, so resetTextSize does nothing.
        resetTextSize();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // This only flags a refit; the refit itself happens in onLayout.
        if (w != oldw || h != oldh) {
            textChanged = true;
        }
    }

    /**
     * Set the listener for text resize
     * 
     * @param onTextResizeListener
     */
    public void setOnTextResizeListener(final OnTextResizeListener onTextResizeListener) {
        textResizeListener = onTextResizeListener;
    }

    /**
     * Set the text size of the text and keep it as the baseTextSize
     */
    @Override
    public void setTextSize(final float size) {
        super.setTextSize(size);
        // getTextSize is in px, so baseTextSize is stored in px whatever unit was passed.
        baseTextSize = getTextSize();
    }

    /**
     * Set the text size of the text and keep it as the baseTextSize
     */
    @Override
    public void setTextSize(final int unit, final float size) {
        super.setTextSize(unit, size);
        baseTextSize = getTextSize();
    }

    @Override
    public void setLineSpacing(final float add, final float mult) {
        super.setLineSpacing(add, mult);
        lineSpacingMultiplier = mult;
        lineSpacingAdd = add;
    }

    /**
     * @param _minTextSize the minTextSize to set
     */
    public void setMinTextSize(final float _minTextSize) {
        minTextSize = _minTextSize;
        requestLayout();
        invalidate();
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * @param _maxTextSize the maxTextSize to set
     */
    public void setMaxTextSize(final float _maxTextSize) {
        maxTextSize = _maxTextSize;
        requestLayout();
        invalidate();
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * Set whether the text is ellipsized when it still doesn't fit at the smallest size.
     * 
     * @param enabled
     */
    public void setEnableSizeCache(final boolean enabled) {
        enableSizeCache = enabled;
    }

    public boolean isEnableSizeCache() {
        return enableSizeCache;
    }

    /**
     * 调整baseTextSize或者minTextSize
     */
    public void resetTextSize() {
        if (baseTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
            // minTextSize is overwritten with baseTextSize, so a value from setMinTextSize lasts
            // only until the next text change.
            minTextSize = baseTextSize;
        }
    }

    /**
     * Refit the text when the layout or the text has changed
     */
    @Override
    protected void onLayout(
            final boolean changed,
            final int l,
            final int t,
            final int r,
            final int b) {
        final Drawable[] drawables = getCompoundDrawables();
        int rightDrawableWidth = 0;

        if (drawables[2] != null) {
            final Rect bounds = drawables[2].getBounds();
            rightDrawableWidth = bounds.right - bounds.left;
        }

        if (changed || textChanged) {
            final int innerWidth = r - l - getCompoundPaddingLeft() - getCompoundPaddingRight();
            final int innerHeight = b - t - getCompoundPaddingBottom() - getCompoundPaddingTop();

            refitText(innerWidth, innerHeight);
        }

        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Resize the text size with default width and height
     */
    public void refitText() {
        final int height = getHeight() - getPaddingBottom() - getPaddingTop();
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();

        refitText(width, height);
    }

    /**
     * Resize the text size with specified width and height, when it's too small, we would display
     * the ellipsis('...')
     * 
     * @param width
     * @param height
     */
    public void refitText(final int width, final int height) {
        // Skips the refit until the view has a size and a base text size.
        if (width <= 0 || height <= 0 || baseTextSize == 0) {
            return;
        }
        
        final CharSequence text = getText();
        if (text == null || text.length() == 0) {
            return;
        }

        final TextPaint measurePaint = new TextPaint(getPaint());
        // This measures with a copy of the view's paint. If the unwrapped text plus padding fits
        // the measured width, nothing changes and textChanged stays set.
        measurePaint.setTextSize(initialTextSize);
        final float xPadding = getCompoundPaddingLeft() + getCompoundPaddingRight();
        final float realWidth = measurePaint.measureText(text.toString()) + xPadding;
        final float viewWidth = getMeasuredWidth();
        if (realWidth <= viewWidth) {
            return;
        }

        // Get the paint from the inner text view
        final TextPaint textPaint = getPaint();

        // Store the initial size
        final float initialTextSize = textPaint.getTextSize();
        // This local shadows the field and holds the paint's current size. It is
        // reported to the listener as the old size.
        float targetTextSize = initialTextSize;
        if (minTextSize > 0) {
            // resetTextSize makes minTextSize equal baseTextSize, so the start is usually
            // baseTextSize.
            targetTextSize = Math.max(baseTextSize, minTextSize);
        } else {
            targetTextSize = baseTextSize;
        }

        // Get the required text height
        int textHeight = getTextHeightForSize(text, textPaint, width, targetTextSize);

        // Until we either fit within our text view
        // or we have reached our min values
        while (textHeight > height && targetTextSize > maxTextSize) {
            // Reduce the text size
            targetTextSize = Math.max(targetTextSize - 1, maxTextSize);
            // One pixel per step, e.g. from 40 down to a floor of 14 is at most 26 layouts.
            textHeight = getTextHeightForSize(text, textPaint, width, targetTextSize);
        }

        // 如果字体非常小并且不能完全显示，显示text后面加3个省略号
        if (enableSizeCache && targetTextSize == maxTextSize && textHeight > height) {
            // Measure using a static layout
            final TextPaint paint = new TextPaint(textPaint);
            paint.setTextSize(targetTextSize);
            // Ellipsizing applies only at the floor size and when the text is still too tall.
            final StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                    lineSpacingAdd, false);

            // 可见区域多少行text
            int lineCount = layout.getLineCount();
            if (lineCount > 0) {
                // 去掉最后一行
                lineCount = layout.getLineForVertical(height) - 1;

                if (lineCount < 0) {
                    setText("");
                } else {
                    final int start = layout.getLineStart(lineCount); // 开头
                    int end = layout.getLineEnd(lineCount); // 结尾

                    float lineWidth = layout.getLineWidth(lineCount);
                    final float ellipseWidth = paint.measureText(ELLIPSIS);

                    // Trim characters off until we have enough room to draw the ellipsis
                    while (width < lineWidth + ellipseWidth) {
                        // Drops one character from the end of the kept line per pass, measured
                        // with the floor-size paint.
                        lineWidth = paint.measureText(text.subSequence(start, --end + 1).toString());
                    }
                    // setText runs onTextChanged, which restores baseTextSize. The final size must
                    // therefore be applied after this.
                    setText(text.subSequence(0, end) + ELLIPSIS);
                }
            }
        }

        // 设置字体大小
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        setLineSpacing(lineSpacingAdd, lineSpacingMultiplier);

        // 返回字号变更的结果
        if (textResizeListener != null) {
            textResizeListener.onTextResize(this, initialTextSize, targetTextSize);
        }

        // Cleared last, because the setText calls above set it to true again.
        textChanged = false;
    }

    /**
     * Set the text size of the text paint object and use a static layout to
     * render text off screen before measuring
     */
    private int getTextHeightForSize(final CharSequence text, final TextPaint textPaint, final int width, final float textSize) {
        // Update the measuring text view
        final TextPaint paint = new TextPaint(textPaint);
        // A copy, so measuring never changes the size of the view's own paint.
        paint.setTextSize(textSize);

        final StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineSpacingAdd, true);

        return layout.getHeight();
    }
}

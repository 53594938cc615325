/*
 * Draws five square star cells in a row, either as a painted star path or as a supplied drawable,
 * and maps touches back to a whole star count. onMeasure and starSize both derive the cell size
 * from the content height, capped by a fifth of the width. onDraw paints every cell empty first
 * and then covers it with a full or left-half filled star depending on the rating. When editable,
 * onTouchEvent updates the rating while the finger moves and calls the listener only on release.
 */
package com.evnera.develop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars showing a rating from 0 to 5 (halves shown as half stars). When editable,
 * a tap or drag picks a whole number of stars and tells the listener.
 */
public class RatingBarView extends View {

    public static final int STAR_COUNT = 5;

    private static final int FILLED_COLOR = Color.parseColor("#FFB400");
    private static final int EMPTY_COLOR = Color.parseColor("#DDDDDD");

    /** Told of a rating the user picked. */
    public interface OnRatingListener {
        void onRating(Object sender, int value);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    /**
     * Always within 0..5 because every write goes through setRating.
     */
    private float rating;
    private boolean editable;
    private Drawable starDrawable;
    private OnRatingListener listener;

    public RatingBarView(Context context) {
        super(context);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The shown rating, kept between 0 and 5. */
    public void setRating(float value) {
        // For example 7 becomes 5 and -1 becomes 0.
        rating = Math.max(0f, Math.min(STAR_COUNT, value));
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    /** The drawable of a filled star (instead of the drawn one). */
    public void setStarDrawable(Drawable drawable) {
        this.starDrawable = drawable;
        invalidate();
    }

    public void setOnRatingListener(OnRatingListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A star of 16 dp is the wanted size; the height is resolved first and the width then asks
        // for five stars of whatever height was granted. At density 2 with no padding and
        // unspecified specs the view is 160 x 32 px.
        int defaultStar = (int) (16 * getResources().getDisplayMetrics().density);
        int height = resolveSize(defaultStar + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int star = Math.max(1, height - getPaddingTop() - getPaddingBottom());
        int width = resolveSize(star * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Side of one star cell, at least 1 so the division in onTouchEvent never divides by zero. For
     * a 200 x 30 px view without padding the width allows 40 and the height 30, so stars are 30
     * px.
     */
    private float starSize() {
        float byWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
        float byHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(1f, Math.min(byWidth, byHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * size;
            // Share of star i that the rating covers; with rating 3.5 star 3 gets 0.5 and star 4
            // gets 0.
            float fill = Math.max(0f, Math.min(1f, rating - i));
            drawStar(canvas, left, top, size, EMPTY_COLOR, null);
            // A fill of 0.75 or more is drawn as a full star, 0.25 up to 0.75 as the left half and
            // less stays empty, so 2.8 shows three stars and 2.2 shows two.
            if (fill >= 0.75f) {
                drawStar(canvas, left, top, size, FILLED_COLOR, starDrawable);
            } else if (fill >= 0.25f) {
                // save and restore confine the half-width clip to this star.
                canvas.save();
                canvas.clipRect(left, top, left + size / 2f, top + size);
                drawStar(canvas, left, top, size, FILLED_COLOR, starDrawable);
                canvas.restore();
            }
        }
    }

    /**
     * A drawable is stretched into the cell and the colour is ignored; empty stars always pass
     * null and so are always painted.
     */
    private void drawStar(Canvas canvas, float left, float top, float size, int color, Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds((int) left, (int) top, (int) (left + size), (int) (top + size));
            drawable.draw(canvas);
            return;
        }
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        // The outer radius leaves a 5% margin inside the cell; the inner radius sets how deep the
        // points are cut.
        float outer = size / 2f * 0.95f;
        float inner = outer * 0.45f;
        starPath.reset();
        // Ten vertices 36 degrees apart from the top, even ones on the outer radius and odd ones
        // on the inner; y is subtracted because canvas y grows downward.
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy - (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
        paint.setColor(color);
        canvas.drawPath(starPath, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // ceil counts the star under the finger from 1: with 30 px stars x = 31 gives 2.
            // Touches left of the first star give 0 or less and are raised to 1 below.
            int value = (int) Math.ceil((event.getX() - getPaddingLeft()) / starSize());
            value = Math.max(1, Math.min(STAR_COUNT, value));
            // During a drag the view redraws only when the whole star count changes; release
            // always sets the value and is the only point that notifies the listener.
            if (value != (int) rating || action == MotionEvent.ACTION_UP) {
                setRating(value);
                if (action == MotionEvent.ACTION_UP && listener != null) {
                    listener.onRating(this, value);
                }
            }
            if (action == MotionEvent.ACTION_UP) {
                // Reports the finished tap as a click, so click listeners and accessibility see
                // it.
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Overridden together with the onTouchEvent that calls it; it only delegates.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

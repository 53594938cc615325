/*
 * Draws a fixed-size column of 15 rectangular cells, lighting a count of them from the bottom
 * proportional to level over max. Pixel sizes are computed once in the constructor from dp and the
 * screen density, onMeasure reports them regardless of the parent's specs, and setMax and setLevel
 * keep level inside 0..max before each redraw.
 */
package com.garrora.media.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Vertical level bar made of cells, filled from the bottom in proportion to level / max.
 */
public class GridProgressBar extends android.view.View {

    private static final int CELLS = 15;
    private static final int CELL_WIDTH_DP = 8;
    private static final int CELL_HEIGHT_DP = 6;

    /**
     * Lit cells are opaque white; unlit ones use the same white at lower alpha.
     */
    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel sizes are fixed at construction and do not follow later density changes.
     */
    private final int gapPx;
    private final int cellWidthPx;
    private final int cellHeightPx;
    private int max = 100;
    private int level;

    /**
     * @param gapDp the space between two cells, in dp
     */
    public GridProgressBar(Context context, int gapDp) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        gapPx = Math.round(gapDp * density);
        cellWidthPx = Math.round(CELL_WIDTH_DP * density);
        cellHeightPx = Math.round(CELL_HEIGHT_DP * density);
        onPaint.setColor(Color.WHITE);
        offPaint.setColor(0x66FFFFFF);
    }

    public void setMax(int max) {
        // At least 1 so onDraw never divides by zero; the current level is clamped again against
        // the new max.
        this.max = Math.max(1, max);
        setLevel(level);
    }

    public int getMax() {
        return max;
    }

    /** Clamped to 0..max. */
    public void setLevel(int level) {
        this.level = Math.max(0, Math.min(max, level));
        invalidate();
    }

    public int getLevel() {
        return level;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores both specs; at density 2 with a 1 dp gap the view is 16 px wide and 15 x 12 + 14
        // x 2 = 208 px tall.
        setMeasuredDimension(cellWidthPx, CELLS * cellHeightPx + (CELLS - 1) * gapPx);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For level 50 of 100 the result is 7.5, rounded to 8 lit cells; level 0 lights none and
        // level max lights all 15.
        int lit = Math.round(level * (float) CELLS / max);
        for (int i = 0; i < CELLS; i++) {
            // cell 0 is at the bottom
            int bottom = getHeight() - i * (cellHeightPx + gapPx);
            // Each cell steps up by its height plus a gap, so at the measured height the top cell
            // ends at y 0.
            canvas.drawRect(0, bottom - cellHeightPx, cellWidthPx, bottom, i < lit ? onPaint : offPaint);
        }
    }
}

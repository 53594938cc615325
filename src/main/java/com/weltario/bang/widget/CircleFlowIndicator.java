/*
 * Draws a centred row of page dots for a ViewFlow, which reaches it through the FlowViewListener
 * calls. setViewFlow attaches the flow and goes back to the first dot, onSwitched moves the filled
 * dot, and onScrollChanged only redraws. The page count is read from the flow on every measure and
 * draw, so it stays zero, and no dot is drawn, until a flow with an adapter is attached.
 */
package com.weltario.bang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dots under a ViewFlow, one per page, the current page filled white and the others grey.
 */
public class CircleFlowIndicator extends View implements FlowViewListener {
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private ViewFlow viewFlow;
    private int currentPage;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Radius 3 dp and gap 6 dp, in pixels; at density 2 a dot is 12 px wide with 12 px between
        // dots.
        radius = 3 * density;
        spacing = 6 * density;
        activePaint.setColor(Color.WHITE);
        inactivePaint.setColor(Color.argb(0x88, 0x99, 0x99, 0x99));
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        currentPage = 0;
        invalidate();
    }

    int getPageCount() {
        if (viewFlow == null || viewFlow.getAdapter() == null) {
            return 0;
        }
        return viewFlow.getAdapterPageCount();
    }

    int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void onSwitched(View view, int position) {
        int count = getPageCount();
        // The position is wrapped into the page count, so position 7 with 3 pages fills dot 1;
        // with no pages the index stays 0.
        currentPage = count > 0 ? position % count : 0;
        invalidate();
    }

    @Override
    public void onScrollChanged(int h, int v, int oldh, int oldv) {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // With 3 pages at density 2 the width is 3*12 + 2*12 + 1 = 61 px plus padding; resolveSize
        // then fits it to the parent's spec.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * spacing + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        float total = count * 2 * radius + Math.max(0, count - 1) * spacing;
        // Starts at the left edge of the centred row plus one radius, because drawCircle takes the
        // centre.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == currentPage ? activePaint : inactivePaint);
            x += 2 * radius + spacing;
        }
    }
}

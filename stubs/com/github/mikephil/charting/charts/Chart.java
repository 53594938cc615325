package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart v3's Chart (not served): a View that draws its data inside the
 * content area (the view less its offsets), with the description in the lower right corner, the
 * legend in the lower left, and the no-data text while it has no data.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<?>>> extends View {
    protected T data;
    protected final XAxis xAxis = new XAxis();
    protected final Legend legend = new Legend();
    protected final Description description = new Description();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected String noDataText = "No chart data available.";
    protected boolean touchEnabled = true;
    protected final float density;
    private final float[] extraOffsets = new float[4];
    protected float minOffset = 15f;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /** Extra room (dp) around the content: left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void setMinOffset(float minOffset) {
        this.minOffset = minOffset;
    }

    protected float px(float dp) {
        return dp * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(px(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float legendRoom = legend.isEnabled() && !data.getDataSets().isEmpty() ? px(legend.getTextSize() + 8) : 0;
        RectF content = viewPortHandler.contentRect;
        // The library takes the larger of the minimum offset and the computed offset plus the
        // extra one. Here the minimum and extra offsets are added, and no room is made for axis
        // labels.
        content.set(px(minOffset + extraOffsets[0]), px(minOffset + extraOffsets[1]),
                getWidth() - px(minOffset + extraOffsets[2]), getHeight() - px(minOffset + extraOffsets[3]) - legendRoom);
        drawData(canvas, content);
        paint.setStyle(Paint.Style.FILL);
        if (description.isEnabled() && description.getText() != null && description.getText().length() > 0) {
            paint.setColor(description.getTextColor());
            paint.setTextSize(px(description.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            // The library places the description relative to the content's right and bottom
            // offsets. Here it sits 4 dp in from the view's lower right corner.
            canvas.drawText(description.getText(), getWidth() - px(4), getHeight() - px(4), paint);
        }
        if (legendRoom > 0) {
            float x = px(4);
            float y = getHeight() - px(4);
            paint.setTextSize(px(legend.getTextSize()));
            paint.setTextAlign(Paint.Align.LEFT);
            for (DataSet<?> set : data.getDataSets()) {
                paint.setColor(set.getColor());
                canvas.drawRect(x, y - px(8), x + px(8), y, paint);
                x += px(12);
                paint.setColor(legend.getTextColor());
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, y, paint);
                x += paint.measureText(label) + px(12);
            }
        }
    }

    /** Draws the data sets inside content. */
    protected abstract void drawData(Canvas canvas, RectF content);

    /** Draws text with its lines centred at (x, y). */
    protected void drawLines(Canvas canvas, String text, float x, float y) {
        String[] lines = text.split("\n");
        float h = paint.getTextSize() * 1.2f;
        float top = y - h * (lines.length - 1) / 2f;
        for (int i = 0; i < lines.length; i++) canvas.drawText(lines[i], x, top + i * h + paint.getTextSize() / 3f, paint);
    }
}

package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart v3's LineChart (not served): draws the left axis's grid lines and
 * labels, the x axis line and labels, then each data set as a line through its entries (filled
 * below when asked) with circles and value texts. Borders and the grid background, off by default
 * in the library, are drawn once their setDraw... is on.
 */
public class LineChart extends Chart<LineData> {
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    /**
     * The right axis only keeps its settings and is never drawn. In the library it is enabled by
     * default and draws its own labels and grid lines.
     */
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private int borderColor = Color.BLACK;
    private float borderWidth = 1f;
    private boolean drawBorders;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean drawGridBackground;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    @Override
    protected void drawData(Canvas canvas, RectF c) {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
            }
        }
        if (xMin > xMax) return;
        if (xMax == xMin) xMax = xMin + 1;
        // The y range is the raw data minimum and maximum, or the set axis bounds. The library by
        // default pads the range by 10% above and below.
        float[] y = axisLeft.range(data.getYMin(), data.getYMax());
        boolean bottom = xAxis.getPosition() != XAxis.XAxisPosition.TOP;
        float labelRoom = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? px(xAxis.getTextSize() + 6) : 0;
        RectF plot = new RectF(c.left, c.top + (bottom ? 0 : labelRoom), c.right, c.bottom - (bottom ? labelRoom : 0));

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(plot, paint);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(px(borderWidth));
            paint.setColor(borderColor);
            canvas.drawRect(plot, paint);
        }
        // Exactly labelCount labels split the range evenly and sit inside the plot above their
        // grid lines. The library treats an unforced count as a hint and draws the labels outside
        // the chart by default.
        int n = axisLeft.getLabelCount();
        paint.setTextSize(px(axisLeft.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; axisLeft.isEnabled() && i < n; i++) {
            float v = y[0] + (y[1] - y[0]) * i / (n - 1);
            float py = plot.bottom - plot.height() * i / (n - 1);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(axisLeft.getGridColor());
                paint.setStrokeWidth(px(axisLeft.getGridLineWidth()));
                canvas.drawLine(plot.left, py, plot.right, py, paint);
            }
            if (axisLeft.isDrawLabelsEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(axisLeft.getFormattedLabel(v), plot.left, py - px(2), paint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(axisLeft.getAxisLineColor());
            paint.setStrokeWidth(px(axisLeft.getAxisLineWidth()));
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        }
        float axisY = bottom ? plot.bottom : plot.top;
        int xn = xAxis.getLabelCount();
        for (int i = 0; xAxis.isEnabled() && i < xn; i++) {
            float v = xMin + (xMax - xMin) * i / (xn - 1);
            float px = plot.left + plot.width() * i / (xn - 1);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(xAxis.getGridColor());
                paint.setStrokeWidth(px(xAxis.getGridLineWidth()));
                canvas.drawLine(px, plot.top, px, plot.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(xAxis.getTextColor());
                paint.setTextSize(px(xAxis.getTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(xAxis.getFormattedLabel(v), px, bottom ? plot.bottom + px(xAxis.getTextSize() + 2) : plot.top - px(4), paint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(px(xAxis.getAxisLineWidth()));
            canvas.drawLine(plot.left, axisY, plot.right, axisY, paint);
        }
        for (int s = 0; s < data.getDataSets().size(); s++) {
            LineDataSet set = data.getDataSets().get(s);
            List<Entry> values = set.getValues();
            if (values.isEmpty()) continue;
            Path line = new Path();
            float[] xs = new float[values.size()];
            float[] ys = new float[values.size()];
            for (int i = 0; i < values.size(); i++) {
                xs[i] = plot.left + plot.width() * (values.get(i).getX() - xMin) / (xMax - xMin);
                ys[i] = plot.bottom - plot.height() * (values.get(i).getY() - y[0]) / (y[1] - y[0]);
                if (i == 0) line.moveTo(xs[i], ys[i]);
                else line.lineTo(xs[i], ys[i]);
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(xs[xs.length - 1], plot.bottom);
                fill.lineTo(xs[0], plot.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor((set.getFillColor() & 0x00FFFFFF) | 0x55000000);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(px(set.getLineWidth()));
            paint.setColor(set.getColor());
            canvas.drawPath(line, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            // Circles are drawn solid. The library's default circle has a hole in it.
            for (int i = 0; i < xs.length; i++) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(xs[i], ys[i], px(set.getCircleRadius()), paint);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(px(set.getValueTextSize()));
                    canvas.drawText(set.getFormattedValue(values.get(i), s, viewPortHandler), xs[i], ys[i] - px(set.getCircleRadius() + 3), paint);
                }
            }
        }
    }
}

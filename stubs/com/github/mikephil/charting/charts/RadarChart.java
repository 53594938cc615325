package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;

/**
 * Stand-in for MPAndroidChart v3's RadarChart (not served): draws the web (a spoke per entry and a
 * ring per y label), each data set as a polygon whose corners sit at their value on the y range
 * (filled when asked), and the x labels past the spoke ends. With touch and rotation on, a drag
 * turns the chart.
 */
public class RadarChart extends Chart<RadarData> {
    private final YAxis yAxis = new YAxis(YAxis.AxisDependency.LEFT);
    private float webLineWidth = 2.5f;
    private float webLineWidthInner = 1.5f;
    private int webColor = Color.rgb(122, 122, 122);
    private int webColorInner = Color.rgb(122, 122, 122);
    private int webAlpha = 150;
    private boolean rotationEnabled = true;
    private float rotationAngle = 270f;
    private float lastTouchX;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    public void setWebLineWidth(float width) {
        webLineWidth = width;
    }

    public void setWebLineWidthInner(float width) {
        webLineWidthInner = width;
    }

    public void setWebColor(int color) {
        webColor = color;
    }

    public void setWebColorInner(int color) {
        webColorInner = color;
    }

    public void setWebAlpha(int alpha) {
        webAlpha = alpha;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setRotationAngle(float angle) {
        // A negative angle stays negative here, since Java's % keeps the sign: -30 stays -30. The
        // library normalises it to 0..360, giving 330.
        rotationAngle = angle % 360f;
        invalidate();
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !rotationEnabled || data == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Rotation follows horizontal drag distance, half a degree per dp, with no fling. The
            // library turns the chart by the angle of the touch around the centre.
            setRotationAngle(rotationAngle + (event.getX() - lastTouchX) / density / 2f);
        }
        lastTouchX = event.getX();
        return true;
    }

    private float[] corner(float cx, float cy, float r, int i, int n) {
        double a = Math.toRadians(rotationAngle + 360.0 * i / n);
        return new float[]{cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a))};
    }

    @Override
    protected void drawData(Canvas canvas, RectF c) {
        int n = data.getMaxEntryCount();
        if (n == 0) return;
        float labelRoom = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? px(xAxis.getTextSize() * 2) : 0;
        float cx = c.centerX(), cy = c.centerY();
        float r = Math.max(1f, Math.min(c.width(), c.height()) / 2f - labelRoom);
        float[] range = yAxis.range(0f, data.getYMax());

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(webColor);
        paint.setAlpha(webAlpha);
        paint.setStrokeWidth(px(webLineWidth));
        for (int i = 0; i < n; i++) {
            float[] p = corner(cx, cy, r, i, n);
            canvas.drawLine(cx, cy, p[0], p[1], paint);
        }
        paint.setColor(webColorInner);
        paint.setAlpha(webAlpha);
        paint.setStrokeWidth(px(webLineWidthInner));
        // No y labels are drawn, though the library draws them while the y axis is enabled.
        int rings = yAxis.getLabelCount();
        for (int k = 1; k < rings; k++) {
            float rr = r * k / (rings - 1);
            for (int i = 0; i < n; i++) {
                float[] a = corner(cx, cy, rr, i, n);
                float[] b = corner(cx, cy, rr, i + 1, n);
                canvas.drawLine(a[0], a[1], b[0], b[1], paint);
            }
        }
        paint.setAlpha(255);
        for (int s = 0; s < data.getDataSets().size(); s++) {
            RadarDataSet set = data.getDataSets().get(s);
            Path polygon = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                RadarEntry e = set.getValues().get(i);
                float f = Math.max(0f, Math.min(1f, (e.getY() - range[0]) / (range[1] - range[0])));
                float[] p = corner(cx, cy, r * f, i, n);
                if (i == 0) polygon.moveTo(p[0], p[1]);
                else polygon.lineTo(p[0], p[1]);
            }
            polygon.close();
            if (set.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor((set.getFillColor() & 0x00FFFFFF) | 0x55000000);
                canvas.drawPath(polygon, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(px(set.getLineWidth()));
            canvas.drawPath(polygon, paint);
            if (set.isDrawValuesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(px(set.getValueTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    RadarEntry e = set.getValues().get(i);
                    float f = Math.max(0f, Math.min(1f, (e.getY() - range[0]) / (range[1] - range[0])));
                    float[] p = corner(cx, cy, r * f, i, n);
                    canvas.drawText(set.getFormattedValue(e, s, viewPortHandler), p[0], p[1] - px(4), paint);
                }
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(px(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < n; i++) {
                float[] p = corner(cx, cy, r + labelRoom / 2f, i, n);
                drawLines(canvas, xAxis.getFormattedLabel(i), p[0], p[1]);
            }
        }
    }
}

/*
 * Holds a set's entries and drawing style, and derives each entry's text and the lowest and
 * highest y.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MPAndroidChart v3 (not served): entries with the style they are drawn in. */
public abstract class DataSet<T extends Entry> {
    protected final List<T> values;
    protected final String label;
    protected int color = Color.rgb(140, 234, 255);
    protected int fillColor = Color.rgb(140, 234, 255);
    protected boolean drawFilled;
    protected float lineWidth = 1f;
    protected boolean drawValues = true;
    protected int valueTextColor = Color.BLACK;
    protected float valueTextSize = 9f;
    protected IValueFormatter valueFormatter;

    public DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<T>() : values;
        this.label = label;
    }

    public List<T> getValues() {
        return values;
    }

    public int getEntryCount() {
        return values.size();
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    /**
     * The width is stored as given, whereas the library clamps it to between 0.2 and 10 and
     * converts it from dp to pixels.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    /**
     * The size is stored as given, whereas the library converts it from dp to pixels.
     */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueFormatter(IValueFormatter f) {
        valueFormatter = f;
    }

    public int getColor() {
        return color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /** The text drawn at entry e: the value formatter's, else the value with one decimal. */
    public String getFormattedValue(Entry e, int dataSetIndex, com.github.mikephil.charting.utils.ViewPortHandler handler) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(e.getY(), e, dataSetIndex, handler) : String.format("%.1f", e.getY());
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T e : values) min = Math.min(min, e.getY());
        return values.isEmpty() ? 0 : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : values) max = Math.max(max, e.getY());
        return values.isEmpty() ? 0 : max;
    }
}

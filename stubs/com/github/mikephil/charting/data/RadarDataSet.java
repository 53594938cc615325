/*
 * Gives each entry its index as x when the set is built.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for MPAndroidChart v3 (not served): the values of a radar polygon. */
public class RadarDataSet extends DataSet<RadarEntry> {
    float highlightCircleStrokeWidth = 3f;
    boolean drawHighlightCircle;

    public RadarDataSet(List<RadarEntry> values, String label) {
        super(values, label);
        for (int i = 0; i < this.values.size(); i++) this.values.get(i).setX(i);
    }

    public void setHighlightCircleStrokeWidth(float width) {
        highlightCircleStrokeWidth = width;
    }

    public void setDrawHighlightCircleEnabled(boolean enabled) {
        drawHighlightCircle = enabled;
    }
}

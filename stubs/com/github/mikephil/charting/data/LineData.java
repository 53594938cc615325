package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart v3 (not served): the lines of a LineChart. */
public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet... sets) {
        super(sets);
    }
}

package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart v3 (not served): the polygons of a RadarChart. */
public class RadarData extends ChartData<RadarDataSet> {
    public RadarData(RadarDataSet... sets) {
        super(sets);
    }
}

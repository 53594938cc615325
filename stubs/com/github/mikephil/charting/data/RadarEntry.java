package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart v3 (not served): one value of a radar data set (x is its index). */
public class RadarEntry extends Entry {
    public RadarEntry(float value) {
        super(0f, value);
    }

    public float getValue() {
        return getY();
    }
}

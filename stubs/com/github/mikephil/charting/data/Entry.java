package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart v3 (not served): one point (x, y) of a data set. */
public class Entry {
    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    void setX(float x) {
        this.x = x;
    }
}

package com.zentania.android.recyclerview.chart;

import java.util.List;

/**
 * Maps an axis value to a label by truncating it to an index, so 2.7 shows labels[2]; an index out
 * of range throws.
 */
public class ListAxisFormatter implements com.github.mikephil.charting.d.a_2 {

    private List<String> labels;

    public ListAxisFormatter(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public String a(float value, com.github.mikephil.charting.c.a_2 axis) {

        return labels.get((int)value);
    }

    @Override
    public int a() {
        return 0;
    }
}

/*
 * Turns an x-axis value into a label by truncating it to an index into the given list, so values
 * must lie in 0 to size - 1; getDecimalDigits reports 0 digits.
 */
package com.zentania.android.recyclerview.chart;

import java.util.List;

public class ListAxisFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {

    private List<String> labels;

    public ListAxisFormatter(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {

        return labels.get((int)value);
    }

    @Override
    public int getDecimalDigits() {
        return 0;
    }
}

package com.zentania.android.recyclerview.chart;

import com.github.mikephil.charting.d.k;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.k.m;

import java.text.DecimalFormat;

/**
 * Shows whole numbers with no decimals and other values with one decimal place, both with grouping
 * separators.
 */
public class DecimalValueFormatter implements k {

    private DecimalFormat oneDecimalFormat;
    private DecimalFormat integerFormat;

    public DecimalValueFormatter() {
        oneDecimalFormat = new DecimalFormat("###,###,##0.0");
        integerFormat = new DecimalFormat("###,###,##0");
    }

    @Override
    public String a(float value, Entry entry, int dataSetIndex, m viewPortHandler) {
        int integerValue = (int)value; // truncate the number
        // do the decimal format here
        if (value > integerValue) {
            return oneDecimalFormat.format(value);
        }
        return integerFormat.format(integerValue);
    }

}

/*
 * Formats chart values with grouping separators, showing one decimal place for fractional values
 * and none for whole ones.
 */
package com.zentania.android.recyclerview.chart;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class DecimalValueFormatter implements IValueFormatter {

    private DecimalFormat oneDecimalFormat;
    private DecimalFormat integerFormat;

    public DecimalValueFormatter() {
        oneDecimalFormat = new DecimalFormat("###,###,##0.0");
        integerFormat = new DecimalFormat("###,###,##0");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        int integerValue = (int)value; // truncate the number
        // do the decimal format here
        if (value != integerValue) {
            return oneDecimalFormat.format(value);
        }
        return integerFormat.format(integerValue);
    }

}

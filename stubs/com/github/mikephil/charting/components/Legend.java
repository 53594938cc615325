package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart v3 (not served): the legend (the data set labels, drawn under the chart when enabled). */
public class Legend extends ComponentBase {
}

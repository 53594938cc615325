package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart v3 (not served): the text drawn in the chart's lower right corner. */
public class Description extends ComponentBase {
    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

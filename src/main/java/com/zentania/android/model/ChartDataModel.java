/*
 * Holds chart input as lists: label strings and MPAndroidChart Entry points for line charts, and
 * labels and RadarEntry points for radar charts; all four lists start empty.
 */
package com.zentania.android.model;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一的图表数据格式
 * 包含折线图与雷达图两种数据
 */
public class ChartDataModel {

    /**
     * 通用折线图
     */
    public List<String> xValues = new ArrayList<>();
    public List<Entry> yValues = new ArrayList<>();

    /**
     * 通用雷达图
     */
    public List<String> radarXValues = new ArrayList<>();
    public List<RadarEntry> radarYValues = new ArrayList<>();
}

/*
 * Shows a ChartDataModel's radar values as a fixed-scale radar chart. create sizes the row before
 * the holder exists, the constructor binds the chart and styles it once in setupChart, and
 * bindItem supplies a new data set and axis labels from the model on each bind.
 */
package com.zentania.android.recyclerview.chart;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.model.ChartDataModel;

public class ViewHolderRadarChart extends ItemViewHolder<ItemPresenter> {
    public static final int viewType = DataAdapter.nextViewType++;

    @BindView(R.id.radarChart)
    RadarChart mRadarChart;

    public ViewHolderRadarChart(View itemView, ItemPresenter presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);

        setupChart();
    }

    public static ViewHolderRadarChart create(
            LayoutInflater inflater,
            ViewGroup parent,
            ItemPresenter presenter) {
        View view = inflater.inflate(R.layout.layout_chart_radarchart, parent, false);
        // Height is 9/16 of the screen width; multiplying first keeps precision in integer math:
        // 1080 * 9 / 16 = 607, where 1080 / 16 * 9 would give 603.
        view.getLayoutParams().height = BangApplication.getInstance().getDisplayInfo().screenWidth*9/16;
        return  new ViewHolderRadarChart(view, presenter);
    }

    private void setupChart() {
        mRadarChart.setNoDataText("");
        mRadarChart.getDescription().setText("");
        mRadarChart.setWebLineWidth(0.5f);
        mRadarChart.setWebLineWidthInner(0.5f);
        mRadarChart.setWebColor(Color.parseColor("#999999"));
        mRadarChart.setWebColorInner(Color.parseColor("#999999"));
        // Web line alpha is 80 out of 255.
        mRadarChart.setWebAlpha(80);
        // Touch is disabled, so the chart cannot be rotated or highlighted by the user.
        mRadarChart.setTouchEnabled(false);
        mRadarChart.setRotationAngle(30.0f);

        XAxis xAxis = mRadarChart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.parseColor("#333333"));

        YAxis yAxis = mRadarChart.getYAxis();
        yAxis.setLabelCount(5, false);
        // The radial scale is fixed at 0 to 5 regardless of the data, and labels on it are hidden.
        yAxis.setAxisMinimum(0);
        yAxis.setAxisMaximum(5f);
        yAxis.setDrawLabels(false);

        mRadarChart.getLegend().setEnabled(false);
    }

    @Override
    public void bindItem(int position, ListItem listItem) {
        super.bindItem(position, listItem);
        // The model is final so the anonymous formatter below can read its label list.
        final ChartDataModel chartData = (ChartDataModel) listItem.getData();
        if (chartData != null) {
            // A null model leaves the previous chart unchanged; otherwise a fresh data set
            // replaces it.
            RadarDataSet radarDataSet = new RadarDataSet(chartData.radarYValues, "radarData");
            radarDataSet.setColor(Color.parseColor("#099CD6"));
            radarDataSet.setDrawFilled(true);
            radarDataSet.setLineWidth(0.5f);
            radarDataSet.setDrawHighlightCircleEnabled(true);
            radarDataSet.setHighlightCircleStrokeWidth(2f);
            radarDataSet.setDrawValues(false);

            RadarData radarDataLine = new RadarData(radarDataSet);

            mRadarChart.getXAxis().setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                    // The modulo wraps any non-negative axis value into the label list: with 6
                    // labels, value 7 maps to index 1.
                    return chartData.radarXValues.get((int)value % chartData.radarXValues.size());
                }

                @Override
                public int getDecimalDigits() {
                    return 0;
                }
            });
            mRadarChart.setData(radarDataLine);
            mRadarChart.invalidate();

        }
    }
}

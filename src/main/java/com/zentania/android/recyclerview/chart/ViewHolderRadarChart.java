package com.zentania.android.recyclerview.chart;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.github.mikephil.charting.c.f;
import com.github.mikephil.charting.c.g;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.t;
import com.github.mikephil.charting.data.u_2;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.model.ChartDataModel;

/**
 * List item showing a radar chart from ChartDataModel.radarYValues, with labels from radarXValues.
 */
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
        // The height is 9/16 of the screen width, for example 1080 * 9 / 16 = 607 pixels; integer
        // division drops the fraction.
        view.getLayoutParams().height = BangApplication.getInstance().getDisplayInfo().screenWidth*9/16;
        return  new ViewHolderRadarChart(view, presenter);
    }

    private void setupChart() {
        mRadarChart.a("");
        mRadarChart.b("");
        mRadarChart.b(0.5f);
        mRadarChart.c(0.5f);
        mRadarChart.b(Color.parseColor("#999999"));
        mRadarChart.c(Color.parseColor("#999999"));
        mRadarChart.a(80);
        mRadarChart.s(false);
        mRadarChart.d(30.0f);

        f xAxis = mRadarChart.Z();
        xAxis.h(12f);
        xAxis.e(Color.parseColor("#333333"));

        g yAxis = mRadarChart.e();
        yAxis.a(5, false);
        yAxis.d(0);
        yAxis.e(5f);
        yAxis.d(false);

        mRadarChart.ap().g(false);
    }

    @Override
    public void bindItem(int position, ListItem listItem) {
        super.bindItem(position, listItem);
        // Final because the anonymous label formatter below reads it.
        final ChartDataModel chartData = (ChartDataModel) listItem.getData();
        if (chartData != null) {
            u_2 radarDataSet = new u_2(chartData.radarYValues, "radarData");
            radarDataSet.g(Color.parseColor("#099CD6"));
            radarDataSet.f(true);
            radarDataSet.i(0.5f);
            radarDataSet.j(true);
            radarDataSet.h(2f);
            radarDataSet.b(false);

            t radarDataLine = new t(radarDataSet);

            mRadarChart.Z().a(new com.github.mikephil.charting.d.a_2() {
                @Override
                public String a(float value, com.github.mikephil.charting.c.a_2 axis) {
                    // The modulo wraps the axis index back onto the labels; an empty radarXValues
                    // would divide by zero.
                    return chartData.radarXValues.get((int)value % chartData.radarXValues.size());
                }

                @Override
                public int a() {
                    return 0;
                }
            });
            mRadarChart.a(radarDataLine);
            mRadarChart.invalidate();

        }
    }
}

/*
 * Shows a ChartDataModel as a static line chart. setupChart styles the chart and axes once in the
 * constructor, after ButterKnife has bound the views; bindItem then builds a new data set from
 * model.yValues on each bind, labels the x axis from model.xValues and redraws. Touch is off, so
 * the chart only displays.
 */
package com.zentania.android.recyclerview.chart;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.model.ChartDataModel;

public class ViewHolderLineChart extends ItemViewHolder<ItemPresenter> {

    public static final int viewType = DataAdapter.nextViewType++;

    @BindView(R.id.lineChart)
    LineChart mLineChart;

    @BindView(R.id.chartDescribe)
    TextView mChartDesc;

    public ViewHolderLineChart(View itemView, ItemPresenter presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);

        setupChart();
    }

    public  static ViewHolderLineChart create(
        LayoutInflater inflater,
        ViewGroup parent,
        ItemPresenter presenter) {
        return new ViewHolderLineChart(
            inflater.inflate(R.layout.layout_chart_linechart, parent, false),
            presenter);
    }

    private void setupChart(){
        // The chart is half the screen width tall, e.g. 540 pixels on a 1080-pixel-wide screen.
        mLineChart.getLayoutParams().height = BangApplication.getInstance().getDisplayInfo().screenWidth / 2;
        // Empty no-data text and description keep the chart blank before data arrives and free of
        // a corner label.
        mLineChart.setNoDataText("");
        mLineChart.getDescription().setText("");
        mLineChart.setBorderColor(Color.parseColor("#DDDDDD"));
        mLineChart.setBorderWidth(0.5f);
        // With touch disabled there is no zoom, drag or highlight, so the row scrolls like static
        // content.
        mLineChart.setTouchEnabled(false);
        mLineChart.setGridBackgroundColor(Color.WHITE); // 填充颜色
        mLineChart.setExtraOffsets(20, 12, 20, 0);
        // 坐标轴
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setTextSize(10f); // 10sp
        xAxis.setTextColor(Color.parseColor("#666666")); // //666666
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setAxisLineColor(Color.parseColor("#DDDDDD"));
        // 左侧Y轴
        YAxis yAxisLeft = mLineChart.getAxisLeft();
        // The left axis contributes only horizontal grid lines; the right axis draws nothing.
        yAxisLeft.setDrawLabels(false); // no axis labels
        yAxisLeft.setDrawAxisLine(false);  // no axis
        yAxisLeft.setDrawGridLines(true);
        yAxisLeft.setGridLineWidth(0.5f);
        yAxisLeft.setGridColor(Color.parseColor("#DDDDDD"));
        // 右侧Y轴
        YAxis yAxisRight = mLineChart.getAxisRight();
        yAxisRight.setDrawLabels(false); // no axis labels
        yAxisRight.setDrawAxisLine(false);  // no axis
        yAxisRight.setDrawGridLines(false);
        // 图例设置 去除
        mLineChart.getLegend().setEnabled(false);
    }



    @Override
    public void bindItem(int position, ListItem listItem) {
        super.bindItem(position, listItem);
        
        // The data must be a ChartDataModel; a null model leaves the previous chart in place.
        ChartDataModel model = (ChartDataModel) listItem.getData();

        if (model!=null) {
            // A new data set is built on every bind, so a recycled holder shows only the current
            // model.
            LineDataSet lineDataSet = new LineDataSet(model.yValues, "lineData");
            lineDataSet.setLineWidth(0.5f); //线条宽度
            lineDataSet.setColor(Color.parseColor("#099CD6")); // 线条的颜色
            lineDataSet.setCircleRadius(2.0f); // 点的半径
            lineDataSet.setCircleColor(Color.parseColor("#099CD6")); // 点的颜色
            lineDataSet.setDrawHighlightIndicators(false); // 取消高亮线
            lineDataSet.setDrawValues(true); // 显示点的值
            lineDataSet.setValueTextSize(12f); // 点的值字体大小
            lineDataSet.setValueTextColor(Color.parseColor("#099CD6")); // 点的值字体颜色
            lineDataSet.setDrawFilled(true); // 阴影（渐变颜色）
            lineDataSet.setFillColor(Color.parseColor("#E5F8FF"));
            // Point labels print whole numbers without decimals and fractional ones with one, as
            // DecimalValueFormatter decides.
            lineDataSet.setValueFormatter(new DecimalValueFormatter());

            LineData lineDataLine = new LineData(lineDataSet);

            // Each x label is model.xValues at the truncated axis value, so xValues needs an entry
            // for every x position the axis labels.
            mLineChart.getXAxis().setValueFormatter(new ListAxisFormatter(model.xValues));
            // Forcing the count to the number of points spreads that many labels evenly from the
            // first to the last x; with points at x = 0..n-1 each label lands on a point.
            mLineChart.getXAxis().setLabelCount(model.yValues.size(), true);
            mLineChart.setData(lineDataLine);
            mLineChart.invalidate();

            mChartDesc.setText("历年招生录取分数线");
        }
    }
}

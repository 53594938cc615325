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
import com.github.mikephil.charting.c.f;
import com.github.mikephil.charting.c.g;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.n;
import com.github.mikephil.charting.data.o;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.model.ChartDataModel;

/**
 * List item showing a line chart with its x labels taken from ChartDataModel.xValues.
 */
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
        // The chart height is half the screen width, set before the first layout.
        mLineChart.getLayoutParams().height = BangApplication.getInstance().getDisplayInfo().screenWidth / 2;
        mLineChart.a("");
        mLineChart.b("");
        mLineChart.c(Color.parseColor("#DDDDDD"));
        mLineChart.d(0.5f);
        mLineChart.s(false);
        mLineChart.b(Color.WHITE); // 填充颜色
        // Gives the chart fixed offsets on all four sides.
        mLineChart.c(20, 12, 20, 0);
        // 坐标轴
        f xAxis = mLineChart.Z();
        xAxis.h(10f); // 10sp
        xAxis.e(Color.parseColor("#666666")); // //666666
        xAxis.a(f.a_2.BOTTOM);
        xAxis.a(false);
        xAxis.b(true);
        xAxis.a(0.5f);
        xAxis.b(Color.parseColor("#DDDDDD"));
        // 左侧Y轴
        g yAxisLeft = mLineChart.C();
        yAxisLeft.d(false); // no axis labels
        yAxisLeft.b(false);  // no axis
        yAxisLeft.a(true);
        yAxisLeft.b(0.5f);
        yAxisLeft.a(Color.parseColor("#DDDDDD"));
        // 右侧Y轴
        g yAxisRight = mLineChart.D();
        yAxisRight.d(false); // no axis labels
        yAxisRight.b(false);  // no axis
        yAxisRight.a(false);
        // 图例设置 去除
        mLineChart.ap().g(false);
    }



    /**
     * Assumes listItem is not null; only its data is checked for null.
     */
    @Override
    public void bindItem(int position, ListItem listItem) {
        super.bindItem(position, listItem);
        
        ChartDataModel model = (ChartDataModel) listItem.getData();

        if (model!=null) {
            o lineDataSet = new o(model.yValues, "lineData");
            lineDataSet.i(0.5f); //线条宽度
            lineDataSet.g(Color.parseColor("#099CD6")); // 线条的颜色
            lineDataSet.d(2.0f); // 点的半径
            lineDataSet.b(Color.parseColor("#099CD6")); // 点的颜色
            lineDataSet.e(false); // 取消高亮线
            lineDataSet.b(true); // 显示点的值
            lineDataSet.b(12f); // 点的值字体大小
            lineDataSet.h(Color.parseColor("#099CD6")); // 点的值字体颜色
            lineDataSet.f(true); // 阴影（渐变颜色）
            lineDataSet.l(Color.parseColor("#E5F8FF"));
            lineDataSet.a(new DecimalValueFormatter());

            n lineDataLine = new n(lineDataSet);

            // xValues needs an entry for every x index of the points, or the formatter throws.
            mLineChart.Z().a(new ListAxisFormatter(model.xValues));
            // The label count follows yValues.size(), so xValues should be at least that long.
            mLineChart.Z().a(model.yValues.size(), true);
            mLineChart.a(lineDataLine);
            mLineChart.invalidate();

            // The caption is fixed and does not come from the model.
            mChartDesc.setText("历年招生录取分数线");
        }
    }
}

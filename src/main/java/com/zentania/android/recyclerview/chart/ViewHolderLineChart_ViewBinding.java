/*
 * Binds ViewHolderLineChart's chart and description views by id, throwing with the field name if
 * either is missing, and unbind nulls both fields; a second unbind throws because target is
 * already cleared.
 */
package com.zentania.android.recyclerview.chart;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.github.mikephil.charting.charts.LineChart;

public class ViewHolderLineChart_ViewBinding<T extends ViewHolderLineChart> implements Unbinder {
	protected T target;

	@UiThread
	public ViewHolderLineChart_ViewBinding(T target, View source) {
		this.target = target;

		target.mLineChart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'mLineChart'", LineChart.class);
		target.mChartDesc = Utils.findRequiredViewAsType(source, R.id.chartDescribe, "field 'mChartDesc'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// @CallSuper requires subclasses that override unbind to call this version.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mLineChart = null;
		target.mChartDesc = null;

		this.target = null;
	}
}

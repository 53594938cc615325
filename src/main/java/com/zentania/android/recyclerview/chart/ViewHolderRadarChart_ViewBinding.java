/*
 * Binds ViewHolderRadarChart's chart by id, throwing with the field name if the layout lacks it;
 * unbind clears the field and target, so calling it twice throws, and @CallSuper makes an
 * overriding unbind call this one.
 */
package com.zentania.android.recyclerview.chart;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.github.mikephil.charting.charts.RadarChart;

public class ViewHolderRadarChart_ViewBinding<T extends ViewHolderRadarChart> implements Unbinder {
	protected T target;

	@UiThread
	public ViewHolderRadarChart_ViewBinding(T target, View source) {
		this.target = target;

		target.mRadarChart = Utils.findRequiredViewAsType(source, R.id.radarChart, "field 'mRadarChart'", RadarChart.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mRadarChart = null;

		this.target = null;
	}
}

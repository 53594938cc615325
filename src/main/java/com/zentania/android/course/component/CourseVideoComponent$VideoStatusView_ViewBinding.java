/*
 * Binds six views of a VideoStatusView from a source view into its annotated fields, and clears
 * them again on unbind under ButterKnife's Unbinder contract.
 */
package com.zentania.android.course.component;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class CourseVideoComponent$VideoStatusView_ViewBinding<T extends CourseVideoComponent.VideoStatusView> implements Unbinder {
	/**
	 * Set only between construction and unbind; null afterwards marks the binding as cleared.
	 */
	protected T target;

	@UiThread
	public CourseVideoComponent$VideoStatusView_ViewBinding(T target, View source) {
		this.target = target;

		// Each lookup is required: findRequiredViewAsType throws if the id is absent or the view
		// is not of the given class, so a layout lacking any of these ids fails here at bind time.
		target.tipsTitle = Utils.findRequiredViewAsType(source, R.id.tipsTitle, "field 'tipsTitle'", TextView.class);
		target.buttonTry = Utils.findRequiredViewAsType(source, R.id.buttonTry, "field 'buttonTry'", TextView.class);
		target.buttonPay = Utils.findRequiredViewAsType(source, R.id.buttonPay, "field 'buttonPay'", TextView.class);
		target.videoStatusLayout = Utils.findRequiredViewAsType(source, R.id.videoStatusLayout, "field 'videoStatusLayout'", LinearLayout.class);
		target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.buttonLayout, "field 'buttonLayout'", LinearLayout.class);
		target.videoStatusImage = Utils.findRequiredViewAsType(source, R.id.imgVideoStatus, "field 'videoStatusImage'", ImageView.class);
	}

	/**
	 * Nulls every bound field so the views can be released with the target.
	 */
	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind throws, because the first one nulls target at the end.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.tipsTitle = null;
		target.buttonTry = null;
		target.buttonPay = null;
		target.videoStatusLayout = null;
		target.buttonLayout = null;
		target.videoStatusImage = null;

		this.target = null;
	}
}

/*
 * Carries the category, action, label and value of one analytics event and forwards them to
 * AnalyticsHelper. The one-argument constructor fills only the category, and the three-argument
 * one fills only action, label and value. trackAction and trackEvent route through sendEvent,
 * which sends nothing and reports a NullPointerException to ACRA when the category is null or
 * empty. dispatch sends action, label and value with a Context and never reads the category.
 */
package com.zentania.android.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.weltario.bang.util.AnalyticsHelper;

import org.acra.ACRA;

/**
 * 用来封装事件跟踪信息
 */

public class EventTracker implements Tracker2, Cloneable {

	/**
	 * 跟踪事件的属性
	 */
	public String category;
	public String action;
	public String label;
	public String value;

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Goes through copyTracker, so the result is the field-by-field copy made by Object.clone,
		// with the strings shared rather than duplicated.
		return copyTracker();
	}


	public EventTracker(String gaCategory) {
		super();
		category = gaCategory;
	}

	public EventTracker(
			String gaAction, String gaLabel,String value
			) {
		super();
		this.action = gaAction;
		this.label = gaLabel;
		this.value = value;
	}

	public EventTracker setValue(String value) {
		this.value = value;
		return this;
	}

	protected EventTracker copyTracker()
			throws CloneNotSupportedException {
		return (EventTracker) super.clone();
	}

	@Override
	public EventTracker getTracker() {
		return this;
	}

	@Override
	public void trackAction(String actionName) {
		// Sends actionName as the action with an empty label.
		trackEvent(actionName, "");
	}

	//category + action + label
	@Override
	public void trackEvent(String ga, String label) {
		// The stored category is passed as the category; a tracker from the three-argument
		// constructor has none and passes its stored action instead, as dispatch does. The
		// argument becomes the action.
		this.sendEvent(TextUtils.isEmpty(this.category) ? this.action : this.category, ga, label);
	}

	@Override
	public void sendEvent(String category, String action, String label) {
		if (TextUtils.isEmpty(category)) {
			ACRA.getErrorReporter().handleException(new NullPointerException("gaCategory is null"));
		} else {
			AnalyticsHelper.trackEvent(
					category,
					action,
					label);
		}
	}

	@Override
	public void trackScreen(String screen) {
		AnalyticsHelper.trackScreen(screen);
	}

	public void dispatch(Context context) {
		AnalyticsHelper.trackEventWithContext(
				context,
				action,
				label,
				value);
	}
}

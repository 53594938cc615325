/*
 * Binds a CourseVideoListViewHolder's title TextView from an item view, and clears it on unbind
 * under ButterKnife's Unbinder contract.
 */
package com.zentania.android.course.component;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class CourseVideoListComponent$CourseVideoListViewHolder_ViewBinding<T extends CourseVideoListComponent.CourseVideoListViewHolder> implements Unbinder {
	protected T target;

	@UiThread
	public CourseVideoListComponent$CourseVideoListViewHolder_ViewBinding(T target, View source) {
		this.target = target;

		// Throws if R.id.title is missing from the item layout or is not a TextView.
		target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// Unbinding twice throws, because target is nulled below.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.titleTextView = null;

		this.target = null;
	}
}

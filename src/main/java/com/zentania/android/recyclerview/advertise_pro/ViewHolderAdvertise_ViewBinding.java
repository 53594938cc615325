/*
 * Fills ViewHolderAdvertise's @BindView fields from the row view and clears them again; the
 * holder's ButterKnife.bind call reaches this class by its name. Each lookup throws an exception
 * naming the field if the id is missing from the layout, and unbind may run only once, since it
 * nulls target and a second call throws.
 */
package com.zentania.android.recyclerview.advertise_pro;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderAdvertise_ViewBinding<T extends ViewHolderAdvertise> implements Unbinder {
	protected T target;

	@UiThread
	public ViewHolderAdvertise_ViewBinding(T target, View source) {
		this.target = target;

		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
		target.titleBackground = Utils.findRequiredView(source, R.id.titleBackground, "field 'titleBackground'");
		target.countText = Utils.findRequiredViewAsType(source, R.id.count, "field 'countText'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.title = null;
		target.titleBackground = null;
		target.countText = null;

		this.target = null;
	}
}

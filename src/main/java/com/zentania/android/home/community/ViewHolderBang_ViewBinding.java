/*
 * ButterKnife binding for ViewHolderBang. The constructor finds the three required views by id in
 * source and assigns them to the target's fields, failing if a view is missing or has the wrong
 * type. unbind clears those fields and drops the target.
 */
package com.zentania.android.home.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderBang_ViewBinding<T extends ViewHolderBang> implements Unbinder {
	protected T target;

	@UiThread
	public ViewHolderBang_ViewBinding(T target, View source) {
		this.target = target;

		target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
		target.followOrCount = Utils.findRequiredViewAsType(source, R.id.followOrCount, "field 'followOrCount'", TextView.class);
		target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// unbind works only once: after the first call target is null, so a second call throws
		// here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.icon = null;
		target.followOrCount = null;
		target.name = null;

		// Dropping the reference lets the holder be collected and marks the binding as already
		// cleared.
		this.target = null;
	}
}

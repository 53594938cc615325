/*
 * Connects each view field of CourseSignUpComponent.ViewHolder to a view in an inflated layout,
 * and disconnects them again. The constructor looks up every view by resource id and expected type
 * and stores it in the holder. unbind() sets those same fields back to null. unbind() may be
 * called only once per binding object.
 */
package com.zentania.android.component;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.weltario.bang.R;
import com.daldaza.widget.AppTitle;

/**
 * Binds fourteen holder fields; introWrap, mottoWrap and impressionWrap are not bound here and are
 * only found by the holder's own constructor.
 */
public class CourseSignUpComponent$ViewHolder_ViewBinding<T extends CourseSignUpComponent.ViewHolder> implements Unbinder {
	
	/**
	 * Holds the bound holder until unbind() runs, then becomes null; unbind() checks this null
	 * value to detect a second call.
	 */
	protected T holder;

	/**
	 * Must run on the UI thread; the lookups fail if the layout lacks a view with that id or the
	 * view has the wrong type, and the quoted field name identifies the failing field.
	 */
	@UiThread
	public CourseSignUpComponent$ViewHolder_ViewBinding(T holder, View view) {
		this.holder = holder;

		holder.titleBar = Utils.findRequiredViewAsType(view, R.id.appTitle, "field 'titleBar'",
				AppTitle.class);
		holder.mSignUpNum = Utils.findRequiredViewAsType(view, R.id.sign_np_num, "field 'mSignUpNum'",
				TextView.class);
		holder.mTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTitle'",
				TextView.class);
		holder.mContent = Utils.findRequiredViewAsType(view, R.id.content, "field 'mContent'",
				TextView.class);
		holder.time = Utils.findRequiredViewAsType(view, R.id.time, "field 'time'",
				TextView.class);
		holder.mCourseImage = Utils.findRequiredViewAsType(view, R.id.course_icon, "field 'mCourseImage'",
				ImageView.class);
		holder.mAvater = Utils.findRequiredViewAsType(view, R.id.avatar, "field 'mAvater'",
				ImageView.class);
		holder.mTeacherName = Utils.findRequiredViewAsType(view, R.id.teacher_name, "field 'mTeacherName'",
				TextView.class);
		holder.mTeacherIntro = Utils.findRequiredViewAsType(view, R.id.teacher_intro, "field 'mTeacherIntro'",
				TextView.class);
		holder.mTeacherMotto = Utils.findRequiredViewAsType(view, R.id.teacher_motto, "field 'mTeacherMotto'",
				TextView.class);
		holder.mTeacherImpression = Utils.findRequiredViewAsType(view, R.id.teacher_impression, "field 'mTeacherImpression'",
				TextView.class);
		holder.mPrice = Utils.findRequiredViewAsType(view, R.id.price, "field 'mPrice'",
				TextView.class);
		holder.mSignUp = Utils.findRequiredViewAsType(view, R.id.sign_in_icon, "field 'mSignUp'",
				TextView.class);
		holder.refreshLayout = Utils.findRequiredViewAsType(view, R.id.refreshLayout, "field 'refreshLayout'",
				BGARefreshLayout.class);
	}

	/**
	 * Subclasses that override this must call super so these fields are still cleared.
	 */
	@Override
	@CallSuper
	public void unbind() {
		T holder = this.holder;
		// A second unbind() finds null here and throws instead of silently passing.
		if (holder == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		holder.titleBar = null;
		holder.mSignUpNum = null;
		holder.mTitle = null;
		holder.mContent = null;
		holder.time = null;
		holder.mCourseImage = null;
		holder.mAvater = null;
		holder.mTeacherName = null;
		holder.mTeacherIntro = null;
		holder.mTeacherMotto = null;
		holder.mTeacherImpression = null;
		holder.mPrice = null;
		holder.mSignUp = null;
		holder.refreshLayout = null;

		// Dropping the reference last means a repeated call hits the check above.
		this.holder = null;
	}
}

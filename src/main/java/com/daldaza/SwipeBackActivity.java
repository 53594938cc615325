/*
 * Base activity that lets the user close the screen by swiping from the left edge, delegating the
 * gesture to SwipeBackActivityHelper. The helper is created in onCreate and completed in
 * onPostCreate, and the other methods reach its SwipeBackLayout, so they need onCreate to have
 * run.
 */
package com.daldaza;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.zentania.android.mvp.MvpView;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * 支持右滑关闭Activity。
 *
 * @param <V>
 *            对应要使用的Presenter的V
 */
public class SwipeBackActivity<V extends MvpView> extends BaseActivity<V> implements SwipeBackActivityBase {

	private SwipeBackActivityHelper swipeHelper;
	public BaseActivity self;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		self = this;
		/** 右滑返回 **/
        // 使得Activity的背景透明，这样就可以看到底层的Activity
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().getDecorView().setBackgroundDrawable(null);

		// Created after super.onCreate, so findViewById calls made during the base onCreate find
		// swipeHelper null and use only the normal lookup.
		swipeHelper = new SwipeBackActivityHelper(this);
		swipeHelper.onActivityCreate();
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);// 设置左边缘可以执行滑动返回操作
		getSwipeBackLayout().setEdgeSize(60);// 触摸屏幕边缘距离设置
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after super so the helper can attach its SwipeBackLayout once the content view
		// exists.
		swipeHelper.onPostCreate();
	}

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		// Falls back to the swipe layout's own views when the content lookup misses.
		if (v == null && swipeHelper != null)
			return swipeHelper.findViewById(id);
		return v;
	}

	/** 获取SwipeBackLayout */
	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return swipeHelper.getSwipeBackLayout();
	}

	/** 禁止或支持右滑返回 */
	@Override
	public void setSwipeBackEnable(boolean setScrollable) {
		getSwipeBackLayout().setEnableGesture(setScrollable);
	}

	/** 滑动关闭Activity */
	@Override
	public void scrollToFinishActivity() {
		// Making the window translucent first lets the activity below show while this one slides
		// away.
		Utils.convertActivityToTranslucent(this);
		getSwipeBackLayout().scrollToFinishActivity();
	}

	/**
	 * 设置触摸屏幕边缘距离
	 */
	public void setEdgeSize(int size){
		getSwipeBackLayout().setEdgeSize(size);
	}

	public void closeActivity() {
		finish();
	}
}

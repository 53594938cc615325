package com.daldaza.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;

/**
 * 页面的加载中/空数据提示：在Activity内容区上覆盖一层加载视图或空数据视图
 */
public class ActivityPresenter {

    private Activity activity;
    private View loadingView;
    private View emptyView;
    private ProgressDialog progressDialog;

    public ActivityPresenter(Activity activity) {
        this.activity = activity;
    }

    /** 显示加载中 */
    public void showLoading() {
        hideEmpty();
        if (loadingView == null) {
            loadingView = addOverlay(R.layout.activity_presenter_loading);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.bringToFront();
        }
    }

    /** 隐藏加载中 */
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public boolean isLoading() {
        return loadingView != null && loadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示空数据提示
     *
     * @param textRes  提示文字
     * @param imageRes 提示图片，0表示不显示图片
     */
    public void showEmpty(int textRes, int imageRes) {
        hideLoading();
        if (emptyView == null) {
            emptyView = addOverlay(R.layout.activity_presenter_empty);
        }
        if (emptyView == null) {
            return;
        }
        TextView text = (TextView) emptyView.findViewById(R.id.presenter_empty_text);
        ImageView image = (ImageView) emptyView.findViewById(R.id.presenter_empty_image);
        if (textRes > 0) {
            text.setText(textRes);
        }
        if (imageRes > 0) {
            image.setImageResource(imageRes);
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
        emptyView.setVisibility(View.VISIBLE);
        emptyView.bringToFront();
    }

    public void hideEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /** 显示等待对话框（提交等操作进行中） */
    public void showProgress() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.presenter_progress));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /** 关闭等待对话框 */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** 显示页面的标题栏（R.id.appTitle） */
    public void showTitleBar() {
        setTitleBarVisibility(View.VISIBLE);
    }

    /** 隐藏页面的标题栏（R.id.appTitle） */
    public void hideTitleBar() {
        setTitleBarVisibility(View.GONE);
    }

    private void setTitleBarVisibility(int visibility) {
        View titleBar = activity != null ? activity.findViewById(R.id.appTitle) : null;
        if (titleBar != null) {
            titleBar.setVisibility(visibility);
            for (View overlay : new View[]{loadingView, emptyView}) {
                if (overlay != null) {
                    placeUnder(titleBar, overlay);
                }
            }
        }
    }

    /** 请求结束：关闭加载提示 */
    public void dismiss() {
        hideLoading();
    }

    /** 取消当前的加载状态 */
    public void cancel() {
        hideLoading();
        hideEmpty();
    }

    /** 移除覆盖的视图，之后需要时重新创建 */
    public void release() {
        dismissProgress();
        removeOverlay(loadingView);
        removeOverlay(emptyView);
        loadingView = null;
        emptyView = null;
    }

    private View addOverlay(int layoutRes) {
        if (activity == null) {
            return null;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return null;
        }
        final View overlay = LayoutInflater.from(activity).inflate(layoutRes, content, false);
        content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 覆盖层放在页面标题栏之下，标题和返回键保持可见
        final View titleBar = activity.findViewById(R.id.appTitle);
        if (titleBar != null) {
            placeUnder(titleBar, overlay);
            titleBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (overlay.getParent() == null) {
                        // 覆盖层已被release移除，不再跟随标题栏
                        titleBar.removeOnLayoutChangeListener(this);
                        return;
                    }
                    overlay.post(new Runnable() {
                        @Override
                        public void run() {
                            placeUnder(titleBar, overlay);
                        }
                    });
                }
            });
        }
        return overlay;
    }

    private static void placeUnder(View titleBar, View overlay) {
        int top = 0;
        if (titleBar.isShown() && overlay.getParent() != null) {
            int[] bar = new int[2];
            int[] parent = new int[2];
            titleBar.getLocationInWindow(bar);
            ((View) overlay.getParent()).getLocationInWindow(parent);
            top = Math.max(0, bar[1] + titleBar.getHeight() - parent[1]);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        if (params != null && params.topMargin != top) {
            params.topMargin = top;
            overlay.setLayoutParams(params);
        }
    }

    private static void removeOverlay(View overlay) {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }
}

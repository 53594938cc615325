package com.zentania.android.component.titlebar;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;

import com.flyco.tablayout.SegmentTabLayout;
import com.zentania.android.mvp.MvpView;

/**
 * Title bar operations. Implementations may ignore any call they do not support.
 */
public interface TitleBarView extends MvpView<TitleBarPresenter> {

    /**
     * 设置Title
     * @param title Title
     */
    void setTitle(String title);

    /**
     * 设置标题
     * @param titleRes 资源ID
     */
    void setTitle(@StringRes int titleRes);

    /**
     * 设置背景
     * @param color 颜色
     */
    void setBarBackground(@ColorInt int color);

    /**
     * 左部按钮
     * @param icon 图标
     * @param text 文字
     */
    void setLeftButton(@DrawableRes int icon, @StringRes int text);

    void setLeftButton(@DrawableRes int icon, CharSequence text);

    /**
     * 左部按钮
     * @param text 文字
     * @param icon 图标
     */
    void setLeftButton(String text, Drawable icon);

    /**
     * 标题颜色
     * @param color Color
     */
    void setTitleColor(@ColorInt int color);

    /**
     *  右部按钮
     * @param text 文字
     * @param icon 图标
     */
    void setRightButton(String text, Drawable icon);

    /**
     * 设置是否tint icon
     *
     * @param tint 是否tint
     */
    void setTintIcons(boolean tint);

    /**
     * Passing 0 for icon means no icon.
     */
    void setRightButton(@StringRes int text, @DrawableRes int icon);

    void setSecondaryRightButton(@StringRes int text, @DrawableRes int icon);

    /**
     * The listener is stored and may be null.
     */
    void setListener(TitleBarClickListener listener);

    void setActionsVisible(boolean visible);

    void setLeftVisible(boolean visible);

    void setRightVisible(boolean visible);

    SegmentTabLayout getSegmentTabLayout();

    void setCenterButton(@StringRes int text, @DrawableRes int icon);

    void setTitlePadding(int left, int top, int right, int bottom);

    void setBarHeight(int height);

    void setCenterVisible(boolean visible);

    void setSecondaryVisible(boolean visible);

    void setDividerVisible(boolean visible);

    View getTitleBarView();

    void setSearchVisible(boolean visible);

    void setLogo(@DrawableRes int drawableRes);

    void setMenuBackgroundRes(int colorRes);

    void setActionColor(@ColorInt int color);

    void setAnimated(boolean animated);

    void setElevated(boolean elevated);

    /**
     * Shows or hides the whole bar.
     */
    void setBarVisible(boolean visible);
}

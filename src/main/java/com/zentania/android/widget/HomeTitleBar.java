/*
 * A composite title bar inflated from a layout, with ButterKnife filling its child fields by id.
 * Clicks on the left menu item, the left title, the two right menu items and the search bar all
 * route through one onClick that calls the matching method of HomeTitleBarListener. Public setters
 * change the title, the left and right items' text and icons, visibility, margins, sizes,
 * backgrounds, tint, layout animation and elevation of those children. When inflated from XML, the
 * bar's own background drawable is copied onto the inner titleBarLayout.
 */
package com.zentania.android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.flyco.tablayout.SegmentTabLayout;
import com.evnera.develop.graphics.BitmapCreator;

public class HomeTitleBar extends RelativeLayout implements View.OnClickListener{
    @BindView(R.id.title)
    TextView titleTextView;

    @BindView(R.id.menuLeftItemLayout)
    FrameLayout menuLeftItemLayout;

    @BindView(R.id.menuLeftText)
    TextView menuLeftText;
    @BindView(R.id.menuLeftItem)
    ImageView menuLeftItem;

    @BindView(R.id.tabLayout)
    SegmentTabLayout tabLayout;

    @BindView(R.id.menuRightText)
    TextView menuRightText;
    @BindView(R.id.menuRightItem)
    ImageView menuRightItem;
    @BindView(R.id.menuRightItemLayout)
    FrameLayout menuRightItemLayout;

    @BindView(R.id.menuRightText2)
    TextView menuRightText2;
    @BindView(R.id.menuRightItem2)
    ImageView menuRightItem2;
    @BindView(R.id.menuRightItem2Layout)
    FrameLayout menuRightItem2Layout;

    @BindView(R.id.titleBarLayout)
    RelativeLayout titleBarLayout;

    @BindView(R.id.searchBar)
    RelativeLayout searchBar;


    @BindView(R.id.leftTitleLayout)
    ViewGroup leftTitleLayout;
    @BindView(R.id.leftTitleIcon)
    ImageView leftTitleIcon;
    @BindView(R.id.leftTitle)
    TextView leftTitle;
    @BindView(R.id.titleBarLogo)
    ImageView titleBarLogo;
    @BindView(R.id.bottomDivider)
    View bottomDivider;

    /**
     * Receives routed clicks; while null, clicks on the bar are ignored.
     */
    protected HomeTitleBarListener clickListener;

    public HomeTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this first, then binding, then attaching listeners is required, since the
        // bound fields are null until bind runs.
        LayoutInflater.from(context).inflate(R.layout.layout_home_title_bar, this);
        bindViews();
        initClickListeners();
    }

    private void initClickListeners() {
        // Clicks go to the wrapping layouts, not the inner icons or text, so the whole item area
        // responds.
        menuLeftItemLayout.setOnClickListener(this);
        menuRightItem2Layout.setOnClickListener(this);
        menuRightItemLayout.setOnClickListener(this);
        searchBar.setOnClickListener(this);
        leftTitleLayout.setOnClickListener(this);
    }


    public HomeTitleBar(Context context) {
        // Both shorter constructors chain into the three-argument one, so inflation and binding
        // happen once per instance.
        this(context,null);
    }

    public HomeTitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void bindViews() {
        // Fills every @BindView field by looking up its id inside this view's hierarchy.
        ButterKnife.bind(HomeTitleBar.this,this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A background given to the bar in XML is also set on the inner titleBarLayout; API 16
        // introduced setBackground, and older versions use setBackgroundDrawable.
        Drawable background = this.getBackground();
        if (background != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                titleBarLayout.setBackground(background);
            } else {
                titleBarLayout.setBackgroundDrawable(background);
            }
        }

    }

    public void setClickListener(HomeTitleBarListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // Both left-side views trigger onLeftClick; ids not listed are ignored.
            switch (v.getId()) {
                case R.id.menuLeftItemLayout:
                    clickListener.onLeftClick();
                    break;
                case R.id.leftTitleLayout:
                    clickListener.onLeftClick();
                    break;
                case R.id.menuRightItemLayout:
                    clickListener.onMenuRightClick();
                    break;
                case R.id.menuRightItem2Layout:
                    clickListener.onMenuRight2Click();
                    break;
                case R.id.searchBar:
                    clickListener.onSearchClick();
                    break;
            }
        }
    }

    public void setTitle(String title) {
        // Null and empty input both display as an empty title.
        title = TextUtils.isEmpty(title) ? "" : title;
        titleTextView.setText(title);
    }

    public void setTitleRes(@StringRes int titleRes) {
        // Valid resource ids are positive, so 0 or a negative value clears the title instead of
        // looking up a resource.
        if (titleRes > 0) {
            titleTextView.setText(titleRes);
        } else {
            titleTextView.setText("");
        }
    }

    public void setTitleColor(@ColorInt int color){
        titleTextView.setTextColor(color);
    }

    public void setLeftTitle(@DrawableRes int iconResId, @StringRes int textRes){
        // Also makes the left title area visible; a textRes of 0 leaves only the icon.
        leftTitleLayout.setVisibility(VISIBLE);
        leftTitleIcon.setImageResource(iconResId);
        if (textRes > 0) {
            leftTitle.setText(textRes);
        } else {
            leftTitle.setText("");
        }
    }

    public void setLeftTitleWithText(@DrawableRes int iconResId, CharSequence text){
        leftTitleLayout.setVisibility(VISIBLE);
        leftTitleIcon.setImageResource(iconResId);
        leftTitle.setText(text);
    }

    public void setMenuRightText(String text) {
        if(TextUtils.isEmpty(text)){
            menuRightText.setText("");
        } else {
            menuRightText.setText(text);
        }
    }

    public void setMenuRightTextColor(@ColorInt int color) {
        menuRightText.setTextColor(color);
    }

    public void setMenuRightIcon(Drawable drawable) {
        menuRightItem.setImageDrawable(drawable);
    }

    public void setMenuRightText2(String text){
        if(TextUtils.isEmpty(text)){
            menuRightText2.setText("");
        } else {
            menuRightText2.setText(text);
        }
    }

    public void setMenuRightIcon2(Drawable drawable) {
        menuRightItem2.setImageDrawable(drawable);
    }

    public void setMenuRightTextRes(@StringRes int textRes){
        if(textRes > 0){
            menuRightText.setText(textRes);
        } else {
            menuRightText.setText("");
        }
    }

    public void setMenuRightIconRes(@DrawableRes int iconRes) {
        menuRightItem.setImageResource(iconRes);
    }

    public void setMenuRightText2Res(@StringRes int textRes){
        if(textRes > 0){
            menuRightText2.setText(textRes);
        } else {
            menuRightText2.setText("");
        }
    }

    public void setMenuRightIcon2Res(@DrawableRes int iconRes) {
        menuRightItem2.setImageResource(iconRes);
    }

    public void setMenuRightVisible(boolean visible) {
        menuRightItemLayout.setVisibility(visible?VISIBLE:GONE);
    }

    public void setMenuRight2Visible(boolean visible) {
        menuRightItem2Layout.setVisibility(visible?VISIBLE:GONE);
    }

    public void setMenuLeftVisible(boolean visible) {
        menuLeftItemLayout.setVisibility(visible?VISIBLE:GONE);
    }

    public void setSearchBarVisible(boolean visible){
        searchBar.setVisibility(visible?VISIBLE:GONE);
    }

    public void setMenuLeftTextRes(@StringRes int textRes){
        if(textRes > 0){
            menuLeftText.setText(textRes);
        } else {
            menuLeftText.setText("");
        }
    }

    public void setMenuLeftMargins(int left,int top,int right,int bottom) {
        // LayoutParams here is RelativeLayout.LayoutParams, so the item's parent must be a
        // RelativeLayout.
        LayoutParams barItemLp = (LayoutParams) menuLeftItemLayout.getLayoutParams();
        // Changes the margins in place, then reapplies the params so the item is laid out again.
        barItemLp.setMargins(left,top,right,bottom);
        menuLeftItemLayout.setLayoutParams(barItemLp);
    }

    public void setMenuLeftIconRes(@DrawableRes int iconRes) {
        menuLeftItem.setImageResource(iconRes);
    }

    public void tintIcons(int tintColor){
        // mutate gives each icon its own drawable state, so tinting does not change other views
        // using the same resource. All three icons must already have a drawable, or getDrawable
        // returns null.
        menuLeftItem.setImageDrawable(BitmapCreator.tint(menuLeftItem.getDrawable().mutate(), ColorStateList.valueOf(tintColor)));
        menuRightItem.setImageDrawable(BitmapCreator.tint(menuRightItem.getDrawable().mutate(), ColorStateList.valueOf(tintColor)));
        menuRightItem2.setImageDrawable(BitmapCreator.tint(menuRightItem2.getDrawable().mutate(), ColorStateList.valueOf(tintColor)));
    }

    /**
     * Empty default methods let callers override only the callbacks they need.
     */
    public static class HomeTitleBarListener {
        public void onLeftClick(){

        }

        public void onSearchClick(){

        }

        public void onMenuRightClick() {

        }

        public void onMenuRight2Click() {

        }
    }

    public void setTabLayoutVisible(boolean visible) {
        tabLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleVisible(boolean visible) {
        titleTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public View getMenuRightItemLayout(){
        return menuRightItemLayout;
    }

    /**
     * 右边按钮紧凑显示
     */
    public void setMenuRightCompact(boolean compact){
        Resources resources = getResources();
        if (compact) {
            // Compact mode wraps the icon's width, fills the bar's height and adds
            // activity_padding_10 on each side. The other mode restores a square of
            // titleBarMenuLayout size with no padding.
            LayoutParams rightLp = (LayoutParams) menuRightItemLayout.getLayoutParams();
            rightLp.width = LayoutParams.WRAP_CONTENT;
            rightLp.height = LayoutParams.MATCH_PARENT;
            menuRightItemLayout.setLayoutParams(rightLp);

            int padding = resources.getDimensionPixelSize(R.dimen.activity_padding_10);
            menuRightItemLayout.setPadding(padding, 0, padding, 0);
        } else {
            LayoutParams rightLp = (LayoutParams) menuRightItemLayout.getLayoutParams();
            rightLp.height = rightLp.width = resources.getDimensionPixelSize(R.dimen.titleBarMenuLayout);
            menuRightItemLayout.setLayoutParams(rightLp);
            menuRightItemLayout.setPadding(0, 0, 0, 0);
        }
    }

    public void setTitleBarBackgroundRes(@DrawableRes int resource){
        // The outer view is made transparent so only the inner bar's drawable shows.
        this.setBackgroundColor(Color.TRANSPARENT);
        titleBarLayout.setBackgroundColor(Color.TRANSPARENT);
        titleBarLayout.setBackgroundResource(resource);
        invalidate();
    }

    public void setMenuItemBackgroundRes(@ColorRes int layoutId) {
        // The same resource is applied to all four clickable areas, e.g. as a shared pressed-state
        // background.
        menuLeftItemLayout.setBackgroundResource(layoutId);
        menuRightItemLayout.setBackgroundResource(layoutId);
        menuRightItem2Layout.setBackgroundResource(layoutId);
        leftTitleLayout.setBackgroundResource(layoutId);
    }

    public void setTitleBarBackgroundColor(@ColorInt int color) {
        // Color goes to the inner bar while the outer view turns transparent, matching
        // setTitleBarBackgroundRes.
        this.setBackgroundColor(Color.TRANSPARENT);
        titleBarLayout.setBackgroundColor(color);
        invalidate();
    }


    public void setLogoVisible(boolean visible) {
        titleBarLogo.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBottomDividerVisible(boolean visible) {
        bottomDivider.setVisibility(visible?VISIBLE:GONE);
    }

    public SegmentTabLayout getTabLayout() {
        return tabLayout;
    }

    public void setLeftTitleVisible(boolean visible) {
        leftTitleLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * An icon beside the title; 0 removes it.
     */
    public void setTitleIconRes(@DrawableRes int iconRes) {
        // Any non-positive id is treated as 0, which removes the icon.
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(iconRes > 0 ? iconRes : 0, 0, 0, 0);
    }

    public void setTitlePadding(int left, int top, int right, int bottom) {
        titleTextView.setPadding(left, top, right, bottom);
    }

    public void setBarHeight(int height) {
        ViewGroup.LayoutParams lp = titleBarLayout.getLayoutParams();
        // Height is in pixels and changes only the inner bar, not this outer view.
        lp.height = height;
        titleBarLayout.setLayoutParams(lp);
    }

    public View getTitleView() {
        return titleBarLayout;
    }

    /**
     * Animates the bar's items when they appear or disappear.
     */
    public void setAnimated(boolean animated) {
        // Each call with true installs a fresh LayoutTransition; false removes it.
        titleBarLayout.setLayoutTransition(animated ? new android.animation.LayoutTransition() : null);
    }

    /**
     * Casts a shadow under the bar (Android 5.0 and later).
     */
    public void setElevated(boolean elevated) {
        if (Build.VERSION.SDK_INT >= 21) {
            // Converts 4dp to pixels, e.g. density 2.75 gives 11px. Before API 21 the call does
            // nothing.
            setElevation(elevated ? 4 * getResources().getDisplayMetrics().density : 0);
        }
    }
}

/*
 * Builds a reusable title bar by inflating one layout into this LinearLayout and exposing setters
 * that show, hide, label and tint its parts. initViews runs from every constructor: it inflates
 * the layout, caches the child views in a TitleViews holder, and wires click handlers that read
 * the listener fields only at click time, so listeners can be assigned before or after
 * construction. Clicks on the centre title and on the option area lazily create PopupMenu
 * instances and refill them from the current item lists on each click. Segment tabs come from a
 * ViewStub inflated on first use, and showSearchBar puts a search view into searchWrap while
 * hiding the normal wrapper until the bar is closed.
 */
package com.daldaza.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.weltario.bang.R;
import com.daldaza.model.SegmentItem;
import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;
import com.evnera.develop.graphics.BitmapCreator;

import java.util.List;

/**
 * 定义一个App的标题栏Title，封装成一个通用的自定义view
 */

public class AppTitle extends LinearLayout {
    /**
     * Holder of the inflated child views, set once in initViews; most methods dereference it
     * without a null check, so they rely on initViews having completed.
     */
    private TitleViews titleViews;
    /**
     * While true, setTitleAndIcon, setTitleTextAndIcon and setTitleTextAndImage change nothing;
     * setTitleLocked stores the inverse of its argument here.
     */
    private boolean locked;
    private OnTitleClickListener titleClickListener;
    private OnRightButtonClickListener rightButtonClickListener;
    private OnSecondRightClickListener secondRightClickListener;
    private OnFirstRightClickListener firstRightClickListener;
    private OnMenuItemClickListener menuItemClickListener;
    private OnMenuClickListener menuClickListener;
    private OnOptionItemClickListener optionItemClickListener;
    private OnOptionClickListener optionClickListener;
    /**
     * Entries for the popup opened from optionWrapper; setMenuItems also shows or hides
     * optionWrapper depending on whether this list is null.
     */
    private List<MenuItem> menuItems;
    /**
     * Entries for the popup opened from menuWrapper; when null or empty, a click there only
     * notifies menuClickListener.
     */
    private List<MenuItem> optionItems;
    /**
     * Created on the first menuWrapper click that has option items, then reused; dismissPopups
     * closes it if it exists.
     */
    private PopupMenu optionPopup;
    /**
     * Created on the first optionWrapper click that has menu items, then reused; dismissPopups
     * closes it if it exists.
     */
    private PopupMenu menuPopup;
    /**
     * Non-null once the segment stub has been inflated; checking it matters because a ViewStub can
     * be inflated only once.
     */
    private View segmentView;
    /**
     * Assigned only by setSegmentItems, so selectSegment checks it for null before use.
     */
    private SegmentTabLayout segmentTabs;
    private OnTabSelectListener tabSelectListener;
    private OnRightMenuClickListener rightMenuClickListener;
    private OnLeftClickListener leftClickListener;
    private OnRightClickListener rightClickListener;
    private OnBackClickListener backClickListener;
    /**
     * Non-null while a search view is attached to searchWrap; hideSearchBar resets it so the next
     * showSearchBar inflates and wires a fresh one.
     */
    private View searchView = null;


    /**
     * All three constructors end in initViews, so the child views and click handlers exist before
     * any setter can run.
     */
    public AppTitle(Context context) {
        super(context);


        initViews();
    }

    public AppTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The three-argument LinearLayout constructor exists only from Honeycomb on; the annotation
     * marks this constructor as needing that level.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AppTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflates widget_app_title with a null parent, which discards the XML root's layout params,
     * so explicit MATCH_PARENT width and WRAP_CONTENT height are supplied when adding it.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(inflater.inflate(R.layout.widget_app_title, null), lp);

        // Must follow addView: TitleViews looks up ids under this view, and the inflated tree is
        // reachable only after it has been added.
        titleViews = new TitleViews(AppTitle.this);

        // One click notifies up to three listeners in fixed order (title, left, back); any
        // combination of them may be set, and each unset one is skipped.
        titleViews.titleWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onTitleClick(v);
                }
                // The left side holds the back arrow and the left title: a click there is the
                // left (back) click.
                if (leftClickListener != null) {
                    leftClickListener.onLeftClick(v);
                }
                if (backClickListener != null) {
                    backClickListener.onBackClick(v);
                }
            }
        });

        titleViews.menuWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick();
                }

                // The popup opens only when optionItems has at least one entry; items and callback
                // are reset on every click, so replacing optionItems through setOptionItems takes
                // effect on the next click.
                if (optionItems != null && optionItems.size() > 0) {
                    if (optionPopup == null) {
                        optionPopup = new PopupMenu(getContext());
                    }

                    optionPopup.setItems(optionItems, new PopupMenu.OnMenuItemSelectedListener() {
                        @Override
                        public void onMenuItemSelected(View popView, MenuItem item) {
                            if (optionItemClickListener != null) {
                                optionItemClickListener.onOptionItemClick(popView, item);
                            }
                        }
                    });
                    // The popup is anchored to titleWrapper with zero offsets, not to the
                    // menuWrapper that received the click.
                    optionPopup.show(titleViews.titleWrapper, 0, 0);
                }
            }
        });

        // Both right-button listeners may fire on one click, but each only while rightButtonText
        // is enabled; setRightButtonVisibility disables it when hiding, so a hidden button passes
        // nothing on.
        titleViews.rightButtonWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightButtonClickListener != null) {
                    if (titleViews.rightButtonText.isEnabled()) {
                        rightButtonClickListener.onRightButtonClick(v);
                    }

                }
                if (rightClickListener != null && titleViews.rightButtonText.isEnabled()) {
                    rightClickListener.onClick(v);
                }
            }
        });

        // Forwards to rightMenuClickListener only; nothing here opens a popup for menuRightLayout.
        titleViews.menuRightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightMenuClickListener != null) {
                    rightMenuClickListener.onRightMenuClick();
                }
            }
        });

        titleViews.optionWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (optionClickListener != null) {
                    optionClickListener.onOptionClick();
                }

                // Opens the menuItems list set through setMenuItems, anchored to optionWrapper;
                // with null or empty items only optionClickListener runs.
                if (menuItems != null && menuItems.size() > 0) {
                    if (menuPopup == null) {
                        menuPopup = new PopupMenu(getContext());
                    }

                    menuPopup.setItems(menuItems, new PopupMenu.OnMenuItemSelectedListener() {
                        @Override
                        public void onMenuItemSelected(View popView, MenuItem item) {
                            if (menuItemClickListener != null) {
                                menuItemClickListener.onMenuItemClick(popView, item);
                            }
                        }
                    });

                    menuPopup.show(titleViews.optionWrapper, 0, 0);
                }
            }
        });

        titleViews.backIcon.setImageDrawable(titleViews.backIcon.getDrawable());
        titleViews.menuTriangle.setImageDrawable(titleViews.menuTriangle.getDrawable());

        // The divider under the bar starts visible; setRightVisible is the only method that
        // toggles it afterwards.
        titleViews.titleDivider.setVisibility(VISIBLE);
    }

    /**
     * Inflates the stub into segmentView if needed, but segmentTabs stays unset here.
     * selectSegment does nothing until setSegmentItems runs.
     */
    public void showSegment() {
        if (segmentView == null) {
            segmentView = titleViews.segmentTitleStub.inflate();
        }
        // After inflation the stub has been replaced in the hierarchy, but setVisibility on an
        // inflated ViewStub is passed on to the inflated view, which is how this call and
        // hideSegment keep working.
        titleViews.segmentTitleStub.setVisibility(VISIBLE);

    }

    /**
     * Can be called more than once: the stub is inflated only the first time, while the tab data
     * and the select listener are replaced on each call. An empty list produces an empty title
     * array.
     */
    public void setSegmentItems(List<SegmentItem> items) {
        if (segmentView == null) {
            segmentView = titleViews.segmentTitleStub.inflate();
        }

        titleViews.segmentTitleStub.setVisibility(VISIBLE);

        segmentTabs = (SegmentTabLayout) segmentView.findViewById(R.id.tabLayout);

        String[] tabTitles = new String[items.size()];

        for (int i = 0; i < items.size(); i++) {
            // Titles are URI-decoded before display, e.g. a title "A%20B" appears as "A B".
            tabTitles[i] = Uri.decode(items.get(i).title);
        }

        segmentTabs.setTabData(tabTitles);
        // Forwards only first selections to tabSelectListener, which is read at selection time so
        // setTabSelectListener may be called before or after; reselecting the current tab is
        // ignored.
        segmentTabs.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (tabSelectListener != null) {
                    tabSelectListener.onTabSelect(position);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    public void setTabSelectListener(OnTabSelectListener listener) {
        tabSelectListener = listener;
    }

    /**
     * Does nothing until setSegmentItems has created segmentTabs; showSegment alone is not enough.
     */
    public void selectSegment(int index) {
        if (segmentTabs != null) {
            segmentTabs.setCurrentTab(index);
        }
    }

    /**
     * Before any show call this hides the uninflated stub; afterwards it hides the inflated
     * segment view.
     */
    public void hideSegment() {
        titleViews.segmentTitleStub.setVisibility(GONE);
    }

    /**
     * Swaps the left title and back arrow for the home logo; nothing here restores them, so
     * callers must use setBackButtonVisible or a title setter to bring them back.
     */
    public void showLogo() {
        titleViews.titleText.setVisibility(GONE);
        titleViews.backIcon.setVisibility(GONE);
        titleViews.homeLogo.setVisibility(VISIBLE);
    }

    /**
     * Toggles only the divider under the bar; the right-hand buttons keep their own visibility.
     */
    public void setRightVisible(boolean hasVisible) {
        if (hasVisible) {
            titleViews.titleDivider.setVisibility(VISIBLE);
        } else {
            titleViews.titleDivider.setVisibility(GONE);
        }
    }

    public void setTitleColor(int color) {
        titleViews.titleText.setTextColor(color);
    }

    /**
     * Tinting of the back arrow, overflow image and right-button text is done by
     * BitmapCreator.tint.
     */
    public void setIconTint(int color) {
        BitmapCreator.tint(titleViews.backIcon, color);
        BitmapCreator.tint(titleViews.optionOverflowImage, color);
        BitmapCreator.tint(titleViews.rightButtonText, color);
    }

    /**
     * The two divider images are tinted, while the bottom divider gets the colour as a solid
     * background.
     */
    public void setBackgroundTint(int color) {
        BitmapCreator.tint(titleViews.divider1, color);
        BitmapCreator.tint(titleViews.divider2, color);
        titleViews.titleDivider.setBackgroundColor(color);
    }

    public void setDivider1Visible(boolean visible) {
        titleViews.divider1.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDivider2Visible(boolean visible) {
        titleViews.divider2.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 设置标题，显示标题
     *
     * @param titleStringRes
     * @param backIconRes
     */
    public void setTitleAndIcon(int titleStringRes, int backIconRes) {
        // Only positive resource ids count, so 0 leaves the current text; the icon resource
        // becomes a left compound drawable of titleText, not the image of backIcon.
        if (!locked) {
            if (titleStringRes > 0) {
                titleViews.titleText.setVisibility(VISIBLE);
                titleViews.titleText.setText(titleStringRes);
            }

            if (backIconRes > 0) {
                titleViews.titleText.setCompoundDrawablesWithIntrinsicBounds(backIconRes, 0, 0, 0);
            }

            titleViews.backIcon.setImageDrawable(titleViews.backIcon.getDrawable());
        }
    }

    /**
     * 直接设置标题文本
     *
     * @param titleString
     * @param backIconRes
     */
    public void setTitleTextAndIcon(String titleString, int backIconRes) {
        // A null string leaves the current text untouched, while an empty string still makes
        // titleText visible with no text.
        if (!locked) {
            if (titleString != null) {
                titleViews.titleText.setVisibility(VISIBLE);
                titleViews.titleText.setText(titleString);
            }

            if (backIconRes > 0) {
                titleViews.titleText.setCompoundDrawablesWithIntrinsicBounds(backIconRes, 0, 0, 0);

                titleViews.backIcon.setImageDrawable(titleViews.backIcon.getDrawable());
            }
        }
    }

    /**
     * 直接设置标题文本,左上角显示image
     *
     * @param titleString
     * @param imgId
     */
    public void setTitleTextAndImage(String titleString, int imgId) {
        if (!locked) {
            if (titleString != null) {
                titleViews.titleText.setVisibility(VISIBLE);
                titleViews.titleText.setText(titleString);
            }

            // Unlike the two methods above, the image goes into backIcon itself rather than beside
            // the title text.
            if (imgId > 0) {
                titleViews.backIcon.setImageResource(imgId);
                titleViews.backIcon.setImageDrawable(titleViews.backIcon.getDrawable());
            }
        }
    }

    /**
     * 隐藏返回图标并设置标题
     *
     * @param locationInfo
     */
    public void setLogoAndTitle(int locationInfo, int placeholderDrawable) {
        // backIcon is hidden before delegating, outside the lock check, so it is hidden even while
        // locked blocks the title change.
        titleViews.backIcon.setVisibility(GONE);
        setTitleAndIcon(locationInfo, placeholderDrawable);

    }

    /**
     * 隐藏返回图标并设置标题文本
     *
     * @param locationStr
     * @param placeholderDrawable
     */
    public void setLogoTextAndIcon(String locationStr, int placeholderDrawable) {
        // As in setLogoAndTitle, the back icon is hidden even when locked makes the delegated call
        // change nothing.
        titleViews.backIcon.setVisibility(GONE);
        setTitleTextAndIcon(locationStr, placeholderDrawable);

    }

    /**
     * Zero or negative ids are ignored and the current background is kept.
     */
    public void setTitleBackground(int backgroundRes) {
        if (backgroundRes > 0) {
            titleViews.titleWrapper.setBackgroundResource(backgroundRes);
        }
    }

    /**
     * Shows the wrapper and forces 15sp on every call, overriding any size from the layout; it
     * does not change the enabled state, so a button disabled earlier stays unclickable.
     */
    public void setRightText(String rightButtonTitle) {
        if (rightButtonTitle != null) {
            titleViews.rightButtonWrapper.setVisibility(VISIBLE);
            titleViews.rightButtonText.setText(rightButtonTitle);
            titleViews.rightButtonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
    }

    public void setRightTextRes(int rightButtonTitle) {
        if (rightButtonTitle > 0) {
            titleViews.rightButtonWrapper.setVisibility(VISIBLE);
            titleViews.rightButtonText.setText(rightButtonTitle);
            titleViews.rightButtonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        }
    }

    /**
     * A positive id puts the drawable at the right end of rightButtonText; any other value clears
     * all four compound drawables. Both branches make the wrapper visible.
     */
    public void setRightIconRes(int rightButtonIcon) {
        if (rightButtonIcon > 0) {
            titleViews.rightButtonWrapper.setVisibility(VISIBLE);
            Drawable drawable = this.getResources().getDrawable(rightButtonIcon);

            titleViews.rightButtonText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        } else {
            titleViews.rightButtonWrapper.setVisibility(VISIBLE);

            titleViews.rightButtonText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public void setRightIcon(Drawable rightButtonIcon) {
        titleViews.rightButtonWrapper.setVisibility(VISIBLE);
        titleViews.rightButtonText.setCompoundDrawablesWithIntrinsicBounds(null, null, rightButtonIcon, null);
    }

    /**
     * Sizes firstRightImage to the square right_btn dimension before showing the bitmap;
     * getDimension returns pixels as a float and the cast truncates, e.g. 24.5 becomes 24. A null
     * bitmap changes nothing, not even the click binding.
     */
    public void setFirstRightBitmap(Bitmap rightButtonIcon) {
        if (rightButtonIcon != null) {

            titleViews.rightFirstButtonWrapper.setVisibility(View.VISIBLE);
            int rightSize = (int) getResources().getDimension(R.dimen.right_btn);
            ViewGroup.LayoutParams layoutParams = titleViews.firstRightImage.getLayoutParams();
            layoutParams.height = rightSize;
            layoutParams.width = rightSize;
            titleViews.firstRightImage.setLayoutParams(layoutParams);
            titleViews.firstRightImage.setVisibility(View.VISIBLE);
            titleViews.firstRightImage.setImageBitmap(rightButtonIcon);

            // The click handler is attached only once the button has content; binding again
            // replaces the previous handler, and the listener is read at click time either way.
            bindFirstRightClick();
        }
    }

    /**
     * There is no positive-id check here, so the id must name a drawable; Resources.getDrawable
     * throws Resources.NotFoundException for an unknown id.
     */
    public void setFirstRightIconRes(@DrawableRes int rightButtonIcon) {

        titleViews.rightFirstButtonWrapper.setVisibility(View.VISIBLE);
        int rightSize = (int) getResources().getDimension(R.dimen.right_btn);
        ViewGroup.LayoutParams layoutParams = titleViews.firstRightImage.getLayoutParams();
        layoutParams.height = rightSize;
        layoutParams.width = rightSize;
        titleViews.firstRightImage.setLayoutParams(layoutParams);
        titleViews.firstRightImage.setVisibility(View.VISIBLE);
        titleViews.firstRightImage.setImageDrawable(this.getResources().getDrawable(rightButtonIcon));
        bindFirstRightClick();
    }

    /**
     * The text view is shown alongside the image view, so both may be visible if an icon was set
     * earlier; null text changes nothing.
     */
    public void setFirstRightText(String rightButtonTitle) {
        if (rightButtonTitle != null) {
            titleViews.rightFirstButtonWrapper.setVisibility(View.VISIBLE);
            titleViews.firstRightText.setVisibility(View.VISIBLE);
            titleViews.firstRightText.setText(rightButtonTitle);
            titleViews.firstRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            bindFirstRightClick();
        }
    }

    public void setFirstRightTextColor(int color) {
        titleViews.firstRightText.setTextColor(color);
    }

    /**
     * Same sizing and binding steps as setFirstRightBitmap, applied to the second button; a null
     * bitmap changes nothing.
     */
    public void setSecondRightBitmap(Bitmap rightButtonIcon) {
        if (rightButtonIcon != null) {

            titleViews.rightSecondButtonWrapper.setVisibility(View.VISIBLE);
            int rightSize = (int) getResources().getDimension(R.dimen.right_btn);
            ViewGroup.LayoutParams layoutParams = titleViews.secondRightImage.getLayoutParams();
            layoutParams.height = rightSize;
            layoutParams.width = rightSize;
            titleViews.secondRightImage.setLayoutParams(layoutParams);
            titleViews.secondRightImage.setVisibility(View.VISIBLE);
            titleViews.secondRightImage.setImageBitmap(rightButtonIcon);

            bindSecondRightClick();
        }
    }

    /**
     * Null text changes nothing; otherwise the text view is shown at 15sp and the click handler is
     * bound.
     */
    public void setSecondRightText(String rightButtonTitle) {
        if (rightButtonTitle != null) {
            titleViews.rightSecondButtonWrapper.setVisibility(View.VISIBLE);
            titleViews.secondRightText.setVisibility(View.VISIBLE);
            titleViews.secondRightText.setText(rightButtonTitle);
            titleViews.secondRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            bindSecondRightClick();
        }
    }

    /**
     * Public so callers can bind without setting content; the handler forwards only while
     * firstRightClickListener is non-null at click time.
     */
    public void bindFirstRightClick() {
        titleViews.rightFirstButtonWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (firstRightClickListener != null) {
                    firstRightClickListener.onFirstRightClick(view);
                }
            }
        });
    }

    /**
     * Same as bindFirstRightClick for the second button, forwarding to secondRightClickListener.
     */
    public void bindSecondRightClick() {
        titleViews.rightSecondButtonWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (secondRightClickListener != null) {
                    secondRightClickListener.onSecondRightClick(view);
                }
            }
        });
    }

    public void setMenuIconRes(@DrawableRes int rightMenuIcon) {
        titleViews.menuRightIcon.setImageResource(rightMenuIcon);
    }

    public void setMenuIcon(Drawable rightMenuIcon) {
        titleViews.menuRightIcon.setImageDrawable(rightMenuIcon);
    }

    public void setRightMenuVisible(boolean visible) {
        titleViews.menuRightLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightButtonTextColor(int color) {
        titleViews.rightButtonText.setTextColor(color);
    }

    /**
     * Non-positive ids are ignored and the current overflow image is kept.
     */
    public void setOptionIcon(int iconRes) {
        if (iconRes > 0) {
            Drawable drawable = this.getResources().getDrawable(iconRes);
            titleViews.optionOverflowImage.setImageDrawable(drawable);
        }
    }

    /**
     * Changes only the image's enabled state; the optionWrapper click handler does not consult it,
     * so clicks there still notify listeners and open the popup.
     */
    public void setOptionEnabled(boolean enabled) {
        titleViews.optionOverflowImage.setEnabled(enabled);
    }

    /**
     * Wrapper and image receive the same View visibility constant, so both hide or show together.
     */
    public void setOptionVisibility(int status) {
        titleViews.optionWrapper.setVisibility(status);
        titleViews.optionOverflowImage.setVisibility(status);
    }

    /**
     * 设置标题文本按钮是否可用，默认是可用的 每次调用设置标题文本按钮可见的时候，按钮为可用
     *
     * @param enabled
     */
    public void setRightButtonEnabled(boolean enabled) {
        // The enabled state gates both right-button listeners in the click handler set up by
        // initViews.
        titleViews.rightButtonText.setEnabled(enabled);
    }

    /**
     * 显示或隐藏右边按钮
     *
     * @param status
     */
    public void setRightButtonVisibility(int status) {
        // Any status other than VISIBLE, INVISIBLE included, is treated as GONE and disables the
        // button; VISIBLE re-enables it, undoing an earlier setRightButtonEnabled(false).
        if (status == View.VISIBLE) {
            titleViews.rightButtonWrapper.setVisibility(status);
            titleViews.rightButtonText.setVisibility(status);
            setRightButtonEnabled(true);
        } else {
            titleViews.rightButtonWrapper.setVisibility(View.GONE);
            titleViews.rightButtonText.setVisibility(View.GONE);
            setRightButtonEnabled(false);
        }
    }

    /**
     * These setters only store the listener; the handlers wired in initViews and the bind methods
     * read the fields at click time, so passing null removes the callback.
     */
    public void setTitleClickListener(OnTitleClickListener listener) {
        this.titleClickListener = listener;
    }

    public void setRightButtonClickListener(OnRightButtonClickListener listener) {
        this.rightButtonClickListener = listener;
    }

    public void setSecondRightListener(OnSecondRightClickListener listener) {
        this.secondRightClickListener = listener;
    }

    public void setFirstRightListener(OnFirstRightClickListener listener) {
        this.firstRightClickListener = listener;
    }

    public void setMenuItemListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOptionListener(OnOptionClickListener listener) {
        this.optionClickListener = listener;
    }

    public void setOptionItemListener(OnOptionItemClickListener listener) {
        this.optionItemClickListener = listener;
    }

    public void setMenuListener(OnMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    public void setOnLeftClickListener(OnLeftClickListener listener) {
        this.leftClickListener = listener;
    }

    public void setOnRightClickListener(OnRightClickListener listener) {
        this.rightClickListener = listener;
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.backClickListener = listener;
    }

    /**
     * Only the arrow image is toggled; titleWrapper still receives clicks and forwards them to the
     * left and back listeners.
     */
    public void setBackButtonVisible(boolean visible) {
        titleViews.backIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Unlike setSecondRightBitmap, no size is applied to the image here, so it keeps its layout
     * size.
     */
    public void setSecondRightIcon(@DrawableRes int iconRes) {
        titleViews.rightSecondButtonWrapper.setVisibility(View.VISIBLE);
        titleViews.secondRightImage.setVisibility(View.VISIBLE);
        titleViews.secondRightImage.setImageResource(iconRes);
        bindSecondRightClick();
    }

    /**
     * Only the wrapper is changed; the inner image and text keep their own visibility.
     */
    public void setSecondRightVisibility(int visibility) {
        titleViews.rightSecondButtonWrapper.setVisibility(visibility);
    }

    /**
     * Null hides optionWrapper; an empty list keeps it visible, but a click then opens no popup
     * and only calls optionClickListener.
     */
    public void setMenuItems(List<MenuItem> items) {
        if (items == null) {
            titleViews.optionWrapper.setVisibility(GONE);
        } else {
            titleViews.optionWrapper.setVisibility(VISIBLE);
        }

        this.menuItems = items;
    }

    /**
     * Returns the centre text set by setTitle or setTitleRes, not the left titleText; yields an
     * empty string if the holder or view is missing.
     */
    public String getTitleText() {
        if (titleViews != null && titleViews.menuText != null) {
            return titleViews.menuText.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * 设置标题文本
     */
    public void setTitle(String string) {
        // Null is ignored; the locked flag is not consulted here, so the centre title can change
        // while the left title is locked.
        if (string != null) {
            titleViews.menuWrapper.setVisibility(VISIBLE);
            titleViews.menuText.setText(string);
        }
    }

    /**
     * 设置标题文本（id）
     */
    public void setTitleRes(int stringId) {
        // Only positive ids are applied; the locked flag is not consulted here either.
        if (stringId > 0) {
            titleViews.menuWrapper.setVisibility(VISIBLE);
            titleViews.menuText.setText(stringId);
        }
    }

    public void setTitleVisible(boolean enabled) {
        titleViews.menuWrapper.setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * locked receives the inverse of the argument: true clears it and shows titleText, so the
     * three title setters take effect; false sets it, hides titleText, and those setters then
     * change nothing.
     */
    public void setTitleLocked(boolean titleLocked) {
        this.locked = !titleLocked;

        if (titleLocked) {
            titleViews.titleText.setVisibility(VISIBLE);
        } else {
            titleViews.titleText.setVisibility(GONE);
        }
    }

    /**
     * Finds each child by id once, so setters avoid repeated lookups; a missing id yields null,
     * which only getTitleText and getOptionIcon check.
     */
    static class TitleViews {

        public TextView titleText, menuText;
        public ImageView backIcon, menuTriangle, optionOverflowImage, homeLogo, divider1, divider2;
        public View wrapper;
        public LinearLayout searchWrap;
        public TextView rightButtonText;
        public ViewGroup menuRightLayout;
        public ImageView menuRightIcon;
        public View titleWrapper, menuWrapper, rightButtonWrapper, optionWrapper;

        public View titleDivider;
        public LinearLayout rightFirstButtonWrapper, rightSecondButtonWrapper;
        public ImageView firstRightImage, secondRightImage;
        public TextView firstRightText, secondRightText;

        public ViewStub segmentTitleStub;

        public TitleViews(View base) {
            // Stays the ViewStub reference even after inflation; its visibility calls then reach
            // the inflated segment view.
            segmentTitleStub = (ViewStub) base.findViewById(R.id.segment_title);
            rightFirstButtonWrapper = (LinearLayout) base.findViewById(R.id.appRightFirstButtonWraper);
            firstRightImage = (ImageView) base.findViewById(R.id.fir_image_rightBtn);
            firstRightText = (TextView) base.findViewById(R.id.fir_tv_rightBtn);
            rightSecondButtonWrapper = (LinearLayout) base.findViewById(R.id.appRightSecondButtonWraper);
            secondRightImage = (ImageView) base.findViewById(R.id.sed_image_rightBtn);
            secondRightText = (TextView) base.findViewById(R.id.sed_tv_rightBtn);

            menuRightLayout = (ViewGroup) base.findViewById(R.id.menuRightLayout2);
            menuRightIcon = (ImageView) base.findViewById(R.id.menuRightIcon2);

            // wrapper and searchWrap are swapped by showSearchBar and the search view's buttons:
            // one is shown while the other is hidden.
            wrapper = base.findViewById(R.id.wraper);
            searchWrap = (LinearLayout) base.findViewById(R.id.search_wrap);
            titleText = (TextView) base.findViewById(R.id.appLeftTitle);
            homeLogo = (ImageView) base.findViewById(R.id.home_logo);
            titleWrapper = base.findViewById(R.id.appTitleWraper);
            backIcon = (ImageView) base.findViewById(R.id.appBackDir);

            menuText = (TextView) base.findViewById(R.id.appMenu);
            menuTriangle = (ImageView) base.findViewById(R.id.appMenuTriangle);
            menuWrapper = base.findViewById(R.id.appMenuWraper);
            rightButtonText = (TextView) base.findViewById(R.id.appRightButton);
            rightButtonWrapper = base.findViewById(R.id.appRightButtonWraper);
            divider1 = (ImageView) base.findViewById(R.id.appDivider1);
            optionWrapper = base.findViewById(R.id.appOptionWraper);
            divider2 = (ImageView) base.findViewById(R.id.appDivider2);
            optionOverflowImage = (ImageView) base.findViewById(R.id.appOptionOverflowImage);
            titleDivider = base.findViewById(R.id.appTitleDivider);
        }
    }

    public interface OnTitleClickListener {
        void onTitleClick(View view);
    }

    public interface OnSearchListener {
        void onSearch(String text);
    }

    public interface OnRightButtonClickListener {
        void onRightButtonClick(View view);
    }

    public interface OnFirstRightClickListener {
        void onFirstRightClick(View view);
    }

    public interface OnSecondRightClickListener {
        void onSecondRightClick(View view);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(View view, MenuItem item);
    }

    public interface OnMenuClickListener {
        void onMenuClick();
    }

    public interface OnOptionItemClickListener {
        void onOptionItemClick(View view, MenuItem item);
    }

    public interface OnRightMenuClickListener {
        void onRightMenuClick();
    }

    public interface OnOptionClickListener {
        void onOptionClick();
    }

    public interface OnTabSelectListener {
        void onTabSelect(int position);
    }

    public interface OnLeftClickListener {
        void onLeftClick(View view);
    }

    public interface OnRightClickListener {
        void onClick(View view);
    }

    public interface OnBackClickListener {
        void onBackClick(View view);
    }

    /**
     * Data for one popup entry: either a title or an icon resource is set and the other keeps its
     * default (null or 0); the two-argument constructors pass an order of 0.
     */
    public static class MenuItem {
        public int action;
        public String title;
        public int iconResId;
        public int order;

        public MenuItem(int action, String title) {
            this(action, title, 0);
        }

        public MenuItem(int action, int iconResId) {
            this(action, iconResId, 0);
        }

        public MenuItem(int action, String title, int order) {
            this.action = action;
            this.title = title;
            this.order = order;
        }

        public MenuItem(int action, int iconResId, int order) {
            this.action = action;
            this.iconResId = iconResId;
            this.order = order;
        }
    }

    /**
     * The first call inflates the search layout, wires its back and search buttons and adds it to
     * searchWrap; later calls while searchView is set only swap visibility, and search stays null
     * so the keyboard is not requested again. The hint and listener from the first call stay in
     * effect until hideSearchBar clears searchView.
     */
    public void showSearchBar(Context context, final OnSearchListener listener, String hint) {
        TextView search = null;
        if (this.searchView == null) {
            this.searchView = LayoutInflater.from(context).inflate(R.layout.layout_search_in_app_bar, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.searchView.setLayoutParams(layoutParams);
            final View backLayout = this.searchView.findViewById(R.id.linearlayout_back);
            search = (TextView) this.searchView.findViewById(R.id.textview_search);
            if (!TextUtils.isEmpty(hint)) {
                search.setHint(hint);
            }
            // A final copy is needed because the click handlers capture the input, and the local
            // search variable is reassigned.
            final TextView searchInput = search;
            // Back restores the normal bar and hides the keyboard through KeyboardUtil, but keeps
            // any typed text for the next time the bar is shown.
            backLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    titleViews.wrapper.setVisibility(VISIBLE);
                    titleViews.searchWrap.setVisibility(GONE);
                    KeyboardUtil.setVisible(searchInput, false, 200);
                }
            });
            // Reports the trimmed input, e.g. "  tea " arrives as "tea", and an empty string is
            // reported too; the field is then cleared so the next showing starts blank.
            this.searchView.findViewById(R.id.textview_go_search).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    listener.onSearch(searchInput.getText().toString().trim());
                    searchInput.setText("");
                    titleViews.wrapper.setVisibility(VISIBLE);
                    titleViews.searchWrap.setVisibility(GONE);
                    KeyboardUtil.setVisible(searchInput, false, 200);
                }
            });
            titleViews.searchWrap.addView(this.searchView);
        }
        // Runs on every call: the search area is shown and the normal wrapper hidden, whether or
        // not the view was just created.
        titleViews.searchWrap.setVisibility(VISIBLE);
        titleViews.wrapper.setVisibility(GONE);
        if (search != null) {
            search.setFocusable(true);
            KeyboardUtil.setVisible(search, true, 200);
        }
    }

    /**
     * Removes the search view instead of hiding it and resets searchView, so the next
     * showSearchBar inflates anew, takes the then-current hint and listener, and requests the
     * keyboard again; searchWrap's own visibility is not changed.
     */
    public void hideSearchBar() {
        titleViews.searchWrap.removeAllViews();
        titleViews.wrapper.setVisibility(VISIBLE);
        if (searchView != null) {
            searchView = null;
        }
    }

    /**
     * Read on each menuWrapper click; unlike setMenuItems, this does not change any view's
     * visibility.
     */
    public void setOptionItems(List<MenuItem> items) {
        this.optionItems = items;
    }

    /**
     * divider2 is shown only when both optionWrapper and rightButtonWrapper are VISIBLE; INVISIBLE
     * counts as not visible.
     */
    private void updateDivider() {
        if (titleViews.optionWrapper.getVisibility() == VISIBLE && titleViews.rightButtonWrapper.getVisibility() == VISIBLE) {
            titleViews.divider2.setVisibility(VISIBLE);
        } else {
            titleViews.divider2.setVisibility(GONE);
        }
    }

    public void setRightMenuListener(OnRightMenuClickListener listener) {
        this.rightMenuClickListener = listener;
    }

    /**
     * Returns null when the holder or the overflow image is missing, so callers must check before
     * use.
     */
    public ImageView getOptionIcon() {
        if (titleViews != null && titleViews.optionOverflowImage != null) {
            return titleViews.optionOverflowImage;
        } else {
            return null;
        }
    }

    /**
     * The visibility value is applied to rightFirstButtonWrapper.
     */
    public void setSegmentVisibility(int segmentVisibility) {
        titleViews.rightFirstButtonWrapper.setVisibility(segmentVisibility);
    }

    /**
     * A popup that was never opened is still null and is skipped; each one that was created is
     * dismissed.
     */
    public void dismissPopups(){
        if (optionPopup != null) {
            optionPopup.dismiss();
        }
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
    }
}

/*
 * Builds a drop-down filter bar: a horizontal strip of tabs, a divider view, and a content area
 * that stacks the inflated child, a translucent mask and a popup RecyclerView list. Clicking a tab
 * makes it the current tab, loads that tab's MenuItem2 list from itemsByTab by the tab's key into
 * the adapter, and slides the popup in while the mask fades in. Clicking an item marks it as the
 * only selected item for that tab, reports the tab key and item value to the listener, shows the
 * item label as the tab title and then calls close(). onFinishInflate must run before any tab is
 * clicked, because setupViews creates the list and mask that every later step uses. setItemsByTab
 * must also be called first, or tabs open nothing.
 */
package com.zentania.android.widget.dropdownmenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.weltario.bang.R;
import com.zentania.android.base2.ItemPresenterImpl;
import com.zentania.android.base2.ListItem;
import com.zentania.android.recyclerview.ItemStyle;
import com.zentania.android.recyclerview.image.ImageStyle;
import com.zentania.android.recyclerview.text.TextStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

/**
 * Vertical container whose children are replaced in setupViews by the tab strip, divider and
 * content area; the one child declared in layout XML becomes the page content shown under the
 * popup.
 */
public class DropDownMenu extends LinearLayoutCompat {
    /**
     * Duration in milliseconds shared by all four mask and popup animations.
     */
    public static final int ANIMATION_DURATION = 350;

    public static final int MODE_NORMAL = 0;
    /**
     * In this mode close() also clears the tab highlight; in MODE_NORMAL the last clicked tab
     * stays selected after the popup closes.
     */
    public static final int MODE_SINGLE = 1;

    protected LinearLayout tabContainer;
    protected FrameLayout contentContainer;
    protected View contentView;
    protected View divider;

    protected FrameLayout popupContainer;

    protected RecyclerView listView;

    /**
     * Full-size view over the content; it fades in with the popup, and a click on it closes the
     * menu.
     */
    private View maskView;
    protected OnItemSelectedListener itemSelectedListener;
    protected com.zentania.android.base2.DataAdapter<com.zentania.android.base2.ItemPresenterImpl> adapter;

    protected List<MenuTab> tabs;
    /**
     * Maps each MenuTab.key to the items shown for that tab; the map passed to setItemsByTab is
     * stored as given.
     */
    protected HashMap<String, List<MenuItem2>> itemsByTab;
    protected ViewFactory defaultFactory;
    /**
     * Non-null only while a tab's list is open or opening; close() sets it back to null.
     */
    protected MenuTab currentTab;
    /**
     * One list reused by toAdapterItems, so each call clears what the previous call returned.
     */
    protected List<ListItem> itemList;

    protected int mode;

    // region style
    protected ItemStyle tabStyle, dividerStyle;
    protected ImageStyle iconStyle;
    protected TextStyle textStyle;

    protected int tabHeight;
    protected Drawable tabBackground;

    private int normalTextColor = 0xFFFFFFFF;

    private int dividerColor = 0xFFCCCCCC;
    private int maskColor = 0x88888888;
    /**
     * Used as raw pixels when the attribute is absent, since it is the default of
     * getDimensionPixelSize.
     */
    private int tabTextSize = 14;
    protected int dividerWidth = 1;

    protected int tabItemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int iconMargin = 0;

    // animation
    protected AnimationSet slideInAnimation, slideOutAnimation, fadeInAnimation, fadeOutAnimation;

    protected String currentKey;
    /**
     * The tab view last clicked; its selected state and arrow state follow the popup.
     */
    protected View selectedTab;

    // endregion style

    // region interface
    public static abstract class OnItemSelectedListener {
        /**
         * key is the MenuTab key of the open tab and value is the chosen MenuItem2 value.
         */
        public abstract void onItemSelected(String key, String value);
    }

    // endregion

    // region listener
    protected View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A second click on the tab that is already open closes it; a click on the same tab
            // while closed falls through and reopens it.
            if (selectedTab == view && isMenuShowing()) {
                close();
            } else {
                if (selectedTab != view) {
                    if (selectedTab != null) {
                        selectedTab.setSelected(false);
                    }
                    selectedTab = view;
                    selectedTab.setSelected(true);
                }

                // Only views tagged with a MenuTab (as addTab does) open a list; any other view
                // just changes the highlight.
                Object object = view.getTag();
                if (object != null && object instanceof MenuTab) {
                    MenuTab menuTab = (MenuTab) object;
                    setCurrentTab(menuTab);
                }
            }
        }
    };

    protected View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null view is treated as a dismiss.
            if (v == null) {
                close();
                return;
            }

            Object o = v.getTag();
            if (o != null && o instanceof MenuItem2) {
                MenuItem2 item = (MenuItem2) o;

                // Choosing the item that is already selected changes nothing and only closes the
                // popup.
                if (item.selected) {
                    close();
                    return;
                }

                // close() sets currentTab to null, so an item click while the popup is still
                // sliding out is ignored.
                if (currentTab == null) {
                    return;
                }
                List<MenuItem2> items = itemsByTab.get(currentTab.key);
                // A tab with no items closes the popup without changing any selection.
                if (items == null || items.size() == 0) {
                    close();
                    return;
                }

                // Clears every item of this tab before marking the clicked one, so at most one
                // item per tab stays selected.
                for (MenuItem2 menuItem : items) {
                    if (menuItem != null) {
                        menuItem.selected = false;
                    }
                }
                item.selected = true;

                // The listener runs before the tab title and list are updated.
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(currentTab.key, item.value);
                }

                // Storing the label in currentTab.title keeps the new title on the MenuTab object,
                // and updateTabText shows it on the tab view.
                currentTab.title = item.label;
                updateTabText(selectedTab, item.label);

                // Rebinds the rows so the new selected flags show before the popup slides out.
                adapter.notifyDataSetChanged();
                DropDownMenu.this.close();
            } else {
                close();
            }
        }
    };

    // endregion

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Reads the styled attributes, builds the style objects that the tab factory uses for each
     * tab, icon, text and divider, and creates the tab strip, divider and content container. These
     * views are not added to the layout until setupViews.
     */
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);

        // Attributes are read by index into the styleable array, so each index must match the
        // order of R.styleable.DropDownMenu.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
        // Colour of the divider view below the strip; dividerColor at index 2 is the colour of the
        // dividers between tabs.
        int dividerBackgroundColor = a.getColor(0, 0xFFCCCCCC);
        // tabHeight starts at 0, so without this attribute the divider below the strip has no
        // height.
        tabHeight = a.getDimensionPixelSize(1, tabHeight);
        dividerColor = a.getColor(2, dividerColor);
        dividerWidth = a.getDimensionPixelSize(3, dividerWidth);
        tabItemHeight = a.getDimensionPixelSize(5, tabItemHeight);

        Drawable iconDrawable = a.getDrawable(8);
        iconMargin = a.getDimensionPixelSize(7, iconMargin);

        tabBackground = a.getDrawable(4);
        ColorStateList tabTextColors = a.getColorStateList(6);
        int tabContainerBackgroundColor = a.getColor(9, 0xFFFFFFFF);

        maskColor = a.getColor(10, maskColor);
        // A dimension attribute in pixels; for example 14sp at a density of 2 becomes 28.
        tabTextSize = a.getDimensionPixelSize(11, tabTextSize);
        a.recycle();

        tabStyle = new ItemStyle();
        iconStyle = new ImageStyle();
        textStyle = new TextStyle();
        dividerStyle = new ItemStyle();

        tabStyle.backgroundDrawable = tabBackground;
        tabStyle.height = tabItemHeight;
        textStyle.textSize = tabTextSize;
        textStyle.textColors = tabTextColors;
        iconStyle.placeholder = iconDrawable;
        iconStyle.marginLeft = iconMargin;
        dividerStyle.width = dividerWidth;
        dividerStyle.backgroundColor = dividerColor;

        // init tab container
        tabContainer = new LinearLayout(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setBackgroundColor(tabContainerBackgroundColor);
        tabContainer.setLayoutParams(params);

        // init divider
        divider = new View(context);
        // The divider below the strip takes its height from the tabHeight attribute.
        divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, tabHeight));
        divider.setBackgroundColor(dividerBackgroundColor);

        // init content container
        contentContainer = new FrameLayout(context);
        contentContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        initAnimations();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The first XML child is taken as the page content before setupViews clears all children.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }

        setupViews();
    }

    /**
     * Rebuilds the widget's layout in a fixed order: tab strip, divider, content container. Inside
     * the container the order is content at 0, mask at 1 and popup at 2, so the popup is drawn
     * above the mask, and the mask above the content.
     */
    protected void setupViews() {
        removeAllViews();
        addView(tabContainer, 0);
        addView(divider, 1);
        addView(contentContainer, 2);
        contentContainer.addView(contentView, 0);

        maskView = new View(getContext());
        maskView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(maskColor);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        contentContainer.addView(maskView, 1);
        // The mask stays hidden until fadeInAnimation starts, whose listener makes it visible.
        maskView.setVisibility(GONE);

        // Caps the popup at six and a half item heights; for example a 48 px item height gives
        // (int) 312.0 = 312 px, and longer lists scroll inside it.
        int popupHeight = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.item_height_drop_down_menu) * 6.5f);
        popupContainer = new FrameLayout(getContext());
        popupContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, popupHeight));
        // Hidden until slideInAnimation starts; isMenuShowing reads this visibility.
        popupContainer.setVisibility(GONE);

        listView = new RecyclerView(getContext());
        listView.setVerticalScrollBarEnabled(true);
        listView.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        listView.setBackgroundColor(Color.WHITE);
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        listView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Draws a horizontal line between list rows using the divider colour and size resources.
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getContext())
                .color(getResources().getColor(R.color.divider))
                .sizeResId(R.dimen.divider).build();
        listView.addItemDecoration(itemDecoration);

        popupContainer.addView(listView);
        contentContainer.addView(popupContainer, 2);
    }

    /**
     * Selects the tab whose list is shown and fills the adapter from itemsByTab. The popup opens
     * only when the tab has items. Passing null, or calling before setItemsByTab, only stores the
     * value.
     */
    public void setCurrentTab(MenuTab menuTab) {
        currentTab = menuTab;
        if (currentTab != null && itemsByTab != null) {
            // The adapter is created once, on the first opened tab, with itemClickListener wired
            // through the presenter. Later calls empty and refill it.
            if (adapter == null) {
                ItemPresenterImpl presenter = new ItemPresenterImpl();
                presenter.setContext(getContext());
                presenter.setClickListener(itemClickListener);
                adapter = new com.zentania.android.base.MultiTypeAdapter<ItemPresenterImpl>(getContext(), null, presenter);
                listView.setAdapter(adapter);
            } else {
                adapter.clear();
            }

            List<MenuItem2> items = itemsByTab.get(currentTab.key);
            // For a tab with no items the adapter is left empty, the popup is not animated, and
            // currentTab still points at that tab.
            if (items != null && items.size() != 0) {
                adapter.addAll(toAdapterItems(items));
                adapter.notifyDataSetChanged();

                // When switching tabs while the popup is already visible, the list content changes
                // in place and only the arrow state is refreshed, with no second slide-in.
                if (popupContainer.isShown()) {
                    updateTabState();
                } else {
                    popupContainer.clearAnimation();
                    popupContainer.startAnimation(slideInAnimation);
                }
                // isShown also needs every ancestor to be visible, so the fade starts only when
                // the mask is not already on screen.
                if (!maskView.isShown()) {
                    maskView.clearAnimation();
                    maskView.startAnimation(fadeInAnimation);
                }
            }
        }
    }

    /**
     * Converts each MenuItem2 with toListItem in order; a null element in the input would throw
     * here.
     */
    private List<ListItem> toAdapterItems(List<MenuItem2> menuItem2s) {
        if (itemList == null) {
            itemList = new ArrayList<>();
        } else {
            itemList.clear();
        }

        for (MenuItem2 menuItem2 : menuItem2s) {
            itemList.add(menuItem2.toListItem());
        }
        return itemList;
    }

    /**
     * Returns when no tabs exist; otherwise opens the list of tabs.get(0).
     */
    public void selectDefaultTab(int position) {
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        setCurrentTab(tabs.get(0));
    }

    /**
     * Replaces all tabs with one tab per title, each built by the factory. Keys are the list
     * positions as strings, so for titles ["Area", "Price"] the keys are "0" and "1", and
     * itemsByTab must use those keys.
     */
    public void setTabTitles(@NonNull ViewFactory factory, @NonNull List<String> tabTitles) {
        if (tabs == null) {
            tabs = new ArrayList<>();
        } else {
            tabs.clear();
        }
        tabContainer.removeAllViews();
        int i = 0;
        for (String title : tabTitles) {
            // MenuTab's constructor takes (key, title), so here the index becomes the key and the
            // title stays the title.
            MenuTab menuTab = new MenuTab(String.valueOf(i), title);
            // addTab adds a tab and then a divider, so n tabs leave 2n children before the
            // trailing divider is removed, ending with 2n - 1.
            addTab(factory, menuTab);
            tabs.add(menuTab);
            i++;
        }

        // 删除最后一个分隔线
        if (tabContainer.getChildCount() > 0) {
            tabContainer.removeViewAt(tabContainer.getChildCount() - 1);
        }
    }

    /**
     * Like setTabTitles, but uses the caller's MenuTab objects, so their own keys select the lists
     * in itemsByTab.
     */
    public void setTabViews(@NonNull ViewFactory factory, @NonNull List<MenuTab> menuTabViews) {
        if (tabs == null) {
            tabs = new ArrayList<>();
        } else {
            tabs.clear();
        }
        // As in setTabTitles, old tab views are removed first, so calling this again replaces the
        // strip instead of appending to it.
        tabContainer.removeAllViews();

        for (MenuTab menuTab : menuTabViews) {
            addTab(factory, menuTab);
            tabs.add(menuTab);
        }

        // 删除最后一个分隔线
        if (tabContainer.getChildCount() > 0) {
            tabContainer.removeViewAt(tabContainer.getChildCount() - 1);
        }
    }

    /**
     * Uses a DefaultTabFactory that is created once and then shared with setDefaultTabTitles.
     */
    public void setTabs(@NonNull List<MenuTab> tabs) {
        if (defaultFactory == null) {
            defaultFactory = new DefaultTabFactory();
        }
        setTabViews(defaultFactory, tabs);
    }

    /**
     * The MenuTab tag set here is what tabClickListener reads to find which list to open.
     */
    private void addTab(@NonNull ViewFactory factory, MenuTab menuTab) {
        View tab = factory.createTab(getContext(), menuTab, tabStyle, textStyle, iconStyle);
        tab.setTag(menuTab);
        tab.setOnClickListener(tabClickListener);
        tabContainer.addView(tab);
        tabContainer.addView(factory.createDivider(getContext(), dividerStyle));
    }

    /**
     * Title-only form of setTabTitles using the shared default factory.
     */
    public void setDefaultTabTitles(@NonNull List<String> tabTitles) {
        if (defaultFactory == null) {
            defaultFactory = new DefaultTabFactory();
        }
        setTabTitles(defaultFactory, tabTitles);
    }

    public void setItemsByTab(@NonNull HashMap<String, List<MenuItem2>> itemsByTab) {
        this.itemsByTab = itemsByTab;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * Only DropDownMenuTab views can change their title; empty text and other view types are
     * ignored.
     */
    protected void updateTabText(View v, String text) {
        if (v == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (v instanceof DropDownMenuTab) {
            ((DropDownMenuTab) v).setTitle(text);
        }
    }

    /**
     * The popup becomes VISIBLE when slide-in starts and GONE only when slide-out ends, so this
     * still returns true while the popup is sliding out.
     */
    public boolean isMenuShowing() {
        return popupContainer.getVisibility() == VISIBLE;
    }

    /**
     * Builds the four animation sets; their listeners change the mask and popup visibility at the
     * start of showing and at the end of hiding, so both views stay on screen for the whole
     * animation.
     */
    public void initAnimations() {
        // fade in
        fadeInAnimation = new AnimationSet(true);
        // Mask goes from transparent to opaque over ANIMATION_DURATION.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.addAnimation(alphaAnimation);
        fadeInAnimation.setDuration(ANIMATION_DURATION);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                maskView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // fade out
        fadeOutAnimation = new AnimationSet(true);
        // Reverse of the fade in; the listener below hides the mask once it is fully transparent.
        alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.addAnimation(alphaAnimation);
        fadeOutAnimation.setDuration(ANIMATION_DURATION);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                maskView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // slide in
        slideInAnimation = new AnimationSet(true);
        // The popup slides down from one full height above its place. The X values are both 0,
        // so the popup stays in place horizontally while it animates.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0F);
        slideInAnimation.addAnimation(translateAnimation);
        // The duration is set on the translation inside the set, while the fade sets get it on the
        // set itself.
        translateAnimation.setDuration(ANIMATION_DURATION);
        // Showing the popup before updateTabState lets the tab read isMenuShowing as true and show
        // its open state.
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                popupContainer.setVisibility(VISIBLE);
                updateTabState();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // slide out
        slideOutAnimation = new AnimationSet(true);
        // Moves from the resting place up by one full popup height, the reverse of slide in.
        translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1F);
        slideOutAnimation.addAnimation(translateAnimation);
        translateAnimation.setDuration(ANIMATION_DURATION);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The popup is hidden before updateTabState, so the tab now reads isMenuShowing as
                // false.
                popupContainer.setVisibility(GONE);
                updateTabState();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Expects MODE_NORMAL or MODE_SINGLE; only MODE_SINGLE changes how close() behaves.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Shows the popup's open or closed state on the selected tab when that tab is a
     * DropDownMenuTab.
     */
    public void updateTabState() {
        if (selectedTab != null && selectedTab instanceof DropDownMenuTab) {
            ((DropDownMenuTab) selectedTab).setMenuShowing(isMenuShowing());
        }
    }


    /**
     * Starts both hide animations each time it is called, after clearing any running animation.
     * Views stay visible until the animations end.
     */
    public void close() {
        if (mode == MODE_SINGLE) {
            if (selectedTab != null) {
                selectedTab.setSelected(false);
            }
            selectedTab = null;
        }
        // Clearing currentTab right away makes item clicks during the slide-out return early in
        // itemClickListener.
        currentTab = null;

        maskView.clearAnimation();
        maskView.startAnimation(fadeOutAnimation);
        popupContainer.clearAnimation();
        popupContainer.startAnimation(slideOutAnimation);
    }

    /**
     * Builds the views for the tab strip. addTab calls createTab and createDivider as a pair for
     * every tab, so each tab is followed by one divider.
     */
    public interface ViewFactory {
        View createTab(Context context, MenuTab menuTab, ItemStyle tabStyle, TextStyle textStyle,
                       ImageStyle iconStyle);

        View createDivider(Context context, ItemStyle dividerStyle);
    }

}

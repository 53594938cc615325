/*
 * Builds a bottom-anchored popup with a row of share targets and a row of page actions, and
 * reports taps to a ShareListener. The constructor inflates the layout and creates every item with
 * explicit layout params, then styles the window and binds click handlers. That order matters
 * because binding reads the item fields set during inflation. Callers shape the popup through
 * applyConfig or applyFlags and the per-item setters, then call show, which lifts the window above
 * any navigation bar. When a listener is set, each click is matched to its item by root view and
 * forwarded, and then the popup is dismissed.
 */
package com.weltario.bang.share;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltario.bang.R;
import com.zentania.android.component.share.JsBridgeShareData;
import com.evnera.develop.popup.BasePopupWindow;

public class SharePopupWindow extends BasePopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private ShareItem weixinItem;
    private ShareItem circleItem;
    private ShareItem qqItem;
    private ShareItem weiboItem;
    private ShareItem moreItem;
    private ShareItem textSizeItem;
    private ShareItem refreshItem;
    private ShareItem remindItem;
    private ShareItem favoriteItem;
    private ShareItem copyLinkItem;
    private ShareItem groupItem;

    private View cancelButton;
    private View cutline;
    private LinearLayout shareLayout;
    private LinearLayout menuLayout;

    private ShareListener listener;

    /**
     * show resets this to false; while it is true, onDismiss skips the listener's onDismissed.
     */
    private boolean suppressDismiss;
    private boolean isFavorite;

    public SharePopupWindow(Context context) {
        super(context);
        inflateContent(R.layout.popupwindow_share);
        setupWindow();
        bindListeners();
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * Every item root and the cancel button share this object as their click handler, and onClick
     * tells them apart by view identity.
     */
    private void bindListeners() {
        cancelButton.setOnClickListener(this);

        weixinItem.root.setOnClickListener(this);
        circleItem.root.setOnClickListener(this);
        qqItem.root.setOnClickListener(this);
        weiboItem.root.setOnClickListener(this);
        moreItem.root.setOnClickListener(this);
        favoriteItem.root.setOnClickListener(this);
        copyLinkItem.root.setOnClickListener(this);
        groupItem.root.setOnClickListener(this);
        remindItem.root.setOnClickListener(this);

        refreshItem.root.setOnClickListener(this);
        textSizeItem.root.setOnClickListener(this);
    }

    private void setupWindow() {
        // Sets a translucent black backdrop, an ARGB color with alpha 0xB0.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        // 设置PopupWindow的动画方式
        popupWindow.setAnimationStyle(R.style.MyPopupWindowAnimationStyle);
    }

    /**
     * Items are added in display order. Share items go into the share row, with a spacer after
     * each one except the last, and the six action items go into the menu row.
     */
    public void inflateContent(int layoutResId) {
        contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        cancelButton = contentView.findViewById(R.id.cancel);
        cutline = contentView.findViewById(R.id.share_cutline);
        shareLayout = (LinearLayout) contentView.findViewById(R.id.share_layout);
        // One params instance is reused for all share items and another for all spacers.
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int emptyWidth = context.getResources().getDimensionPixelSize(R.dimen.share_item_empty_width);
        // Spacers are share_item_empty_width wide and 1 px tall, which gives fixed gaps between
        // share items.
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(emptyWidth, 1);
        weixinItem = ShareItem.create(context);
        weixinItem.icon.setImageResource(R.drawable.share_icon_weixin);
        weixinItem.name.setText(R.string.share_to_weixin);
        weixinItem.root.setLayoutParams(param1);
        shareLayout.addView(weixinItem.root);
        View emptyView = new View(context);
        emptyView.setLayoutParams(param2);
        shareLayout.addView(emptyView);

        circleItem = ShareItem.create(context);
        circleItem.icon.setImageResource(R.drawable.share_icon_circle);
        circleItem.name.setText(R.string.share_to_weixin_circle);
        circleItem.root.setLayoutParams(param1);
        shareLayout.addView(circleItem.root);
        View emptyView3 = new View(context);
        emptyView3.setLayoutParams(param2);
        shareLayout.addView(emptyView3);

        qqItem = ShareItem.create(context);
        qqItem.icon.setImageResource(R.drawable.share_icon_qq);
        qqItem.name.setText(R.string.share_to_qq);
        qqItem.root.setLayoutParams(param1);
        shareLayout.addView(qqItem.root);
        View emptyView2 = new View(context);
        emptyView2.setLayoutParams(param2);
        shareLayout.addView(emptyView2);

        weiboItem = ShareItem.create(context);
        weiboItem.icon.setImageResource(R.drawable.share_icon_weibo);
        weiboItem.name.setText(R.string.share_to_weibo);
        weiboItem.root.setLayoutParams(param1);
        shareLayout.addView(weiboItem.root);
        View emptyView4 = new View(context);
        emptyView4.setLayoutParams(param2);
        shareLayout.addView(emptyView4);

        moreItem = ShareItem.create(context);
        moreItem.icon.setImageResource(R.drawable.share_icon_more);
        moreItem.name.setText(R.string.more_choice);
        moreItem.root.setLayoutParams(param1);
        shareLayout.addView(moreItem.root);

        int count = 4;
        // Each menu item takes a quarter of the screen width (for example, 1080 px gives 270 px
        // per item), no matter how many items are visible.
        int menuItemWidth = context.getResources().getDisplayMetrics().widthPixels / count;

        menuLayout = (LinearLayout) contentView.findViewById(R.id.menu_layout);
        LinearLayout.LayoutParams ItemParam = new LinearLayout.LayoutParams(menuItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        favoriteItem = ShareItem.create(context);
        favoriteItem.icon.setImageResource(R.drawable.icon_favorite);
        favoriteItem.name.setText(R.string.collect);
        favoriteItem.root.setLayoutParams(ItemParam);
        menuLayout.addView(favoriteItem.root);

        // 提醒
        remindItem = ShareItem.create(context);
        remindItem.icon.setImageResource(R.drawable.share_icon_remind_on_open);
        remindItem.name.setText(R.string.remind_switch_to_close);
        remindItem.root.setLayoutParams(ItemParam);
        menuLayout.addView(remindItem.root);
        // Stays hidden until setRemindVisible(true).
        remindItem.root.setVisibility(View.GONE);

        copyLinkItem = ShareItem.create(context);
        copyLinkItem.icon.setImageResource(R.drawable.icon_link);
        copyLinkItem.name.setText(R.string.copy_link);
        copyLinkItem.root.setLayoutParams(ItemParam);
        menuLayout.addView(copyLinkItem.root);

        groupItem = ShareItem.create(context);
        groupItem.icon.setImageResource(R.drawable.share_icon_group);
        groupItem.name.setText(R.string.share_to_group);
        groupItem.root.setLayoutParams(ItemParam);
        menuLayout.addView(groupItem.root);

        refreshItem = ShareItem.create(context);
        refreshItem.icon.setImageResource(R.drawable.share_icon_refresh);
        refreshItem.name.setText(R.string.refresh);
        refreshItem.root.setLayoutParams(ItemParam);
        menuLayout.addView(refreshItem.root);

        textSizeItem = ShareItem.create(context);
        textSizeItem.icon.setImageResource(R.drawable.share_icon_font_size);
        textSizeItem.name.setText(R.string.title_activity_text_size);
        textSizeItem.root.setLayoutParams(ItemParam);
        menuLayout.addView(textSizeItem.root);

        // Full width and content height; show also forces the window itself to match the parent
        // width.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(contentView);
    }

    /**
     * Shows each share item only if its bit is set. For example, flags 0x12 (18) sets FLAG_WEIXIN
     * and FLAG_WEIBO, which shows those two and hides circle, qq and more. Spacer views are left
     * as they are.
     */
    public void applyFlags(int flags) {
        weixinItem.setVisible((flags & FLAG_WEIXIN) != 0);
        circleItem.setVisible((flags & FLAG_WEIXIN_CIRCLE) != 0);
        qqItem.setVisible((flags & FLAG_QQ) != 0);
        weiboItem.setVisible((flags & FLAG_WEIBO) != 0);
        moreItem.setVisible((flags & FLAG_MORE) != 0);
    }

    /**
     * Bit values for applyFlags; 0x1F sets all five bits and shows every share item.
     */
    public static final int FLAG_WEIBO = 0x2;
    public static final int FLAG_QQ = 0x4;
    public static final int FLAG_WEIXIN_CIRCLE = 0x8;
    public static final int FLAG_WEIXIN = 0x10;
    public static final int FLAG_MORE = 0x1;

    /**
     * Notifies the listener on dismissal unless suppressDismiss is set; with no listener, nothing
     * is reported.
     */
    @Override
    public void onDismiss() {
        if (listener != null && !this.suppressDismiss) {
            listener.onDismissed();
        }
    }

    /**
     * Wraps one inflated share item layout together with the icon and name views found in it.
     */
    static class ShareItem {
        View root;
        ImageView icon;
        TextView name;

        public ShareItem(View root) {
            this.root = root;
            icon = (ImageView) root.findViewById(R.id.icon);
            name = (TextView) root.findViewById(R.id.name);
        }

        public static ShareItem create(Context context) {
            // Inflated without a parent, so the root's layout params from the layout file are not
            // applied; inflateContent sets them explicitly.
            return new ShareItem(LayoutInflater.from(context).inflate(R.layout.popupwindow_share_item, null));
        }

        public void setVisible(boolean visible) {
            root.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * preShow runs first, and then the suppress flag is reset so the next dismissal reaches the
     * listener.
     */
    public void show() {
        preShow();
        this.suppressDismiss = false;
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        int navBarHeight = getNavigationBarHeight();
        // With Gravity.BOTTOM, the y offset lifts the popup by the navigation bar height so it
        // sits above the bar.
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, navBarHeight);
    }

    /**
     * Returns the system navigation_bar_height dimension in pixels when a bar is assumed, else 0.
     * Below API 21 it always returns 0. From API 21 a bar is assumed when the device has neither a
     * permanent menu key nor a hardware back key. A missing resource (id 0) also yields 0.
     */
    private int getNavigationBarHeight() {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar是否有显示
        boolean hasNavigationBar = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hasNavigationBar = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ViewConfiguration vc = ViewConfiguration.get(context);
                hasNavigationBar = !vc.hasPermanentMenuKey() && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            }
        }
        int height = resourceId > 0 && hasNavigationBar ? resources.getDimensionPixelSize(resourceId) : 0;
        return height;
    }

    /**
     * Each click method matches one item, and onDismissed comes from onDismiss.
     */
    public static interface ShareListener {
        public void onWeixinClick();

        public void onCircleClick();

        public void onQqClick();

        public void onWeiboClick();

        public void onMoreClick();

        public void onCopyLinkClick();

        public void onGroupClick();

        public void onRemindClick();


        public void onFavoriteClick();

        public void onTextSizeClick();

        public void onRefreshClick();

        public void onDismissed();
    }

    /**
     * Swaps the favorite item's icon and label between the saved and unsaved forms.
     */
    public void setFavorite(boolean favorite) {
        this.isFavorite = favorite;
        this.favoriteItem.icon.setImageResource(favorite ? R.drawable.icon_already_favorite : R.drawable.icon_favorite);
        this.favoriteItem.name.setText(favorite ? R.string.cancel_favorite : R.string.favorite);
    }

    /**
     * Branches test root identity in order; the cancel button matches none of them and only
     * dismisses. Any tap dismisses, but only when a listener is set; with no listener, taps do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v == weixinItem.root) {
                listener.onWeixinClick();
            } else if (v == circleItem.root) {
                listener.onCircleClick();
            } else if (v == qqItem.root) {
                listener.onQqClick();
            } else if (v == weiboItem.root) {
                listener.onWeiboClick();
            } else if (v == moreItem.root) {
                listener.onMoreClick();
            } else if (groupItem != null && v == groupItem.root) {
                listener.onGroupClick();
            } else if (copyLinkItem != null && v == copyLinkItem.root) {
                listener.onCopyLinkClick();
            } else if (v == refreshItem.root) {
                listener.onRefreshClick();
            } else if (v == favoriteItem.root) {
                listener.onFavoriteClick();
            } else if (v == textSizeItem.root) {
                listener.onTextSizeClick();
            } else if (v == remindItem.root) {
                listener.onRemindClick();
            }
            dismiss();
        }
    }

    /**
     * Passes the comma-split buttonShowValue to applyConfig. Null share data or an empty value
     * passes null, which hides only the share row.
     */
    @Deprecated
    public void applyShareData(JsBridgeShareData shareData) {
        String buttonShow = null;
        if (shareData != null && !TextUtils.isEmpty(shareData.buttonShowValue)) {
            buttonShow = shareData.buttonShowValue;
        }
        String[] ss;
        if (!TextUtils.isEmpty(buttonShow)) {
            ss = buttonShow.split(",");
        } else {
            ss = null;
        }
        applyConfig(ss);
    }


    /**
     * 菜单组件配置，数据格式“1,0,0,1” (分享 ，收藏 ，复制连接 ，群 ，刷新) “1” 代表可以显示，“0” 代表隐藏。
     */
    public void applyConfig(String[] buttonConfig) {
        // Array positions are: 0 for the share row and divider, 1 favorite, 2 copy link, 3 group,
        // 4 refresh, and 5 numeric share flags. A missing position hides its item. An empty array
        // throws on reading element 0. The initial 6 is never read, because a non-null array
        // replaces it with its length.
        int index = 6;
        if (buttonConfig != null) {
            index = buttonConfig.length;
            // Each value is trimmed and only exactly "1" counts as on, so " 1" shows the item and
            // "yes" hides it.
            if ("1".equals(buttonConfig[0].trim())) {
                shareLayout.setVisibility(View.VISIBLE);
                cutline.setVisibility(View.VISIBLE);
            } else {
                shareLayout.setVisibility(View.GONE);
                cutline.setVisibility(View.GONE);
            }

            // Counts positions 1 to 4 only, so a visible text size or remind item does not keep
            // the menu row shown.
            boolean isShowMenu = false;
            if (index > 1) {
                if ("1".equals(buttonConfig[1].trim())) {
                    favoriteItem.root.setVisibility(View.VISIBLE);
                    isShowMenu = true;
                } else {
                    favoriteItem.root.setVisibility(View.GONE);
                }
            } else {
                favoriteItem.root.setVisibility(View.GONE);
            }

            if (index > 2) {
                if ("1".equals(buttonConfig[2].trim())) {
                    copyLinkItem.root.setVisibility(View.VISIBLE);
                    isShowMenu = true;
                } else {
                    copyLinkItem.root.setVisibility(View.GONE);
                }
            } else {
                copyLinkItem.root.setVisibility(View.GONE);
            }

            if (index > 3) {
                if ("1".equals(buttonConfig[3].trim())) {
                    groupItem.root.setVisibility(View.VISIBLE);
                    isShowMenu = true;
                } else {
                    groupItem.root.setVisibility(View.GONE);
                }
            } else {
                groupItem.root.setVisibility(View.GONE);
            }

            if (index > 4) {
                if ("1".equals(buttonConfig[4].trim())) {
                    refreshItem.root.setVisibility(View.VISIBLE);
                    isShowMenu = true;
                } else {
                    refreshItem.root.setVisibility(View.GONE);
                }
            } else {
                refreshItem.root.setVisibility(View.GONE);
            }

            // Flags apply only when position 0 is on and the value is all digits. For example,
            // "1,0,1,0,0,18" shows the share row and only copy link in the menu, and
            // applyFlags(18) leaves only the weixin and weibo shares.
            if (index > 5 && "1".equals(buttonConfig[0].trim())) {
                String shareParam = buttonConfig[5].trim();
                if (!TextUtils.isEmpty(shareParam) && TextUtils.isDigitsOnly(shareParam)) {
                    applyFlags(Integer.parseInt(shareParam));
                }
            }
            // When no menu position is on, the divider is hidden too, even if position 0 showed
            // it.
            if (isShowMenu) {
                menuLayout.setVisibility(View.VISIBLE);
            } else {
                menuLayout.setVisibility(View.GONE);
                cutline.setVisibility(View.GONE);
            }
        } else {
            // A null config hides the share row and leaves the menu row and its items unchanged.
            shareLayout.setVisibility(View.GONE);
        }
    }

    /**
     * These setters change one item's visibility directly; a later applyConfig overrides the
     * favorite and refresh settings.
     */
    public void setFavoriteVisible(boolean visible) {
        this.favoriteItem.root.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRefreshVisible(boolean visible) {
        refreshItem.root.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTextSizeVisible(boolean visible) {
        textSizeItem.root.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRemindVisible(boolean visible) {
        this.remindItem.root.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * on shows share_icon_remind_on_open with the switch-to-close label, and off shows
     * share_icon_remind_on_close with the switch-to-open label.
     */
    public void setRemindOn(boolean on) {
        this.remindItem.icon.setImageResource(on ? R.drawable.share_icon_remind_on_open : R.drawable.share_icon_remind_on_close);
        this.remindItem.name.setText(on ? R.string.remind_switch_to_close : R.string.remind_switch_to_open);
    }
}

/*
 * Shows a bottom share dialog and carries out what its buttons choose. SharePresenterImpl keeps
 * the menu flags and exactly one handler, a BaseSharePresenter or one of its subclasses. Each
 * button closes the dialog as needed, then calls the handler, which either shares through the
 * Umeng ShareAction or acts on its activity. Share content lives in each handler's ShareData.
 * copyContent copies it field by field when the handler is swapped, and again at each show from a
 * separate share view. The activity must pass its results to onActivityResult so the share SDK can
 * report back.
 */
package com.zentania.android.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.weltario.bang.WebViewController;
import com.weltario.bang.app.BrowserKnowledgeActivity;
import com.weltario.bang.app.ListGroupActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.zentania.android.component.share.ShareData;
import com.zentania.android.component.share.ShareListener;
import com.daldaza.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharing: the share menu ({@link SharePresenter}, shown as a dialog of share targets and page
 * options), the share content and platforms ({@link ShareManager}) and the handler of the menu's
 * options ({@link BaseSharePresenter} and its kinds for web pages, threads and knowledge).
 */
public class ShareHelper {

    /**
     * The share row shows these five platforms in this order, with each button taking an equal
     * part of the row's width.
     */
    private static final SHARE_MEDIA[] PLATFORMS = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};

    /** The Chinese name of a platform, as analytics and the menu show it. */
    public static String platformName(SHARE_MEDIA platform) {
        // A null platform gives an empty string, and any platform without a case below gives its
        // enum constant name.
        if (platform == null) {
            return "";
        }
        switch (platform) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            case WEIXIN_FAVORITE:
                return "微信收藏";
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            case SINA:
                return "新浪微博";
            case SMS:
                return "短信";
            case EMAIL:
                return "邮件";
            default:
                return platform.name();
        }
    }

    /** What a share menu shares: its content, and the results of a platform's screens. */
    public interface ShareView {
        ShareData getShareData();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** The share content and the sharing to the platforms. */
    public static class ShareManager implements ShareView {
        protected final Activity activity;
        /**
         * This object is created once and is final; others change its fields in place rather than
         * replace it, which is why copyContent copies field by field.
         */
        protected final ShareData shareData = new ShareData();
        /**
         * May stay null; each callback checks it before use.
         */
        protected ShareListener shareListener;

        public ShareManager(Activity activity) {
            this.activity = activity;
        }

        @Override
        public ShareData getShareData() {
            return shareData;
        }

        public void setShareListener(ShareListener listener) {
            this.shareListener = listener;
        }

        /** Shares the content to the platform; the listener hears of success or cancel. */
        public void share(final SHARE_MEDIA platform) {
            // An empty text is replaced by the title, so the text slot carries the title when no
            // text is set.
            ShareAction action = new ShareAction(activity).setPlatform(platform)
                    .withTitle(shareData.title)
                    .withText(TextUtils.isEmpty(shareData.text) ? shareData.title : shareData.text)
                    .withTargetUrl(shareData.targetUrl);
            // Media is attached only when an image is set; otherwise the share carries the title,
            // text and link only.
            if (shareData.image != null) {
                action.withMedia(shareData.image);
            }
            action.setCallback(new UMShareListener() {
                @Override
                public void onResult(SHARE_MEDIA media) {
                    if (shareListener != null) {
                        shareListener.onSuccess(media);
                    }
                }

                @Override
                public void onError(SHARE_MEDIA media, Throwable error) {
                    // A failed share shows the platform name followed by 分享失败, then reaches the
                    // listener as a cancel, so listeners hear only of success or cancel.
                    Toast.makeText(activity, platformName(media) + "分享失败", Toast.LENGTH_SHORT).show();
                    if (shareListener != null) {
                        shareListener.onCancel(media);
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA media) {
                    if (shareListener != null) {
                        shareListener.onCancel(media);
                    }
                }
            }).share();
        }

        public void shareToWeChat() {
            share(SHARE_MEDIA.WEIXIN);
        }

        public void shareToWxMoments() {
            share(SHARE_MEDIA.WEIXIN_CIRCLE);
        }

        public void shareToQq() {
            share(SHARE_MEDIA.QQ);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Platform screens return through the activity. Passing their results here lets the
            // share SDK finish the share and call the callback set in share.
            UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handles the options of a share menu; subclasses change what an option does for their page.
     * Copy link, open in browser, refresh and share to a group work on the shared link here.
     */
    public static class BaseSharePresenter extends ShareManager {
        /**
         * The menu that shows this handler. It is set by the two-argument constructor, by setMenu
         * or when SharePresenterImpl adopts the handler; it is null until then.
         */
        protected SharePresenter menu;

        public BaseSharePresenter(BaseActivity activity) {
            super(activity);
        }

        /** A handler that knows its menu, e.g. to update it after an option. */
        public BaseSharePresenter(BaseActivity activity, SharePresenter menu) {
            super(activity);
            this.menu = menu;
        }

        /**
         * SharePresenterImpl.setShareHandler calls this when the menu adopts this handler.
         */
        public void setMenu(SharePresenter menu) {
            this.menu = menu;
        }

        public void onShareClick(SHARE_MEDIA platform) {
            share(platform);
        }

        /** Copies the shared link to the clipboard. */
        public void onCopyLinkClick() {
            // copyData is used before targetUrl. When both are empty nothing is copied and no
            // toast shows. The clip's label is the share title.
            String link = TextUtils.isEmpty(shareData.copyData) ? shareData.targetUrl : shareData.copyData;
            if (TextUtils.isEmpty(link)) {
                return;
            }
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(shareData.title, link));
            Toast.makeText(activity, "链接已复制", Toast.LENGTH_SHORT).show();
        }

        /** Shows the page again from the start. */
        public void onRefreshClick() {
            // Recreating the activity runs its lifecycle again, so the whole screen is rebuilt.
            activity.recreate();
        }

        /** Opens the shared link in the phone's browser. */
        public void onOpenInBrowserClick() {
            if (TextUtils.isEmpty(shareData.targetUrl)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareData.targetUrl));
            // When no app can open the link, the click does nothing, since starting an intent that
            // no app handles would throw.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        }

        /** Sends the title and link into one of the user's chat groups. */
        public void onGroupShareClick() {
            Intent intent = new Intent(activity, ListGroupActivity.class);
            intent.putExtra("title", shareData.title);
            // groupUrl, when set, is sent in place of targetUrl, under the extras "title" and
            // "url".
            intent.putExtra("url", TextUtils.isEmpty(shareData.groupUrl) ? shareData.targetUrl : shareData.groupUrl);
            activity.startActivity(intent);
        }

        /** A chat of the user is a group too. */
        public void onChatShareClick() {
            // Goes through the same group-share path as onGroupShareClick.
            onGroupShareClick();
        }

        /** The open class rooms are groups too. */
        public void onOpenClassShareClick() {
            onGroupShareClick();
        }

        /** These options are shown only where a subclass or the caller handles them. */
        public void onReportClick() {
        }

        /**
         * Empty here; ThreadSharePresenter and BrowserKnowledgeSharePresenter override it.
         */
        public void onCollectClick() {
        }

        /**
         * Empty here. The menu shows delete and edit only when they are enabled, so a caller that
         * enables them needs a handler that overrides these.
         */
        public void onDeleteClick() {
        }

        public void onEditClick() {
        }

        public void onRemindClick() {
        }
    }

    /** The handler of a web page: refresh reloads the page. */
    public static class LinkSharePresenter extends BaseSharePresenter {
        /**
         * The page's web view controller, which refresh uses instead of recreating the activity.
         */
        protected final WebViewController controller;

        public LinkSharePresenter(BaseActivity activity, WebViewController controller) {
            super(activity);
            this.controller = controller;
        }

        @Override
        public void onRefreshClick() {
            // Reloads only the web page, so the activity itself is not recreated.
            controller.reload();
        }
    }

    /** The handler of a thread: collect collects the thread. */
    public static class ThreadSharePresenter extends BaseSharePresenter {
        /**
         * This handler takes its menu directly, unlike the link and knowledge handlers, whose menu
         * is set when a menu adopts them.
         */
        public ThreadSharePresenter(BaseActivity activity, SharePresenter menu) {
            super(activity, menu);
        }

        @Override
        public void onCollectClick() {
            // Does nothing when the handler's activity is not a ThreadActivity.
            if (activity instanceof ThreadActivity) {
                ((ThreadActivity) activity).toggleCollect();
            }
        }
    }

    /** The handler of a knowledge page: collect saves the knowledge item. */
    public static class BrowserKnowledgeSharePresenter extends BaseSharePresenter {
        public BrowserKnowledgeSharePresenter(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void onCollectClick() {
            // Does nothing when the handler's activity is not a BrowserKnowledgeActivity.
            if (activity instanceof BrowserKnowledgeActivity) {
                ((BrowserKnowledgeActivity) activity).toggleCollect();
            }
        }
    }

    /**
     * The share menu. Share targets and the copy link, refresh, open in browser and group share
     * options show by default; the others when turned on.
     */
    public interface SharePresenter {
        void show();

        void dismiss();

        /** The handler of the options and the share content. */
        void setShareHandler(BaseSharePresenter handler);

        /** Content (and, when it is a handler, the options) from this view. */
        void setShareView(ShareView view);

        BaseSharePresenter getShareManager();

        void setCollected(boolean collected);

        void setRemindEnabled(boolean reminding);

        void setSelfReply(boolean selfReply);

        void setShareEnabled(boolean enabled);

        void setExtraOptionsEnabled(boolean enabled);

        void setCopyLinkEnabled(boolean enabled);

        void setRefreshEnabled(boolean enabled);

        void setOpenInBrowserEnabled(boolean enabled);

        void setReportEnabled(boolean enabled);

        void setCollectEnabled(boolean enabled);

        void setDeleteEnabled(boolean enabled);

        void setEditEnabled(boolean enabled);

        void setGroupShareEnabled(boolean enabled);

        void setChatShareEnabled(boolean enabled);

        void setOpenClassShareEnabled(boolean enabled);

        void setTitleVisible(boolean visible);

        void setCancelVisible(boolean visible);

        void setCancelable(boolean cancelable);

        void setDismissOnShare(boolean dismiss);

        void setAnimationEnabled(boolean enabled);
    }

    /** The share menu as a dialog at the bottom of the screen. */
    public static class SharePresenterImpl implements SharePresenter {

        private final BaseActivity activity;
        /**
         * Never null: it starts as a default handler and is replaced only through setShareHandler.
         */
        private BaseSharePresenter handler;
        /**
         * Content source read at each show, unless it is itself a handler.
         */
        private ShareView shareView;
        private Dialog dialog;

        /**
         * collected and reminding only choose option labels; selfReply decides whether the remind
         * option shows at all.
         */
        private boolean collected;
        private boolean reminding;
        private boolean selfReply;
        /**
         * On by default: the share row, the option row, copy link, refresh, open in browser and
         * group share, plus the title, the cancel button, cancelling, dismiss on share and the
         * window animation.
         */
        private boolean shareEnabled = true;
        private boolean extraOptionsEnabled = true;
        private boolean copyLinkEnabled = true;
        private boolean refreshEnabled = true;
        private boolean openInBrowserEnabled = true;
        private boolean groupShareEnabled = true;
        /**
         * Off until a setter turns them on.
         */
        private boolean reportEnabled;
        private boolean collectEnabled;
        private boolean deleteEnabled;
        private boolean editEnabled;
        private boolean chatShareEnabled;
        private boolean openClassShareEnabled;
        private boolean titleVisible = true;
        private boolean cancelVisible = true;
        private boolean cancelable = true;
        private boolean dismissOnShare = true;
        private boolean animationEnabled = true;

        public SharePresenterImpl(BaseActivity activity) {
            this.activity = activity;
            // The default handler already knows this menu, so the menu works before any
            // setShareHandler call.
            this.handler = new BaseSharePresenter(activity, this);
        }

        @Override
        public void setShareHandler(BaseSharePresenter newHandler) {
            // The content made so far stays with the menu.
            copyContent(handler.getShareData(), newHandler.getShareData());
            newHandler.setShareListener(handler.shareListener);
            newHandler.setMenu(this);
            this.handler = newHandler;
        }

        @Override
        public void setShareView(ShareView view) {
            this.shareView = view;
            // A view that is also a handler becomes the handler through setShareHandler, which
            // first copies the current handler's content into it.
            if (view instanceof BaseSharePresenter) {
                setShareHandler((BaseSharePresenter) view);
            }
        }

        @Override
        public BaseSharePresenter getShareManager() {
            return handler;
        }

        @Override
        public void show() {
            // A separate share view's content is copied into the handler at each show, so changes
            // made to it after setShareView still reach the next share. A handler view needs no
            // copy, since it already is the handler.
            if (shareView != null && !(shareView instanceof BaseSharePresenter)) {
                copyContent(shareView.getShareData(), handler.getShareData());
            }
            // Any dialog still open is closed first. A new dialog and new content are built on
            // each show, so flag changes take effect at the next show.
            dismiss();
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(buildContent());
            dialog.setCancelable(cancelable);
            // One flag covers both the back key and a touch outside the dialog.
            dialog.setCanceledOnTouchOutside(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (!animationEnabled) {
                    // Passing 0 removes the window animations.
                    window.setWindowAnimations(0);
                }
            }
            dialog.show();
        }

        @Override
        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared even when the dialog was already closed, so isShowing and the next show
            // start with no dialog.
            dialog = null;
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        /**
         * From top to bottom: title, share row, option row, cancel button. The option row is left
         * out when no option is enabled.
         */
        private View buildContent() {
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            int padding = dp(12);
            root.setPadding(padding, padding, padding, padding);
            if (titleVisible) {
                TextView title = label("分享到");
                title.setTextColor(Color.parseColor("#666666"));
                root.addView(title);
            }
            if (shareEnabled) {
                List<View> buttons = new ArrayList<View>();
                for (final SHARE_MEDIA platform : PLATFORMS) {
                    buttons.add(button(platformName(platform), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A share button closes the dialog only under dismissOnShare, while
                            // the buttons made by addOption always close it.
                            if (dismissOnShare) {
                                dismiss();
                            }
                            handler.onShareClick(platform);
                        }
                    }));
                }
                root.addView(row(buttons));
            }
            if (extraOptionsEnabled) {
                List<View> options = new ArrayList<View>();
                addOption(options, groupShareEnabled, "分享到群组", new Runnable() {
                    public void run() {
                        handler.onGroupShareClick();
                    }
                });
                addOption(options, chatShareEnabled, "分享到聊天", new Runnable() {
                    public void run() {
                        handler.onChatShareClick();
                    }
                });
                addOption(options, openClassShareEnabled, "分享到公开课", new Runnable() {
                    public void run() {
                        handler.onOpenClassShareClick();
                    }
                });
                // The label reflects the stored collected flag, which the menu does not change by
                // itself.
                addOption(options, collectEnabled, collected ? "已收藏" : "收藏", new Runnable() {
                    public void run() {
                        handler.onCollectClick();
                    }
                });
                // The remind option shows only when selfReply is set, and reminding picks its
                // label.
                addOption(options, selfReply, reminding ? "关闭提醒" : "开启提醒", new Runnable() {
                    public void run() {
                        handler.onRemindClick();
                    }
                });
                addOption(options, copyLinkEnabled, "复制链接", new Runnable() {
                    public void run() {
                        handler.onCopyLinkClick();
                    }
                });
                addOption(options, refreshEnabled, "刷新", new Runnable() {
                    public void run() {
                        handler.onRefreshClick();
                    }
                });
                addOption(options, openInBrowserEnabled, "在浏览器打开", new Runnable() {
                    public void run() {
                        handler.onOpenInBrowserClick();
                    }
                });
                addOption(options, editEnabled, "编辑", new Runnable() {
                    public void run() {
                        handler.onEditClick();
                    }
                });
                addOption(options, deleteEnabled, "删除", new Runnable() {
                    public void run() {
                        handler.onDeleteClick();
                    }
                });
                addOption(options, reportEnabled, "举报", new Runnable() {
                    public void run() {
                        handler.onReportClick();
                    }
                });
                if (!options.isEmpty()) {
                    root.addView(row(options));
                }
            }
            if (cancelVisible) {
                // Cancel only closes the dialog and calls no handler method.
                root.addView(button("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }));
            }
            return root;
        }

        private void addOption(List<View> options, boolean enabled, String text, final Runnable action) {
            if (!enabled) {
                return;
            }
            options.add(button(text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the action runs, so the action works with the menu
                    // already gone.
                    dismiss();
                    action.run();
                }
            }));
        }

        private LinearLayout row(List<View> views) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(0, dp(8), 0, dp(8));
            for (View view : views) {
                // A width of 0 with weight 1 splits the row evenly; the five share buttons each
                // get a fifth.
                row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            return row;
        }

        private TextView label(String text) {
            TextView view = new TextView(activity);
            view.setText(text);
            view.setGravity(Gravity.CENTER);
            // The text is 14sp, with 8dp of padding above and below.
            view.setTextSize(14);
            view.setPadding(0, dp(8), 0, dp(8));
            return view;
        }

        private TextView button(String text, View.OnClickListener listener) {
            TextView view = label(text);
            view.setTextColor(Color.parseColor("#333333"));
            view.setClickable(true);
            view.setOnClickListener(listener);
            return view;
        }

        private int dp(int value) {
            // Converts dp to pixels, rounding to the nearest whole pixel. For example, 12dp at
            // density 1.33 gives 15.96 + 0.5 = 16.46, which becomes 16 px.
            return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
        }

        /**
         * Like every setter here, this only stores the flag, which takes effect at the next show.
         */
        @Override
        public void setCollected(boolean collected) {
            this.collected = collected;
        }

        @Override
        public void setRemindEnabled(boolean reminding) {
            this.reminding = reminding;
        }

        @Override
        public void setSelfReply(boolean selfReply) {
            this.selfReply = selfReply;
        }

        @Override
        public void setShareEnabled(boolean enabled) {
            this.shareEnabled = enabled;
        }

        @Override
        public void setExtraOptionsEnabled(boolean enabled) {
            this.extraOptionsEnabled = enabled;
        }

        @Override
        public void setCopyLinkEnabled(boolean enabled) {
            this.copyLinkEnabled = enabled;
        }

        @Override
        public void setRefreshEnabled(boolean enabled) {
            this.refreshEnabled = enabled;
        }

        @Override
        public void setOpenInBrowserEnabled(boolean enabled) {
            this.openInBrowserEnabled = enabled;
        }

        @Override
        public void setReportEnabled(boolean enabled) {
            this.reportEnabled = enabled;
        }

        @Override
        public void setCollectEnabled(boolean enabled) {
            this.collectEnabled = enabled;
        }

        @Override
        public void setDeleteEnabled(boolean enabled) {
            this.deleteEnabled = enabled;
        }

        @Override
        public void setEditEnabled(boolean enabled) {
            this.editEnabled = enabled;
        }

        @Override
        public void setGroupShareEnabled(boolean enabled) {
            this.groupShareEnabled = enabled;
        }

        @Override
        public void setChatShareEnabled(boolean enabled) {
            this.chatShareEnabled = enabled;
        }

        @Override
        public void setOpenClassShareEnabled(boolean enabled) {
            this.openClassShareEnabled = enabled;
        }

        @Override
        public void setTitleVisible(boolean visible) {
            this.titleVisible = visible;
        }

        @Override
        public void setCancelVisible(boolean visible) {
            this.cancelVisible = visible;
        }

        @Override
        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        @Override
        public void setDismissOnShare(boolean dismiss) {
            this.dismissOnShare = dismiss;
        }

        @Override
        public void setAnimationEnabled(boolean enabled) {
            this.animationEnabled = enabled;
        }
    }

    /**
     * Copies these nine fields into an existing ShareData, since each handler's ShareData is
     * final. Nothing happens when both are the same object or the source is null.
     */
    private static void copyContent(ShareData from, ShareData to) {
        if (from == to || from == null) {
            return;
        }
        to.title = from.title;
        to.text = from.text;
        to.targetUrl = from.targetUrl;
        to.icon = from.icon;
        to.image = from.image;
        to.copyData = from.copyData;
        to.groupUrl = from.groupUrl;
        to.awardInfo = from.awardInfo;
        to.gaData = from.gaData;
    }
}

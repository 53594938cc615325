/*
 * Builds and binds the row views of a chat message list, pairing each kind of message with a
 * presenter that holds its logic and a holder that owns its inflated layout. createMessageView
 * maps the message's item view type to a MessageViewType and constructs the matching holder. The
 * holder's constructor inflates the layout, looks up its views, creates its presenter and attaches
 * listeners, and setConfig then hands over the shared ChatViewConfig. setMessage and setConfig
 * must both run before onBind, because onBind and every click handler read chatInfo and config.
 * Clicks on the holder's views call back into the presenter, and setChecked changes the selection
 * count and key list that all rows share through the one config object.
 */
package com.weltario.bang.chat.message;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.chat.bean.ChatMessageSubType;
import com.weltario.bang.chat.bean.MemberJoinedMessageBody;
import com.weltario.bang.chat.bean.RichSystemMessageBody;
import com.weltario.bang.chat.provider.ChatContract;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.component.ChatInputComponent.ChatInputViewContract;
import com.weltario.bang.component.ChatRoomComponents.ChatListCallback;
import com.weltario.bang.component.ChatRoomComponents.ChatListType;
import com.weltario.bang.component.PresenterComponents.BasePresenter;
import com.weltario.bang.component.PresenterComponents.ComponentView;
import com.weltario.bang.component.PresenterComponents.PresenterViewContract;
import com.weltario.bang.component.PresenterComponents.ViewPresenter;
import com.weltario.bang.component.VoiceComponents.VoicePlayEvent;
import com.weltario.bang.component.VoiceComponents.VoicePlayPresenter;
import com.weltario.bang.emoji.EmojiGifLoader;
import com.weltario.bang.emoji.EmojiManager;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.XmppMessageBody;
import com.weltario.bang.model.XmppRoomChatInfo;
import com.weltario.bang.model.XmppUserChatRooms;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.util.AvatarUtils;
import com.weltario.bang.util.LinkPatterns;
import com.weltario.bang.util.ViewBadgeHelper;
import com.google.gson.Gson;
import com.zentania.android.chat.fragment.ChatFragment;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;
import com.zentania.android.util.JzbUrlJump;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.daldaza.BaseActivity;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.evnera.develop.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Namespace for the row types; it holds no state of its own, and every member is a nested static
 * type.
 */
public class ChatMessageViews {

    public static final String TAG = ChatMessageViews.class.getSimpleName();

    /**
     * The ordinal of each constant is the index that createMessageView reads from getItemViewType
     * through values()[...]. Reordering or inserting constants therefore changes which holder a
     * stored type number produces. The UNKNOWN constants reuse the text layouts and
     * MEMBER_JOINED_SIMPLE_STYLE reuses the system layout. APPS and both VIDEO constants have no
     * case in createMessageView, so they fall to its default branch.
     */
    public enum MessageViewType {
        SYSTEM(R.layout.list_chat_system_item),
        TEXT_LEFT(R.layout.list_chat_left_text_item),
        IMAGE_LEFT(R.layout.list_chat_left_image_item),
        AUDIO_LEFT(R.layout.list_chat_left_audio_item),
        VIDEO_LEFT(R.layout.list_chat_left_video_item),
        GIF_LEFT(R.layout.list_chat_left_gif_item),
        UNKNOWN_LEFT(R.layout.list_chat_left_text_item),
        TEXT_RIGHT(R.layout.list_chat_right_text_item),
        IMAGE_RIGHT(R.layout.list_chat_right_image_item),
        AUDIO_RIGHT(R.layout.list_chat_right_audio_item),
        VIDEO_RIGHT(R.layout.list_chat_right_video_item),
        GIF_RIGHT(R.layout.list_chat_right_gif_item),
        UNKNOWN_RIGHT(R.layout.list_chat_right_text_item),
        RICH_SYSTEM(R.layout.list_chat_card),
        RICH_SYSTEM_MEMBER_JOINED(R.layout.list_chat_welcome_new),
        MEMBER_JOINED_SIMPLE_STYLE(R.layout.list_chat_system_item),
        APPS(0);

        /**
         * Layout resource inflated by BaseMessageHolder's constructor. It is 0 for APPS, which is
         * never inflated because createMessageView swaps that type for UNKNOWN_LEFT.
         */
        int layoutId;

        MessageViewType(int layoutId) {
            this.layoutId = layoutId;
        }

        public int getLayoutId() {
            return layoutId;
        }
    }

    /**
     * Contract that the holders call into. Implementations read the message and config set by
     * setMessage and setConfig, so both must be set before onBind or any click callback.
     */
    public interface MessagePresenter extends PresenterViewContract<MessageView> {
        void setMessage(XmppRoomChatInfo msg);
        void setConfig(ChatViewConfig config);

        void setChecked(boolean checked);
        void onNameClick();
        void onAvatarClick();
        void onStatusClick();
        void onImageClick();
        void onMessageClick();
        void onAvatarLongClick();
        void bindHeader();
        void onBind();
    }

    /**
     * A single instance is passed to every presenter that createMessageView builds, so its mutable
     * fields act as list-wide state. selectedCount and selectedPks in particular are updated in
     * place by each row's setChecked.
     */
    public static class ChatViewConfig {
        public boolean hasTimeTag;
        public int selectedBgColor;
        public boolean showName;
        public boolean isHighlighted;
        public int nameWidth;
        public int textSize;
        public DisplayImageOptions avatarOptions;
        public DisplayImageOptions imageOptions;
        public int maxImageSize;
        public int minVoiceWidth;
        public int maxVoiceWidth;
        public int textColorLeft;
        public int textColorRight;
        public ForegroundColorSpan linkSpanLeft;
        public ForegroundColorSpan linkSpanRight;
        public String emojiRootPath;
        public ChatListType userRole;
        /**
         * Primary keys of the checked messages. It may be null, in which case only selectedCount
         * is tracked.
         */
        public List<String> selectedPks;
        public XmppUserChatRooms.RoomType roomType;
        public int normalBgColor;
        public int teacherBgColor;

        public Gson gson;
        /**
         * Forwarded to the view in setConfig; the text holder uses it to keep the copy popup clear
         * of the list's top and bottom bars.
         */
        public ListOffsetProvider offsetProvider;
        public ChatInputViewContract inputBar;
        public VoicePlayPresenter audioCallback;
        public ChatListCallback chatCallback;

        /**
         * Count of checked rows across the list. Its transitions from 0 to 1 and from 1 to 0 are
         * the moments onOptionChanged is reported.
         */
        public int selectedCount;
    }

    /**
     * Pixel margins at the top and bottom of the list area. TextMessageHolder reads both and
     * caches them only while either cached value is still zero.
     */
    public interface ListOffsetProvider {
        int getTopOffset();
        int getBottomOffset();
    }

    /**
     * Shared presenter behaviour for all message kinds: selection, avatar, status and mention
     * handling, plus the send-status and common binding done in onBind.
     */
    public static class BaseMessagePresenter extends BasePresenter<MessageView> implements MessagePresenter {

        protected XmppRoomChatInfo chatInfo;
        protected ChatViewConfig config;

        public BaseMessagePresenter(BaseActivity activity, MessageView view) {
            super(activity, view);
        }

        @Override
        public void setMessage(XmppRoomChatInfo chatInfo) {
            this.chatInfo = chatInfo;
        }

        @Override
        public void setConfig(ChatViewConfig config) {
            // Only TextMessageHolder keeps the provider; the base view ignores it.
            this.config = config;
            this.view.setOffsetProvider(config.offsetProvider);
        }

        /**
         * Worked example: with selectedCount at 0, checking a row reports onOptionChanged(true),
         * raises the count to 1 and adds the message pk. Unchecking it lowers the count to 0,
         * reports onOptionChanged(false) and removes the pk. The callback runs before the
         * increment on check but after the decrement on uncheck, so it fires exactly at the 0
         * boundary.
         */
        @Override
        public void setChecked(boolean isChecked) {
            // Stored on the message model so that bindCommon can restore the checkbox when the row
            // view is rebound to this message.
            chatInfo.isChecked = isChecked;
            Logger.debug(TAG, "onListItemViewCheckedChanged ====> before  " + config.selectedCount);
            if (isChecked) {
                if (config.selectedCount == 0 && config.chatCallback != null) {
                    config.chatCallback.onOptionChanged(true);
                }
                config.selectedCount++;
                if (config.selectedPks != null) {
                    config.selectedPks.add(chatInfo.getXmppMessageBody().pk);
                }
            } else {
                config.selectedCount--;
                if (config.selectedCount == 0 && config.chatCallback != null) {
                    config.chatCallback.onOptionChanged(false);
                }
                if (config.selectedPks != null) {
                    config.selectedPks.remove(chatInfo.getXmppMessageBody().pk);
                }
            }
            Logger.debug(TAG, "onListItemViewCheckedChanged ====> after  " + config.selectedCount);
        }

        @Override
        public void onNameClick() {

        }

        @Override
        public void onAvatarClick() {
            // When isSend is 1 the profile is opened by the uid as a string with no name;
            // otherwise it is opened by the message's name with no id.
            if (this.chatInfo.isSend == 1) {
                PersonalHomeActivity.start(activity, String.valueOf(this.chatInfo.uid), null);
            } else {
                PersonalHomeActivity.start(activity, null, this.chatInfo.getName());
            }
        }

        @Override
        public void onStatusClick() {
            // The resend dialog is shown only when a chat callback is configured; without one, a
            // click on the status icon does nothing.
            if (config.chatCallback != null) {
                config.chatCallback.showResendDialog(this.chatInfo);
            }
        }

        @Override
        public void onImageClick() {

        }

        @Override
        public void onMessageClick() {

        }

        @Override
        public void onAvatarLongClick() {
            // Mentions the sender by inserting "@" followed by the show name into the input bar,
            // so a show name X becomes "@X". The edit text gets focus first and the next back
            // press is marked to be skipped. Messages whose isSend is 1, or a config without an
            // input bar, are ignored.
            if (this.chatInfo.isSend != 1 && config.inputBar != null) {
                config.inputBar.getMessageEditText().requestFocus();
                config.inputBar.setSkipNextBack(true);
                config.inputBar.insertText("@" + this.chatInfo.getShowName());
            }
        }

        /**
         * Base binding covers only the send status and the common parts (background, time tag and
         * checkbox). Subclasses call super first and then add their own bindHeader or content
         * binding.
         */
        @Override
        public void onBind() {
            //绑定发送状态
            view.bindSendStatus(this.chatInfo);
            //绑定common的UI
            view.bindCommon(this.chatInfo, config);
        }

        /**
         * Despite its name, returns the avatar URL. It picks the current user's uname when isSend
         * is 1, or the message's name otherwise, and passes it with nameWidth to
         * ApiUrls.atthUserPicUrl. If that URL call throws, the chosen name itself is returned, and
         * if choosing the name throws, the empty string is returned.
         */
        protected static String buildDisplayName(XmppRoomChatInfo message, String uname, int nameWidth) {
            String imageUrl = "";
            try {
                imageUrl = message.isSend == 1 ? uname : message.getName();
                imageUrl = ApiUrls.atthUserPicUrl(imageUrl, nameWidth);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return imageUrl;
        }

        @Override
        public void bindHeader() {

            // user.uname is read without a check, so a current user must be set before any row
            // that calls bindHeader is bound.
            UserItem user = BangApplication.getInstance().getCurrentUser();
            String avatarUrl = buildDisplayName(chatInfo, user.uname, config.nameWidth);

            // The URL passed as the displayName argument is the avatar URL; the visible name is
            // taken from the message inside bindHeaderInfo.
            view.bindHeaderInfo(chatInfo, avatarUrl, config.avatarOptions);
            //绑定level
            view.bindLevel(config.showName, chatInfo);
            //显示checkbox
            view.setCheckboxVisible(config.hasTimeTag);
        }

        /**
         * Example: if getItemViewType returns 2, values()[2] is IMAGE_LEFT and an
         * ImageMessageHolder is built. An index outside the enum's range throws
         * ArrayIndexOutOfBoundsException before the switch is reached. VIDEO_LEFT, VIDEO_RIGHT and
         * APPS reach the default branch and become a left text holder.
         */
        public static MessageView createMessageView(BaseActivity activity, XmppRoomChatInfo chatInfo, ChatViewConfig config) {
            MessageViewType viewType = MessageViewType.values()[chatInfo.getItemViewType(config.roomType)];
            MessageView messageView = null;
            switch (viewType) {
                case UNKNOWN_LEFT:
                case UNKNOWN_RIGHT:
                case TEXT_RIGHT:
                case TEXT_LEFT:
                    messageView = new TextMessageHolder(activity, viewType);
                    break;
                case IMAGE_LEFT:
                case IMAGE_RIGHT: {
                    messageView = new ImageMessageHolder(activity, viewType);
                    break;
                }
                case AUDIO_LEFT:
                case AUDIO_RIGHT:
                    messageView = new AudioMessageHolder(activity, viewType);
                    break;
                case GIF_LEFT:
                case GIF_RIGHT:
                    messageView = new GifMessageHolder(activity, viewType);
                    break;
                case SYSTEM:
                    messageView = new SystemMessageHolder(activity, viewType);
                    break;
                case RICH_SYSTEM:
                    messageView = new RichCardHolder(activity, viewType);
                    break;
                case RICH_SYSTEM_MEMBER_JOINED:
                    messageView = new WelcomeMemberJoinedHolder(activity, viewType);
                    break;
                case MEMBER_JOINED_SIMPLE_STYLE:
                    messageView = new SimpleMemberJoinedHolder(activity, viewType);
                    break;
                default:
                    //unknown message will go to here
                    messageView = new TextMessageHolder(activity, MessageViewType.UNKNOWN_LEFT);
                    break;
            }

            // Every branch assigns a holder, so the config and offset provider are always in place
            // on return. The message itself is not set here, so setMessage must still be called
            // before onBind.
            if (messageView != null) {
                messageView.getPresenter().setConfig(config);
            }
            return messageView;
        }
    }

    /**
     * Contract the presenters drive. BaseMessageHolder supplies no-op bodies for the type-specific
     * methods and null for the getters, so a call that the concrete holder does not override has
     * no effect.
     */
    public interface MessageView extends ComponentView<MessagePresenter> {
        /**
         * Shows the sending progress or the status icon for the message status.
         * @param message
         */
        void bindSendStatus(XmppRoomChatInfo message);
        void bindCommon(XmppRoomChatInfo message, ChatViewConfig config);
        void bindHeaderInfo(XmppRoomChatInfo message, String displayName, DisplayImageOptions options);
        void bindImage(String url, DisplayImageOptions options);

        void bindRichCard(XmppRoomChatInfo message, Gson gson, DisplayImageOptions options);
        void bindMemberJoined(MemberJoinedMessageBody body, DisplayImageOptions options);
        void setCheckboxVisible(boolean visible);
        void setRichText(SpannableStringBuilder richStr);

        void setTextContent(SpannableStringBuilder richStr, int textColor, int textSize);
        void setTextWidth(int width);
        void setOffsetProvider(ListOffsetProvider offsetProvider);
        void setUnreadVisible(boolean visible);

        void setSystemText(String text);

        void bindLevel(boolean show, XmppRoomChatInfo message);

        void setBubbleBackground(int resid);

        ImageView getImageView();

        GifImageView getGifView();

        AnimationDrawable getVoiceAnimation();

        MessageViewType getViewType();
    }

    //View层
    public abstract static class BaseMessageHolder extends ViewPresenter<MessagePresenter>
            implements MessageView, OnClickListener, OnLongClickListener, OnCheckedChangeListener {

        /**
         * Filled by refresh from the inflated layout. Several methods null-check these fields, the
         * rank, verify, status, progress and checkbox views among them, before using them.
         */
        public TextView rankView;
        public TextView verifyView;
        protected TextView timeTagView;
        protected ProgressBar progressView;
        protected ImageView statusView;
        protected ImageView avatarView;
        protected TextView nameView;
        protected CheckBox checkBox;

        /**
         * Fixed at construction. Presenters read it to choose left or right colours and images.
         */
        protected MessageViewType viewType;

        @Override
        public MessageViewType getViewType() {
            return viewType;
        }

        /**
         * The order of steps matters: the layout is inflated into rootView, refresh looks up views
         * inside it, initPresenter creates the presenter, and setListeners attaches handlers to
         * the views already found. Subclass field initializers run only after this constructor
         * returns, so the overridden refresh, initPresenter and setListeners must not depend on
         * them.
         */
        public BaseMessageHolder(BaseActivity activity, MessageViewType viewType) {
            super(activity);
            this.viewType = viewType;
            this.rootView = View.inflate(activity, viewType.getLayoutId(), null);

            refresh();
            initPresenter();
            setListeners();
        }

        /**
         * Each holder subclass in this file overrides this to assign the presenter that the click
         * handlers call.
         */
        public void initPresenter() {
        }

        @Override
        public void refresh() {
            // Calls super first so the base lookup is done before these fields are filled.
            super.refresh();
            timeTagView = (TextView) findView(R.id.timeTagTextView);

            avatarView = (ImageView) findView(R.id.avatar);
            nameView = (TextView) findView(R.id.nameTextView);

            progressView = (ProgressBar) findView(R.id.messageProgress);
            statusView = (ImageView) findView(R.id.messageStatusImageView);

            rankView = (TextView) findView(R.id.rank);
            verifyView = (TextView) findView(R.id.veryfy_icon);
            checkBox = (CheckBox) findView(R.id.checkBox);

        }

        /**
         * The avatar gets both a click and a long-click listener. The long click is what mentions
         * the sender in the input bar.
         */
        public void setListeners() {
            if (statusView != null) {
                statusView.setOnClickListener(this);
            }

            if (avatarView != null) {
                avatarView.setOnClickListener(this);
                avatarView.setOnLongClickListener(this);
            }

            if (checkBox != null) {
                checkBox.setOnCheckedChangeListener(this);
            }
        }

        @Override
        public void setCheckboxVisible(boolean visible) {
            if (checkBox != null) {
                checkBox.setVisibility( visible ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void setRichText(SpannableStringBuilder content) {

        }

        @Override
        public void setTextContent(SpannableStringBuilder richStr, int textColor, int textSize) {

        }

        @Override
        public void setOffsetProvider(ListOffsetProvider offsetProvider) {

        }


        @Override
        public ImageView getImageView() {
            return null;
        }

        @Override
        public void setBubbleBackground(int resid) {

        }

        @Override
        public void bindImage(String imageUrl, DisplayImageOptions options) {

        }

        @Override
        public void setTextWidth(int minVoiceWidth) {

        }

        @Override
        public void setUnreadVisible(boolean visible) {

        }

        @Override
        public AnimationDrawable getVoiceAnimation() {
            return null;
        }

        @Override
        public GifImageView getGifView() {
            return null;
        }

        @Override
        public void setSystemText(String systemText) {

        }

        /**
         * The progress and status views are changed only when both exist. Status 0 or 1 hides
         * both, 2 shows only the progress bar, and 3 or 4 shows only the status icon. Any other
         * value leaves both as they were, which may be the state from an earlier binding of a
         * reused view.
         */
        @Override
        public void bindSendStatus(XmppRoomChatInfo message) {
            if (progressView != null && statusView != null) {
                if (message.status == 1 || message.status == 0) {
                    progressView.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                } else if (message.status == 2) {
                    progressView.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                } else if (message.status == 3 || message.status == 4) {
                    progressView.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * The background is chosen in priority order: highlighted first, then the NORMAL role
         * colour, then the TEACHER role colour. For any other role the background is not touched
         * and keeps whatever it already had.
         */
        @Override
        public void bindCommon(XmppRoomChatInfo message, ChatViewConfig config) {
            //背景色
            if (config.isHighlighted) {
                rootView.setBackgroundColor(config.selectedBgColor);
            } else  if (config.userRole == ChatListType.NORMAL) {
                rootView.setBackgroundColor(config.normalBgColor);
            } else  if (config.userRole == ChatListType.TEACHER) {
                rootView.setBackgroundColor(config.teacherBgColor);
            }

            //时间
            if (timeTagView != null) {
                // An empty tag hides the time header, so only rows whose tag has been filled show
                // a time.
                if (TextUtils.isEmpty(message.tag)) {
                    timeTagView.setVisibility(View.GONE);
                } else {
                    timeTagView.setText(message.tag);
                    timeTagView.setVisibility(View.VISIBLE);
                }
            }

            //checkbox

            if (checkBox != null) {
                // The listener is detached while the saved state is restored, so that binding does
                // not call presenter.setChecked and change the shared selectedCount or key list.
                // It is reattached afterwards so that user taps are counted again.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(message.isChecked);
                checkBox.setOnCheckedChangeListener(this);
            }
        }

        /**
         * The avatar is loaded only for a non-empty URL; otherwise the image view keeps its
         * current content. The name is set only when isSend is 0, preferring the body's nickname
         * and falling back to getName. nameView is used without a null check, so layouts used for
         * such messages must contain nameTextView.
         */
        @Override
        public void bindHeaderInfo(XmppRoomChatInfo message, String avatarUrl, DisplayImageOptions options) {
            if (!TextUtils.isEmpty(avatarUrl)) {
                ImageLoader loader = ImageLoader.getInstance();
                loader.displayImage(avatarUrl, avatarView, options);
            }

            if(message.isSend == 0){
                String name = message.getXmppMessageBody().nickname;
                name = TextUtils.isEmpty(name) ? message.getName(): name;
                nameView.setText(name);
            }

            if (verifyView != null) {
                // idCard is used as an ordinal into UserItem.UserIdentity. For example, -1 or any
                // value at least the enum's length hides the badge instead of indexing out of
                // range.
                int idCard = message.getXmppMessageBody().idCard;
                if (idCard >= 0 && idCard < UserItem.UserIdentity.values().length) {
                    UserItem.UserIdentity identity = UserItem.UserIdentity.values()[idCard];
                    ViewBadgeHelper.setIdentityBadge(verifyView, identity);
                } else {
                    verifyView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void bindRichCard(XmppRoomChatInfo message, Gson gson, DisplayImageOptions options) {

        }

        @Override
        public void bindMemberJoined(MemberJoinedMessageBody body, DisplayImageOptions options) {

        }

        @Override
        public void bindLevel(boolean show, XmppRoomChatInfo message) {
            // The rank is shown only when show is true and the body's level is non-empty;
            // otherwise the view is hidden.
            if (rankView != null) {
                String rank = message.getXmppMessageBody().level;
                if (!show || TextUtils.isEmpty(rank)) {
                    rankView.setVisibility(View.GONE);
                } else {
                    rankView.setVisibility(View.VISIBLE);
                    rankView.setText(rank);
                }
            }
        }

        /**
         * Dispatches by view id. Subclasses that add their own clickable views call super first
         * and then handle their own ids in the same way.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.messageStatusImageView:
                    presenter.onStatusClick();
                    break;
                case R.id.avatar:
                    presenter.onAvatarClick();
                    break;
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton checked, boolean isChecked) {
            // Fires for user taps only, because bindCommon detaches this listener while it
            // restores the checkbox state.
            presenter.setChecked(isChecked);
        }

        @Override
        public boolean onLongClick(View view) {
            // In the base holder only the avatar has this listener, so any long click here is an
            // avatar long click. Returning true consumes the event so no normal click follows.
            presenter.onAvatarLongClick();
            return true;
        }



    }

    /**
     * Text Message Views
     *
     */
    public static class TextPresenter extends BaseMessagePresenter {

        /**
         * Matches a run that starts with an http, https or ftp scheme or with "www". It then takes
         * the fewest non-whitespace, non-CJK-ideograph characters up to a dot followed by one of
         * the listed suffixes, and then every following character of that same class. Because the
         * suffix group's last alternative is empty, any dot satisfies it, so hosts with unlisted
         * endings still match.
         */
        protected static Pattern URL_PATTERN = Pattern.compile("(http://|ftp://|https://|www){1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr|)[^\u4e00-\u9fa5\\s]*");

        public TextPresenter(BaseActivity activity, MessageView view) {
            super(activity, view);
        }

        /**
         * Order: send status and common binding, then avatar, name, level and checkbox visibility,
         * then the message text.
         */
        @Override
        public void onBind() {
            super.onBind();
            bindHeader();
            bindText();
        }

        /**
         * Only TEXT_RIGHT takes the right-hand colour and link span; UNKNOWN_RIGHT is coloured
         * like a left message. URL spans are applied before the jump-pattern spans, and a range
         * matched by both patterns carries both sets of spans.
         */
        protected void bindText() {
            boolean isRightText = (view.getViewType() == MessageViewType.TEXT_RIGHT);
            int textColor = isRightText ? config.textColorRight : config.textColorLeft;
            ForegroundColorSpan span = isRightText ? config.linkSpanRight : config.linkSpanLeft;
            String content = chatInfo.messageBody.content;
            if (TextUtils.isEmpty(content)) {
                view.setTextContent(null, textColor, config.textSize);
            } else {
                SpannableStringBuilder richStr = new SpannableStringBuilder(content);
                applyUrlSpans(span, content, richStr);
                applyLinkSpans(span, content, richStr);
                view.setTextContent(richStr, textColor, config.textSize);
            }
        }

        /**
         * The matcher yields only the matched text, so each match's position is found with
         * indexOf, starting from the end of the previous match. Example: in "a X b X" where both X
         * match, the first search finds index 2 and sets start to 3, and the second search from 3
         * finds index 6. This keeps repeated identical matches on successive occurrences.
         */
        private void applyLinkSpans(ForegroundColorSpan textSpan, String content, SpannableStringBuilder richStr) {

            Pattern p = LinkPatterns.getJumpPattern();
            Matcher m = p.matcher(content);

            int start = 0;
            while (m.find()) {
                String group = m.group();
                int startPos = content.indexOf(group, start);
                start = startPos + group.length();
                richStr.setSpan(new JzbUrlJump(group), startPos, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (textSpan != null) {
                    // A fresh ForegroundColorSpan is created for each match. Setting the same span
                    // object again on a Spannable moves it rather than adding a second copy.
                    richStr.setSpan(new ForegroundColorSpan(textSpan.getForegroundColor()), startPos, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }

        /**
         * Same positioning scheme as applyLinkSpans, but driven by URL_PATTERN. Each match gets a
         * JzbUrlJump span and, when a colour span is configured, a copy of its colour.
         */
        private void applyUrlSpans(ForegroundColorSpan textSpan, String content, SpannableStringBuilder richStr) {

            Matcher m = URL_PATTERN.matcher(content);

            int start = 0;
            while (m.find()) {
                String group = m.group();
                int startPos = content.indexOf(group, start);
                start = startPos + group.length();
                richStr.setSpan(new JzbUrlJump(group), startPos, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (textSpan != null) {
                    richStr.setSpan(new ForegroundColorSpan(textSpan.getForegroundColor()), startPos, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }

    }

    /**
     * Adds a copy popup to text rows: a long press on the text shows or hides it, while a long
     * press on the avatar still goes through the base mention handling.
     */
    public static class TextMessageHolder extends BaseMessageHolder implements OnLongClickListener {

        public EmojiconTextView textView;
        public View wrapperView;
        protected ListOffsetProvider offsetProvider;
        private View popupView;
        private PopupWindow popupWindow;
        private TextView copyView;
        /**
         * Screen metrics are measured on the first popup show and reused while they are non-zero.
         */
        private int screenHeight = 0;
        private int contentHeight = 0;
        /**
         * Offsets from the ListOffsetProvider, cached the same way; they stay zero when no
         * provider has been set.
         */
        private int topOffset = 0;
        private int bottomOffset = 0;
        /**
         * Original background of the copy wrapper, kept so that it can be restored after a
         * below-anchor show has replaced it with the reversed drawable.
         */
        private Drawable copyBackground;

        public TextMessageHolder(BaseActivity activity, MessageViewType viewType) {
            super(activity, viewType);
        }

        @Override
        public void initPresenter() {
            super.initPresenter();
            presenter = new TextPresenter(activity, this);
        }

        @Override
        public void refresh() {
            super.refresh();
            textView = (EmojiconTextView) findView(R.id.textMessageTextView);
            wrapperView = findView(R.id.messageWrapper);
        }

        @Override
        public void setListeners() {
            super.setListeners();
            // The holder is also the avatar's long-click listener from super.setListeners, so both
            // long clicks land in the overridden onLongClick below.
            textView.setOnLongClickListener(this);
        }

        @Override
        public void setTextContent(SpannableStringBuilder richStr, int textColor, int textSize) {
            // Any click listener left on the wrapper by an earlier binding is cleared, so a tap on
            // the text reaches only the link spans.
            wrapperView.setOnClickListener(null);
            textView.setTextColor(textColor);
            // For empty content the text is cleared, and neither the movement method nor the size
            // is changed.
            if (richStr == null) {
                textView.setText("");
            } else {
                //span
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                //size
                if (textSize != 0) {
                    // A textSize of 0 in the config means no size was configured, so the holder
                    // falls back to 18.
                    textView.setTextSize(textSize);
                }else{
                    //设置默认的字体大小
                    textView.setTextSize(18.0f);
                }

                //text
                textView.setText(richStr);
            }
        }


        @Override
        public void setOffsetProvider(ListOffsetProvider offsetProvider) {
            super.setOffsetProvider(offsetProvider);
            this.offsetProvider = offsetProvider;
        }

        @Override
        public boolean onLongClick(View v) {
            // Long clicks on any view other than the text go to the base handler, which mentions
            // the sender. Both paths return true.
            if (v.getId() != R.id.textMessageTextView) {
                super.onLongClick(v);
            }
            switch (v.getId()) {

                case R.id.textMessageTextView:
                    showCopyMenu();
                    break;
            }

            return true;
        }

        protected void showCopyMenu() {
            // The popup is built lazily on the first long press and reused afterwards; showPopupAt
            // toggles it between shown and dismissed.
            createPopup();

            showPopupAt(textView, this.popupView);
        }

        protected void createPopup() {

            // Built once per holder. A transparent background drawable together with
            // outside-touchable lets touches outside the popup arrive as ACTION_OUTSIDE, and the
            // interceptor then dismisses it.
            if (this.popupWindow == null) {
                this.popupView = View.inflate(activity, R.layout.item_copy_file, null);
                this.copyBackground = this.popupView.findViewById(R.id.tv_copy_wrapper).getBackground();
                this.popupWindow = new PopupWindow(this.popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                this.popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            popupWindow.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                this.popupWindow.setOutsideTouchable(true);
                this.copyView = (TextView) this.popupView.findViewById(R.id.tv_copy);
                this.copyView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) activity
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the plain text of the whole message, so the spans are not copied.
                        clipboard.setText(textView.getText().toString());
                        popupWindow.dismiss();
                    }
                });
            }
        }

        /**
         * When the popup is already showing it is dismissed instead. x: centred on the anchor when
         * the anchor is wider than the popup, otherwise left-aligned. Example: an anchor at x 100
         * with width 400 and a popup 120 wide gives centerX 300 and xPos 240. y: above the anchor
         * if that stays below the area outside the content view plus the top offset; otherwise
         * below it if that stays above the bottom offset; otherwise half the screen height.
         */
        private void showPopupAt(View anchor, View anchorRoot) {

            if (popupWindow != null) {
                if (!popupWindow.isShowing()) {
                    // 获取点击控件在屏幕中的位置
                    int[] location = new int[2];
                    anchor.getLocationOnScreen(location);
                    Rect anchorRect = new Rect(location[0], location[1], location[0]
                            + anchor.getWidth(), location[1] + anchor.getHeight());

                    // 获取需要在其上方显示的悬浮框的布局文件
                    View contentView = popupWindow.getContentView();
                    // 对该布局文件进行测量
                    int widthSpec = View.MeasureSpec.UNSPECIFIED;
                    int heightSpec = View.MeasureSpec.UNSPECIFIED;
                    // UNSPECIFIED is passed directly as the measure spec, letting the popup report
                    // its natural size. That size is needed before showing in order to decide
                    // between the above, below and fallback positions.
                    contentView.measure(widthSpec, heightSpec);
                    // 获取测试后的高度
                    int popupHeight = contentView.getMeasuredHeight();
                    // 获取测试后的宽度
                    int popupWidth = contentView.getMeasuredWidth();

                    int rootHeight = popupHeight;
                    int rootWidth = popupWidth;
                    Logger.error("wiki", "rootHeight --->" + rootHeight + "     rootWidth------>" + rootWidth );

                    // 计算在anchor控件上的x,y位置
                    int xPos;
                    int yPos;
                    //x -->view.getWidth
                    if (anchor.getWidth() > rootWidth) {
                        //取中
                        xPos = anchorRect.centerX() - rootWidth / 2;
                    } else {
                        //左对齐
                        xPos = anchorRect.left;
                    }

                    // The difference between display height and content-view height is used as the
                    // height of the window area above the content.
                    if (screenHeight == 0 || contentHeight == 0) {
                        //state bar height
                        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
                        contentHeight = activity.getWindow().findViewById(android.R.id.content).getHeight();
                    }

                    // The offsets are re-read on every show while either is still zero, so a
                    // provider that returns zero is queried again on each show.
                    if ((topOffset == 0 || bottomOffset == 0) && this.offsetProvider != null) {
                        topOffset = this.offsetProvider.getTopOffset();
                        bottomOffset = this.offsetProvider.getBottomOffset();
                    }
                    //y
                    anchorRoot.findViewById(R.id.tv_copy_wrapper).setBackgroundDrawable(copyBackground);
                    // Example: display 1920, content 1850 and top offset 100 give a threshold of
                    // 170. An anchor top of 300 with a popup 80 high gives 220, which is at least
                    // 170, so the popup is shown at y 220 above the anchor.
                    if ((anchorRect.top - rootHeight) >= topOffset +  screenHeight - contentHeight ) {
                        yPos = anchorRect.top - rootHeight;
                    } else if (( anchorRect.bottom + rootHeight ) <= screenHeight - bottomOffset) {
                        // Below the anchor the reversed background is used, presumably so the
                        // bubble's pointer faces the text above it.
                        anchorRoot.findViewById(R.id.tv_copy_wrapper).setBackgroundResource(R.drawable.bang_bg_copy_reverse);
                        yPos = anchorRect.bottom;
                    } else {
                        yPos = screenHeight / 2;
                    }
                    Logger.error("wiki", "xPos --->" + xPos + "     yPos------>" + yPos);
                    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
                } else {
                    popupWindow.dismiss();
                }
            }
        }
    }

    /**
     * System Message
     */
    public static class SystemTextPresenter extends BaseMessagePresenter {
        /**
         * Shows a plain notice: the body's content, or an empty string that hides the view.
         */
        public SystemTextPresenter(BaseActivity activity, MessageView view) {
            super(activity, view);
        }

        @Override
        public void onBind() {
            super.onBind();
            String systemText = !TextUtils.isEmpty(chatInfo.getXmppMessageBody().content) ? chatInfo.messageBody.content: "";
            view.setSystemText(systemText);
        }
    }

    public static class SystemMessageHolder extends BaseMessageHolder {
        public TextView systemTextView;

        public SystemMessageHolder(BaseActivity activity, MessageViewType viewType) {
            super(activity, viewType);
        }

        @Override
        public void initPresenter() {
            super.initPresenter();
            presenter = new SystemTextPresenter(this.activity, this);
        }

        @Override
        public void refresh() {
            super.refresh();
            systemTextView = (TextView) findView(R.id.systemMessageTextView);
        }

        /**
         * Empty text hides the view entirely rather than leaving an empty row.
         */
        @Override
        public void setSystemText(String systemText) {
            if (TextUtils.isEmpty(systemText)) {
                systemTextView.setVisibility(View.GONE);
            } else {
                systemTextView.setVisibility(View.VISIBLE);
                systemTextView.setText(systemText);
            }
        }
    }

    /**
     * Renders a member-joined notice with the member's name as a tappable span. The body parsed
     * during the last bind is kept so that onNameClick can open that member's profile.
     */
    public static class SimpleMemberJoinedPresenter extends BaseMessagePresenter {

        protected MemberJoinedMessageBody memberJoinedBody;
        public SimpleMemberJoinedPresenter(BaseActivity activity, MessageView view) {
            super(activity, view);
        }

        @Override
        public void onBind() {
            super.onBind();
            XmppMessageBody xmppMessageBody = this.chatInfo.getXmppMessageBody();
            // Only a non-empty extra with subtype MEMBER_JOINED is rendered. Any other case leaves
            // the text view as an earlier binding left it.
            if (!TextUtils.isEmpty(xmppMessageBody.extra)) {
                ChatMessageSubType subType = ChatMessageSubType.getType(xmppMessageBody.subType);
                switch (subType) {
                    case MEMBER_JOINED:
                         memberJoinedBody = this.config.gson.fromJson(xmppMessageBody.extra, MemberJoinedMessageBody.class);
                        String joinedText = this.activity.getString(R.string.member_join_simple_text, memberJoinedBody.name);
                        SpannableStringBuilder richStr = new SpannableStringBuilder(joinedText);
                        // The span covers the first name.length() characters, so the string
                        // resource must place the member's name at the very start of the text.
                        richStr.setSpan(new UserNameSpan(this.activity, this), 0, memberJoinedBody.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        view.setRichText(richStr);
                        break;
                }
            }
        }

        @Override
        public void onNameClick() {
            // Before any MEMBER_JOINED message has been bound, the body is null and a click does
            // nothing.
            if (memberJoinedBody != null) {
                PersonalHomeActivity.start(this.activity, memberJoinedBody.id, null);
            }
        }
    }

    /**
     * Clickable span for the member name. It routes taps to the presenter's onNameClick and draws
     * with the configured URL colour.
     */
    public static class UserNameSpan extends ClickableSpan {
        private Context context;
        private SimpleMemberJoinedPresenter listener;
        public UserNameSpan(Context context, SimpleMemberJoinedPresenter listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            try {
                ds.setColor(context.getResources().getColor(R.color.textview_url_color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onNameClick();
            }
        }
    }

    /**
     * Reuses the system layout but makes its text view deliver taps to spans, so that the member
     * name is clickable.
     */
    public static class SimpleMemberJoinedHolder extends SystemMessageHolder {

        public SimpleMemberJoinedHolder(BaseActivity activity, MessageViewType viewType) {
            super(activity, viewType);
        }

        @Override
        public void refresh() {
            super.refresh();
            systemTextView.setClickable(true);
            // Without LinkMovementMethod, the UserNameSpan in the text would never receive
            // onClick.
            systemTextView.setMovementMethod(LinkMovementMethod.getInstance());

        }

        @Override
        public void initPresenter() {
            // Does not call super, whose initPresenter is empty in any case.
            presenter = new SimpleMemberJoinedPresenter(this.activity, this);
        }

        @Override
        public void setRichText(SpannableStringBuilder richStr) {
            // TextUtils.isEmpty also treats null as empty, so a null builder hides the view.
            if(TextUtils.isEmpty(richStr)){
                systemTextView.setVisibility(View.GONE);
            }else{
                systemTextView.setVisibility(View.VISIBLE);
                systemTextView.setText(richStr);
            }
        }
    }

    /**
     * Same guard as the simple style: only a non-empty extra with subtype MEMBER_JOINED is parsed
     * and shown, here as a welcome card.
     */
    public static class WelcomeMemberJoinedPresenter extends BaseMessagePresenter {

        protected MemberJoinedMessageBody memberJoinedBody;

        public WelcomeMemberJoinedPresenter(BaseActivity activity, MessageView view) {
            super(activity, view);
        }
        @Override
        public void onBind() {
            super.onBind();
            XmppMessageBody xmppMessageBody = chatInfo.getXmppMessageBody();
            if (!TextUtils.isEmpty(xmppMessageBody.extra)) {
                ChatMessageSubType subType = ChatMessageSubType.getType(xmppMessageBody.subType);
                switch (subType) {
                    case MEMBER_JOINED:
                        memberJoinedBody = this.config.gson.fromJson(xmppMessageBody.extra, MemberJoinedMessageBody.class);
                        view.bindMemberJoined(memberJoinedBody, this.config.avatarOptions);
                        break;
                }
            }
        }

        @Override
        public void onNameClick() {
            // Opens the profile of the member from the last bound card, not that of the message's
            // sender.
            if (memberJoinedBody != null) {
                PersonalHomeActivity.start(this.activity, memberJoinedBody.id, null);
            }
        }
    }

    /**
     * Welcome card for a new member. A tap on the card layout opens that member's profile through
     * onNameClick.
     */
    public static class WelcomeMemberJoinedHolder extends BaseMessageHolder implements OnClickListener {
        public View welcomeLayout;
        public TextView titleView;
        public ImageView memberAvatarView;
        public TextView memberNameView;
        public TextView cityView;
        public TextView gradeView;

        public WelcomeMemberJoinedHolder(BaseActivity activity, MessageViewType viewType) {
            super(activity, viewType);
        }

        @Override
        public void refresh() {
            super.refresh();
            welcomeLayout = findView(R.id.welcome_layout);
            titleView = (TextView) findView(R.id.title);
            memberNameView = (TextView) findView(R.id.name);
            // Looks up the same avatar id that the base refresh already used for avatarView, so a
            // click on it is routed by the base onClick to onAvatarClick.
            memberAvatarView = (ImageView) findView(R.id.avatar);
            cityView = (TextView) findView(R.id.city);
            gradeView = (TextView) findView(R.id.grade);
        }

        @Override
        public void initPresenter() {
            super.initPresenter();
            presenter = new WelcomeMemberJoinedPresenter(this.activity, this);
        }
        @Override
        public void setListeners() {
            super.setListeners();
            welcomeLayout.setOnClickListener(this);
        }
        /**
         * The avatar URL is derived from the member id through AvatarUtils. An empty result leaves
         * the image view unchanged.
         */
        @Override
        public void bindMemberJoined(MemberJoinedMessageBody body, DisplayImageOptions options) {
            memberNameView.setText(body.name);
            cityView.setText(body.city);
            gradeView.setText(body.grade);
            titleView.setText(body.text);
            String imageUrl = AvatarUtils.getInstance(this.activity).formatSize(body.id);
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageCacheLoader.display(imageUrl, memberAvatarView, options);
            }
        }

        @Override
        public void onClick(View v) {
            // super runs first so that the status and avatar ids keep their base handling, then
            // the card layout is handled here.
            super.onClick(v);
            switch (v.getId()) {
                case R.id.welcome_layout:
                    presenter.onNameClick();
                    break;
            }
        }
    }

    /**
     * Rich card rows: after the common binding, the message is passed to the view together with
     * the shared Gson and the avatar options used for the icon.
     */
    public static class RichCardPresenter extends BaseMessagePresenter {

        public RichCardPresenter(BaseActivity activity, MessageView view) {
            super(activity, view);
        }

        @Override
        public void onBind() {
            super.onBind();
            view.bindRichCard(chatInfo, this.config.gson, this.config.avatarOptions);
        }
    }

    public static class RichCardHolder extends BaseMessageHolder {

        private TextView titleView;
        private TextView contentView;
        private ImageView iconView;
        private View cardLayout;

        public RichCardHolder(BaseActivity activity, MessageViewType viewType) {
            super(activity, viewType);
        }

        @Override
        public void refresh() {
            super.refresh();
            cardLayout = findView(R.id.card_layout);
            titleView = (TextView) findView(R.id.title);
            contentView = (TextView) findView(R.id.content);
            iconView = (ImageView) findView(R.id.icon);
        }

        @Override
        public void initPresenter() {
            super.initPresenter();
            presenter = new RichCardPresenter(this.activity, this);
        }

        /**
         * An empty extra hides the card. For MEMBER_JOINED the card is made visible but its texts
         * and click listener are left as they were. Every other subtype parses extra as a
         * RichSystemMessageBody, fills the title and content, and makes the card open its URL in
         * BrowserActivity with navigation and close enabled.
         */
        @Override
        public void bindRichCard(XmppRoomChatInfo info, Gson gson, DisplayImageOptions options) {
            XmppMessageBody xmppMessageBody = info.getXmppMessageBody();
            if (!TextUtils.isEmpty(xmppMessageBody.extra)) {
                cardLayout.setVisibility(View.VISIBLE);
                ChatMessageSubType subType = xmppMessageBody.getSubType();
                switch (subType) {
                    case MEMBER_JOINED:
                        break;

                    default:
                        final RichSystemMessageBody richBody = gson.fromJson(xmppMessageBody.extra, RichSystemMessageBody.class);
                        titleView.setText(richBody.title);
                        contentView.setText(richBody.content);

                        cardLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new BrowserActivity.BrowserIntentBuilder(activity,
                                        richBody.url).setCanNav(true).setClose(true).start();
                            }
                        });


                        // The icon is loaded only when one is given, so a card without an icon
                        // keeps whatever image the view already shows.
                        if (!TextUtils.isEmpty(richBody.icon)) {
                            ImageLoader
                                    .getInstance().displayImage(richBody.icon, iconView, options);
                        }
                        break;
                }
            } else {
                cardLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Audio
     *
     */
    public static class AudioPresenter extends BaseMessagePresenter {

        /**
         * Wraps the view and the message body for the audio callback. It is rebuilt on every
         * setMessage so that it always refers to the current message.
         */
        protected VoicePlayEvent audioModel;

        public AudioPresenter(BaseActivity activity, MessageView view) {
            super(activity, view);
        }

        @Override
        public void setMessage(XmppRoomChatInfo message) {
            super.setMessage(message);
            audioModel = new VoicePlayEvent(view, this.chatInfo.getXmppMessageBody());
        }

        /**
         * Order: common binding (the unread marker and duration text come from the audio holder's
         * bindCommon), then the header, then the bubble width. Finally the view and message body
         * are reported to audioCallback.onMessageUpdated, when one is configured.
         */
        @Override
        public void onBind() {
            super.onBind();
            bindHeader();
            //绑定duration
            bindDuration();
            Logger.verbose(TAG, " message.status " + chatInfo.status);

            if (config.audioCallback != null) {
                config.audioCallback.onMessageUpdated(this.view, this.chatInfo.messageBody);
           }
        }

        /**
         * The width grows linearly from minVoiceWidth to maxVoiceWidth over the first 60 units of
         * duration. Example: min 80, max 200 and duration 30 give 80 + 30*120/60 = 140. Duration
         * 60 gives 200, and 90 gives 260, which is past the maximum. Multiplying before dividing
         * keeps integer precision. A duration of 0 or less leaves the width as it was.
         */
        private void bindDuration() {
            XmppMessageBody messageBody = chatInfo.messageBody;
            //绑定duration
            if (messageBody.duration > 0) {
                int textViewWidth = this.config.minVoiceWidth + (messageBody.duration * (this.config.maxVoiceWidth - this.config.minVoiceWidth) / 60);
                this.view.setTextWidth(textViewWidth);
            }
        }

        @Override
        public void onMessageClick() {
            super.onMessageClick();
            // Only messages whose type is "audio" are marked as played. The flag is set on the
            // model, written through ChatDbHelper using CONTENT_URI2 with the row's _id appended,
            // and the unread marker is hidden. Playback is then requested through audioCallback
            // for every click, whatever the type.
            if ("audio".equals(this.chatInfo.messageBody.type)) {
                //点击 之后将播放标志标志为已播放
                Logger.verbose(TAG, " message.status play" + chatInfo.status);
                chatInfo.isPlayed = 1;
                Uri uri = ContentUris.withAppendedId(ChatContract.MessageTable.CONTENT_URI2, this.chatInfo._id);
                //保存到数据库中，以便之后读取
                ChatDbHelper.MessageHelper.markVoicePlayed(this.activity, uri);
                //取消未读提示
                this.view.setUnreadVisible(false);
            }

            if (this.config.audioCallback != null) {
                this.config.audioCallback.playVoiceEvent(audioModel);
            }
        }
    }

    /**
     * Voice rows. A tap on the bubble wrapper plays the clip, and the view exposes the unread
     * marker, the width of the duration label and the animation drawable of the voice icon.
     */
    public static class AudioMessageHolder extends BaseMessageHolder implements OnClickListener {

        protected View messageWrapper;
        protected TextView durationView;
        protected ImageView voiceAnimView;
        protected View unreadLayout;

        public AudioMessageHolder(BaseActivity activity, MessageViewType viewType) {
            super(activity, viewType);
        }

        @Override
        public void initPresenter() {
            super.initPresenter();
            presenter = new AudioPresenter(activity, this);
        }

        @Override
        public void refresh() {
            super.refresh();
            messageWrapper = findView(R.id.messageWrapper);
            durationView = (TextView) findView(R.id.textMessageTextView);
            voiceAnimView = (ImageView) findView(R.id.voiceAnim);
            unreadLayout = findView(R.id.voice_unread_layout);
        }

        @Override
        public void setListeners() {
            super.setListeners();
            messageWrapper.setOnClickListener(this);
        }

        @Override
        public void setTextWidth(int width) {
            // Changes only the width of the duration label's existing layout params and then
            // requests a new layout.
            ViewGroup.LayoutParams lp = durationView.getLayoutParams();
            lp.width = width;
            durationView.setLayoutParams(lp);
            durationView.requestLayout();
        }

        @Override
        public void bindCommon(XmppRoomChatInfo message, ChatViewConfig config) {
            super.bindCommon(message, config);
            // The unread marker is shown only while isPlayed is 0.
            unreadLayout.setVisibility(message.isPlayed == 0 ? View.VISIBLE : View.GONE);
            XmppMessageBody messageBody = message.getXmppMessageBody();
            // Example: a duration of 12 is shown as 12 followed by two apostrophes.
            durationView.setText(messageBody.duration + "''");
        }

        @Override
        public void setUnreadVisible(boolean visible) {
            super.setUnreadVisible(visible);
            unreadLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public AnimationDrawable getVoiceAnimation() {
            // The voice icon's background must be an AnimationDrawable, otherwise this cast throws
            // ClassCastException.
            return (AnimationDrawable)voiceAnimView.getBackground();
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.messageWrapper:
                    presenter.onMessageClick();
                    break;
            }
        }
    }

    /**
     * Image Message Views
     *
     */
    public static class ImagePresenter extends BaseMessagePresenter {

        public ImagePresenter(BaseActivity activity, MessageView view) {
            super(activity, view);
        }

        @Override
        public void onBind() {
            super.onBind();
            bindHeader();
            bindImage();
        }

        /**
         * The bubble overlay is chosen by role and side: TEACHER rows get the teacher drawables,
         * all others the normal ones. IMAGE_LEFT selects the left drawable and any other type the
         * right one. The URL is then built, which also sizes the image view, and handed to the
         * view.
         */
        protected void bindImage() {
            ImageView imageView = view.getImageView();
            int defaultResid = (config.userRole ==  ChatListType.TEACHER)  ?
                    ((view.getViewType() == MessageViewType.IMAGE_LEFT) ?
                            R.drawable.bang_icon_chat_teacher_image_left_normal : R.drawable.bang_icon_chat_teacher_image_right_normal)
                    : ((view.getViewType() == MessageViewType.IMAGE_LEFT) ?
                    R.drawable.bang_icon_chat_image_left_normal : R.drawable.bang_icon_chat_image_right_normal);
            view.setBubbleBackground(defaultResid);
            String url = buildImageUrl(this.chatInfo.messageBody, imageView);
            view.bindImage(url, this.config.imageOptions);
        }

        /**
         * Requires both dimensions to be positive; otherwise the content is returned unchanged and
         * the view is not resized. Division is integer, so a ratio of 2.5 counts as 2. Example
         * with maxImageSize 300: 900x300 has ratio 3, is cropped square to min(300, 300) and gives
         * a 300x300 box. 600x400 has ratio 1, is resized by width and gives 300x200. 400x600 is
         * resized by height and gives 200x300. 100x500 has ratio 5 and is cropped square to 100. A
         * square image takes the portrait resize branch and becomes max by max.
         */
        private String buildImageUrl(XmppMessageBody messageBody, ImageView imageView){
            String imageUrl = "";
            if(messageBody.imgWidth > 0 && messageBody.imgHeight > 0){

                int maxWidth = this.config.maxImageSize;
                Logger.info("___width="+ messageBody.imgWidth + ",height=" + messageBody.imgHeight);

                String imgFix = "";
                Uri uri = Uri.parse(messageBody.content);
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                if (messageBody.imgWidth > messageBody.imgHeight) {
                    if (messageBody.imgWidth / messageBody.imgHeight >= 2) {
                        maxWidth = Math.min(messageBody.imgHeight, maxWidth);
                        imgFix = String.format("/crop/%d_%d_0", maxWidth, maxWidth);
                        lp.width = maxWidth;
                        lp.height = maxWidth;
                    } else {
                        imgFix = String.format("/resize/%d_-_0", maxWidth);
                        lp.width = maxWidth;
                        lp.height = (int)(maxWidth * ((float)messageBody.imgHeight / (float)messageBody.imgWidth));
                    }
                } else {
                    if (messageBody.imgHeight / messageBody.imgWidth >= 2) {
                        maxWidth = Math.min(messageBody.imgWidth, maxWidth);
                        imgFix = String.format("/crop/%d_%d_0", maxWidth, maxWidth);
                        lp.width = maxWidth;
                        lp.height = maxWidth;
                    } else {
                        imgFix = String.format("/resize/-_%d_0", maxWidth);
                        // Width scales by the aspect ratio while height is pinned to the maximum,
                        // for example 400x600 with a maximum of 300 gives a width of 200.
                        imageView.getLayoutParams().width  = (int)((float)messageBody.imgWidth / (float)messageBody.imgHeight * (float)maxWidth);
                        imageView.getLayoutParams().height = maxWidth;
                    }
                }

                imageView.setLayoutParams(lp);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.requestLayout();
                // A content without a scheme is used unchanged, but the layout sizing above has
                // still been applied. Otherwise the crop or resize segment is inserted between the
                // authority and the path, and any query or fragment is not carried over.
                if (uri.getScheme() == null) {
                    imageUrl = messageBody.content;
                } else {
                    imageUrl = uri.getScheme() + "://" + uri.getEncodedAuthority() + imgFix + uri.getPath();
                }
            }else{
                /**
                 * 取值错误
                 */
                imageUrl = messageBody.content;
            }

            return imageUrl;
        }

        @Override
        public void onImageClick() {
            super.onImageClick();
            // A tap on the image hands the message to chatCallback.sendMessage when a chat
            // callback is set.
            if (this.config.chatCallback != null) {
                this.config.chatCallback.sendMessage(this.chatInfo);
            }
        }
    }

    /**
     * Image rows: an image view that is tapped and loaded, plus a coverage view on top that holds
     * the bubble-shaped background.
     */
    public static class ImageMessageHolder extends BaseMessageHolder implements OnClickListener {
        public ImageView imageView;
        public ImageView coverageView;

        public ImageMessageHolder(BaseActivity activity, MessageViewType viewType) {
            super(activity, viewType);
        }

        @Override
        public void initPresenter() {
            super.initPresenter();
            presenter = new ImagePresenter(activity, this);
        }

        @Override
        public void refresh() {
            super.refresh();
            imageView = (ImageView) findView(R.id.imageMessageImageView);
            coverageView = (ImageView) findView(R.id.imageMessageCoverage);
        }

        @Override
        public void setListeners() {
            super.setListeners();
            imageView.setOnClickListener(this);
        }

        @Override
        public ImageView getImageView() {
            return imageView;
        }

        @Override
        public void setBubbleBackground(int resid) {
            coverageView.setBackgroundResource(resid);
        }

        /**
         * URLs that ChatFragment.isHttpUrl accepts are loaded asynchronously through ImageLoader
         * with the listener below. Any other non-empty value is treated as a local file path: the
         * default image is shown first and replaced when the file decodes. An empty URL loads
         * nothing, so the view keeps its previous image.
         */
        @Override
        public void bindImage(String imageUrl, DisplayImageOptions options) {
            // The image view's tag is reset to false here, while the loading listener records load
            // success on coverageView's tag.
            imageView.setTag(false);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setBackgroundDrawable(null);
            //image loaded callback
            if (!TextUtils.isEmpty(imageUrl) && ChatFragment.isHttpUrl(imageUrl)) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(imageUrl, imageView, options, loadingListener);
            } else if (!TextUtils.isEmpty(imageUrl)) {
               //加载本地的图片

                Bitmap bitmap = loadLocalBitmap(imageUrl);
                imageView.setImageResource(R.drawable.bang_icon_chat_image_default);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

            }
        }

        /**
         * Returns null when the file does not exist, when decoding fails, or when any exception is
         * thrown.
         */
        private Bitmap loadLocalBitmap(String imageUrl) {
            Bitmap bitmap = null;
            try {
                File imgFile = new File(imageUrl);
                if (imgFile.exists()) {
                    bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Only completion is handled; for cancelled, failed and started loads the view keeps what
         * the loader's options show. This field is initialized after the base constructor has run,
         * and it is first used in bindImage, which runs later.
         */
        private ImageLoadingListener loadingListener = new ImageLoadingListener() {

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // The coverage view's tag is true only when a bitmap was actually delivered.
                ImageMessageHolder.this.coverageView.setTag(bitmap != null);
                if (bitmap != null && view != null) {

                    ImageView imageview = (ImageView) view;

                    // Loaded network images are cropped to fill, while the placeholder state set
                    // in bindImage uses CENTER_INSIDE.
                    imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageview.setImageBitmap(bitmap);

                }

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

        };

        @Override
        public void onClick(View v) {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.imageMessageImageView:
                    presenter.onImageClick();
                    break;
            }
        }
    }

    /**
     * Gif Message Views
     *
     */
    public static class EmojiGifPresenter extends BaseMessagePresenter {


        public EmojiGifPresenter(BaseActivity activity, MessageView view) {
            super(activity, view);
        }

        @Override
        public void onBind() {
            super.onBind();
            bindHeader();
            loadEmojiGif();
        }

        /**
         * Expects content split on underscores into at least four parts: id, name, width and
         * height. Example: "pkg_smile_120_120" gives the id "pkg" and the name "smile". A name
         * that itself contains an underscore shifts the parts, so the width no longer parses as a
         * number and the default image is shown. Fewer than four parts also give the default
         * image.
         */
        private void loadEmojiGif() {
            // packageName_name_width_height
            String content = this.chatInfo.getXmppMessageBody().content;
            String[] segs = content.split("_");
            if (segs.length < 4) {
                view.getGifView().setImageResource(R.drawable.default_emoji_big);
                return;
            }

            String id = segs[0];
            String name = segs[1];
            int width;
            int height;
            try {
                // Both sizes must parse as integers, otherwise the default emoji image is shown.
                width = Integer.parseInt(segs[2]);
                height = Integer.parseInt(segs[3]);
            } catch (NumberFormatException e) {
                view.getGifView().setImageResource(R.drawable.default_emoji_big);
                return;
            }

            // The file's location is built from emojiRootPath, then the id as a subdirectory, then
            // EmojiManager's path for the name.
            String directory = this.config.emojiRootPath + File.separator + id;
            String path = EmojiManager.getSourcePath(directory, name);
            File resource = new File(path);

            GifImageView gifView = view.getGifView();


            int bgId = R.drawable.default_emoji_big;
            // Any resolved path outside emojiRootPath, for example one where the id or name
            // contains ".." segments, shows the default image and stops before any file is read or
            // downloaded.
            if (!isWithinDirectory(new File(this.config.emojiRootPath + File.separator), resource)) {
                gifView.setImageResource(bgId);
                return;
            }
            // An existing file is decoded as a GifDrawable, and an IOException falls back to the
            // default image. A missing file shows the default image first and, only while the
            // network is available, asks EmojiGifLoader to fetch it into that path and display it
            // in the view.
            if (resource.exists() && resource.isFile()) {
                GifDrawable gifFromFile = null;
                try {
                    gifFromFile = new GifDrawable(resource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (gifFromFile != null) {
                    gifView.setImageDrawable(gifFromFile);
                } else {
                    gifView.setImageResource(bgId);
                }
            } else {
                gifView.setImageResource(bgId);
                if (BangApplication.getInstance().isNetworkAvailable()) {
                    EmojiGifLoader gifLoader = EmojiGifLoader.getInstance();
                    gifLoader.display(id, name, resource.getAbsolutePath(), gifView);
                }
            }
        }

        /**
         * Canonical paths resolve ".." segments and symbolic links before the prefix check. A
         * separator is appended to the base so that a sibling directory sharing the prefix, such
         * as emoji2 next to emoji, is rejected, and so is the base directory itself. Failing to
         * resolve either path returns false.
         */
        private static boolean isWithinDirectory(File base, File file) {
            try {
                String basePath = base.getCanonicalPath();
                if (!basePath.endsWith(File.separator)) {
                    basePath = basePath + File.separator;
                }
                return file.getCanonicalPath().startsWith(basePath);
            } catch (IOException e) {
                return false;
            }
        }
    }

    /**
     * GIF emoji rows: the holder only looks up and exposes the GIF view, and the presenter decides
     * what it shows.
     */
    public static class GifMessageHolder extends BaseMessageHolder {

        private GifImageView gifView;

        public GifMessageHolder(BaseActivity activity, MessageViewType viewType) {
            super(activity, viewType);
        }

        @Override
        public void initPresenter() {
            super.initPresenter();
            presenter = new EmojiGifPresenter(activity, this);
        }

        @Override
        public void refresh() {
            super.refresh();
            gifView = (GifImageView) findView(R.id.message_gif);
        }

        @Override
        public GifImageView getGifView() {
            return this.gifView;
        }
    }

}

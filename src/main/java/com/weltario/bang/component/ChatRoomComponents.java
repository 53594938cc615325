package com.weltario.bang.component;

import android.content.ContentUris;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.chat.adapter.ChatMessageAdapter;
import com.weltario.bang.chat.message.ChatMessageViews;
import com.weltario.bang.chat.provider.ChatContract;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.chat.service.ChatHelper;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.emoji.EmojiManager;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.XmppRoomChatInfo;
import com.weltario.bang.model.XmppUserChatRooms;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.base.legacy.LegacyFragmentView;
import com.zentania.android.base.legacy.LegacyPresenter;
import com.zentania.android.base.legacy.LegacyPresenterView;
import com.zentania.android.base.legacy.LegacyViewContract;
import com.weltario.bang.chat.bean.ChatEvent;
import com.daldaza.BaseActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat room screen: the room view (message list, input bar, announcement bar and photo
 * viewer), its presenter, and the message list with its own presenter. The list shows the
 * room's messages stored by the chat service (ChatProvider), newest at the bottom, twenty more
 * per pull; a message the service stores or updates arrives through {@link
 * ChatRoomPresenterContract#onMessageChanged(Uri)}.
 */
public class ChatRoomComponents {

    public static final int PAGE_SIZE = 20;

    /** Which messages a list shows: all, the teachers' only, or a teachers' record to export. */
    public enum ChatListType {
        NORMAL,
        TEACHER,
        EXPORT_TEACHER_RECORD
    }

    /** What a message row asks of its list. */
    public interface ChatListCallback {
        /** Selection mode on (multi-select, e.g. for export) or off. */
        void onOptionChanged(boolean multiSelectable);

        /** A picture message was tapped: it shows full screen among the room's pictures. */
        void sendMessage(XmppRoomChatInfo message);

        /** Asks whether to send a failed message again. */
        void showResendDialog(XmppRoomChatInfo message);

        boolean hasSelection();
    }

    /** The list presenter's own requests. */
    public interface ChatListContract extends ChatListCallback {
        /** The ids of the selected messages, oldest first. */
        List<String> getPendingIds();

        /** Loads the list again from the newest message. */
        void refresh();
    }

    public interface ChatListViewContract extends LegacyViewContract<ChatListPresenter> {
        ChatListPresenter getChatListPresenter();

        void setInputPresenter(ChatInputComponent.ChatInputViewContract inputBar);

        ListView getListView();

        void setRefreshing(boolean refreshing);

        void scrollToBottom();

        void updateUnreadCount(int count, View anchor);

        void tempHideBubble();

        void showHiddenBubble(View anchor);

        /** The input field was touched: the newest message comes into view. */
        void onInputTouched();
    }

    /** The message list: a pull-to-refresh list; pulling loads older messages. */
    public static class ChatListView extends LegacyFragmentView<ChatListPresenter> implements ChatListViewContract {

        protected PullToRefreshListView listView;
        protected TextView unreadBadge;
        protected boolean hasUnread;
        protected ChatInputComponent.ChatInputViewContract inputBar;

        public ChatListView(BaseActivity activity, View view) {
            super(activity, view);
        }

        public ChatListView(BaseActivity activity, ViewStub stub) {
            super(activity, stub);
        }

        @Override
        public void initViews() {
            super.initViews();
            findViews();
            createPresenter();
            if (listView != null) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        presenter.loadOlderMessages();
                    }
                });
                listView.setAdapter(presenter.getAdapter());
            }
        }

        protected void findViews() {
            listView = (PullToRefreshListView) findView(R.id.chat_list_view);
        }

        public void createPresenter() {
            presenter = new ChatListPresenter(activity, this);
        }

        @Override
        public ChatListPresenter getChatListPresenter() {
            return presenter;
        }

        @Override
        public void setInputPresenter(ChatInputComponent.ChatInputViewContract inputBar) {
            this.inputBar = inputBar;
            if (presenter != null) {
                presenter.adapterConfig.inputBar = inputBar;
            }
        }

        @Override
        public ListView getListView() {
            return listView != null ? listView.getRefreshableView() : null;
        }

        @Override
        public void setRefreshing(boolean refreshing) {
            if (listView != null && !refreshing) {
                listView.onRefreshComplete();
            }
        }

        @Override
        public void scrollToBottom() {
            ListView list = getListView();
            if (list != null && list.getAdapter() != null) {
                list.setSelection(list.getAdapter().getCount() - 1);
            }
        }

        /** Shows the count of messages that arrived below the visible part. */
        @Override
        public void updateUnreadCount(int count, View anchor) {
            hasUnread = count > 0;
            if (unreadBadge != null) {
                unreadBadge.setText(String.valueOf(count));
                unreadBadge.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void tempHideBubble() {
            if (unreadBadge != null) {
                unreadBadge.setVisibility(View.GONE);
            }
        }

        @Override
        public void showHiddenBubble(View anchor) {
            if (unreadBadge != null && hasUnread) {
                unreadBadge.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onInputTouched() {
            scrollToBottom();
        }
    }

    /**
     * Loads the room's stored messages into the list, a page of twenty at a time (page 1 is the
     * newest), and keeps the list in step with the messages the chat service stores.
     */
    public static class ChatListPresenter extends LegacyPresenter<ChatListViewContract> implements ChatListContract {

        protected final ChatMessageViews.ChatViewConfig adapterConfig;
        protected final ChatMessageAdapter adapter;
        protected final Gson gson;
        protected ChatListType listType = ChatListType.NORMAL;
        protected XmppUserChatRooms.UserChatRoom chatRoom;
        protected UserItem currentUser;
        protected ChatRoomPresenterContract roomPresenter;
        protected boolean isCreator;
        protected boolean adapterActive = true;
        protected int page;
        protected int unreadCount;
        protected boolean noMoreHistory;

        public ChatListPresenter(BaseActivity activity, ChatListViewContract view) {
            super(activity, view);
            gson = BangApplication.getInstance().getGson();
            currentUser = BangApplication.getInstance().getCurrentUser();
            adapterConfig = new ChatMessageViews.ChatViewConfig();
            initConfig();
            adapter = new ChatMessageAdapter(activity, adapterConfig, currentUser.uname);
            initData();
        }

        /** Sets the look of the rows; subclasses call super first. */
        protected void initConfig() {
            float density = activity.getResources().getDisplayMetrics().density;
            int screenWidth = BangApplication.getInstance().getDisplayInfo().screenWidth;
            adapterConfig.gson = BangApplication.getInstance().getGson();
            adapterConfig.showName = true;
            adapterConfig.textSize = BangApplication.getInstance().getPreferences().getTextSize().chatTextSize;
            adapterConfig.nameWidth = (int) (120 * density);
            adapterConfig.maxImageSize = screenWidth / 2;
            adapterConfig.minVoiceWidth = (int) (60 * density);
            adapterConfig.maxVoiceWidth = screenWidth / 2;
            adapterConfig.textColorLeft = Color.parseColor("#333333");
            adapterConfig.textColorRight = Color.WHITE;
            adapterConfig.linkSpanLeft = new ForegroundColorSpan(Color.parseColor("#0079FF"));
            adapterConfig.linkSpanRight = new ForegroundColorSpan(Color.WHITE);
            adapterConfig.normalBgColor = Color.WHITE;
            adapterConfig.teacherBgColor = Color.parseColor("#FFF8E1");
            adapterConfig.selectedBgColor = Color.parseColor("#E3F2FD");
            adapterConfig.avatarOptions = BangApplication.getInstance().getDisplayInfo().avatarOptions;
            adapterConfig.imageOptions = BangApplication.getInstance().getDisplayInfo().defaultOptions;
            EmojiManager.getInstance(activity);
            adapterConfig.emojiRootPath = EmojiManager.getEmojiDir().getAbsolutePath();
            adapterConfig.selectedPks = new ArrayList<String>();
            adapterConfig.userRole = listType;
            adapterConfig.chatCallback = this;
        }

        /** Sets the data the list starts from; subclasses call super first. */
        protected void initData() {
            page = 0;
            unreadCount = 0;
            noMoreHistory = false;
        }

        public ChatMessageAdapter getAdapter() {
            return adapter;
        }

        public void setRoomPresenter(ChatRoomPresenterContract roomPresenter) {
            this.roomPresenter = roomPresenter;
        }

        public void setChatRoom(XmppUserChatRooms.UserChatRoom chatRoom) {
            this.chatRoom = chatRoom;
            adapterConfig.roomType = chatRoom != null ? chatRoom.getRoomType() : null;
        }

        public void setCreator(boolean isCreator) {
            this.isCreator = isCreator;
        }

        /** While inactive, changes are kept but the list is not redrawn. */
        public void setAdapterActive(boolean active) {
            this.adapterActive = active;
            if (active) {
                adapter.notifyDataSetChanged();
            }
        }

        public void clearAdapter() {
            adapter.clear();
            initData();
        }

        /** Shows page 1 (the newest messages) again. */
        public void reloadHistory() {
            initData();
            onPrepare();
            loadPage(1);
            if (view != null) {
                view.scrollToBottom();
            }
        }

        @Override
        public void refresh() {
            reloadHistory();
        }

        /** Before the first page: subclasses fetch what the server holds. */
        protected void onPrepare() {
        }

        public void loadOlderMessages() {
            if (noMoreHistory) {
                if (view != null) {
                    view.setRefreshing(false);
                }
                return;
            }
            loadPage(page + 1);
        }

        /** Loads page (1 = newest) of the stored messages this list shows. */
        public void loadPage(int page) {
            if (chatRoom == null) {
                return;
            }
            ArrayList<XmppRoomChatInfo> stored = ChatDbHelper.MessageHelper.getRoomMessagesPaged(activity,
                    currentUser.uid, chatRoom.getRoomJid(), PAGE_SIZE, countStoredMessages() - page * PAGE_SIZE);
            ArrayList<XmppRoomChatInfo> chats = new ArrayList<XmppRoomChatInfo>();
            for (XmppRoomChatInfo info : stored) {
                if (isVisibleMessage(info)) {
                    chats.add(info);
                }
            }
            if (chats.isEmpty()) {
                onNoMoreHistory();
            } else {
                showPage(page, chats);
            }
            if (view != null) {
                view.setRefreshing(false);
            }
        }

        private int countStoredMessages() {
            return ChatDbHelper.MessageHelper.getRoomMessages(activity, currentUser.uid,
                    chatRoom.getRoomJid(), Integer.MAX_VALUE / 2, 1).size();
        }

        /** Page 1 replaces the list; a later page goes above it. */
        protected void showPage(int page, List<XmppRoomChatInfo> chats) {
            this.page = page;
            if (page <= 1) {
                adapter.clear();
                adapter.appendAll(chats);
            } else {
                adapter.prependAll(chats);
            }
            if (adapterActive) {
                adapter.notifyDataSetChanged();
            }
        }

        /** No older messages are stored; subclasses may fetch them from the server. */
        protected void onNoMoreHistory() {
            noMoreHistory = true;
        }

        /** Whether this list shows the message (all do here). */
        protected boolean isVisibleMessage(XmppRoomChatInfo chatInfo) {
            return true;
        }

        /** Shows the messages stored after the last one shown (e.g. after sending). */
        public void loadNewerMessages(String sentText) {
            onNewMessages(ChatDbHelper.MessageHelper.getRoomMessages(activity, currentUser.uid,
                    chatRoom.getRoomJid(), PAGE_SIZE, 1));
        }

        /** A stored message was added or changed. */
        public void onNewMessage(Uri uri) {
            XmppRoomChatInfo info = uri != null ? ChatDbHelper.MessageHelper.queryMessage(activity, uri) : null;
            if (info == null || chatRoom == null || !chatRoom.getRoomJid().equals(info.roomJid) || !isVisibleMessage(info)) {
                return;
            }
            int index = info.messageId != null ? adapter.indexOfMessage(info.messageId) : -1;
            if (index >= 0) {
                adapter.replaceMessage(info, index, null);
            } else {
                adapter.addLast(info);
                unreadCount++;
            }
            if (adapterActive) {
                adapter.notifyDataSetChanged();
                if (view != null) {
                    view.scrollToBottom();
                }
            }
        }

        private void onNewMessages(List<XmppRoomChatInfo> messages) {
            List<XmppRoomChatInfo> visible = new ArrayList<XmppRoomChatInfo>();
            for (XmppRoomChatInfo info : messages) {
                if (isVisibleMessage(info)) {
                    visible.add(info);
                }
            }
            unreadCount += adapter.mergeMessages(visible);
            if (adapterActive) {
                adapter.notifyDataSetChanged();
            }
        }

        /** The messages arrived below were seen (reset) or keep counting. */
        public void resetUnread(boolean reset) {
            if (reset) {
                unreadCount = 0;
                if (view != null) {
                    view.updateUnreadCount(0, getHeaderView());
                }
            }
        }

        /** The view the unread badge is shown at. */
        public View getHeaderView() {
            return view != null ? view.getView() : null;
        }

        public void onTextSizeChanged() {
            adapterConfig.textSize = BangApplication.getInstance().getPreferences().getTextSize().chatTextSize;
            adapter.refreshTextSize();
        }

        @Override
        public void onOptionChanged(boolean multiSelectable) {
            if (!multiSelectable) {
                adapterConfig.selectedPks.clear();
            }
            adapter.setSelectionMode(multiSelectable);
            adapter.notifyDataSetChanged();
        }

        @Override
        public boolean hasSelection() {
            return !adapterConfig.selectedPks.isEmpty();
        }

        @Override
        public List<String> getPendingIds() {
            return new ArrayList<String>(adapterConfig.selectedPks);
        }

        @Override
        public void sendMessage(XmppRoomChatInfo message) {
            roomPresenter.getView().getPhotoComponent().getPresenter().showMessage(message.getXmppMessageBody(), listType);
        }

        /** Sends the stored message again. */
        protected void resend(XmppRoomChatInfo message) {
            Uri uri = ContentUris.withAppendedId(ChatContract.MessageTable.CONTENT_URI2, message._id);
            ChatDbHelper.MessageHelper.markSending(activity, uri);
            ChatHelper.postSyncEvent(uri);
            ChatServiceLauncher.sendUri(activity, uri);
        }

        @Override
        public void showResendDialog(final XmppRoomChatInfo message) {
            DialogUtils.showConfirmDialog(activity, activity.getString(R.string.chat_resend_confirm),
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (which == DialogAction.POSITIVE) {
                                resend(message);
                            }
                        }
                    });
        }
    }

    public interface ChatRoomViewContract extends LegacyViewContract<ChatRoomPresenterContract> {
        ChatRoomPresenterContract getChatPresenter();

        ChatInputComponent.ChatInputViewContract getInputComponent();

        ChatListViewContract getChatListView();

        AnnouncementComponents.AnnouncementBarContract getAnnouncementComponent();

        PhotoGallery.PhotoViewContract getPhotoComponent();

        /** The teachers' panel of a live teaching room; null in other rooms. */
        LiveTeachChatComponent.TeacherChatViewContract getTeacherView();

        /** A second list (the teachers' messages) of a live teaching room; null in other rooms. */
        ChatListViewContract getOptionalChatList();

        /** The video player of a video course room; null in other rooms. */
        VideoPlayerComponent.VideoPlayerView getVideoController();

        void onPaused();

        void onResumed();
    }

    /**
     * The room's view parts, built in the room layout (layout_chat_room) inside the given root,
     * or in the root's R.id.chatFrame when it has one.
     */
    public static class ChatRoomViewBase extends LegacyFragmentView<ChatRoomPresenterContract> implements ChatRoomViewContract {

        protected ChatInputComponent.ChatInputViewContract inputComponent;
        protected ChatListViewContract chatListView;
        protected AnnouncementComponents.AnnouncementBarContract announcementComponent;
        protected PhotoGallery.PhotoViewContract photoComponent;
        protected ViewStub viewStub2;
        protected ViewStub normalStub;

        public ChatRoomViewBase(BaseActivity activity, View rootView) {
            super(activity, prepareRoot(activity, rootView));
        }

        private static View prepareRoot(BaseActivity activity, View rootView) {
            View frame = rootView.findViewById(R.id.chatFrame);
            ViewGroup parent = frame instanceof ViewGroup ? (ViewGroup) frame : (ViewGroup) rootView;
            if (parent.findViewById(R.id.chat_list_view) == null) {
                LayoutInflater.from(activity).inflate(R.layout.layout_chat_room, parent, true);
            }
            return rootView;
        }

        /**
         * Makes the room presenter: the room kinds make theirs here; a room built by {@link
         * ChatRoomPresenter#build()} gets that presenter afterwards.
         */
        protected void createChatListPresenter() {
        }

        @Override
        public void initViews() {
            super.initViews();
            initViews2();
            // Both parts find their views in the constructor (a view is passed in).
            chatListView = new ChatListView(activity, contentView);
            inputComponent = new ChatInputComponent.ChatInputLayout(activity, contentView);
            chatListView.setInputPresenter(inputComponent);
            announcementComponent = new AnnouncementComponents.AnnouncementBar(activity,
                    (ViewStub) findView(R.id.chatAnnouncementStub));
            photoComponent = new PhotoGallery.PhotoView2(activity, (ViewStub) findView(R.id.chatPhotoStub));
            createChatListPresenter();
        }

        /** Inflates the room kind's extra parts (a hook of the special rooms). */
        protected void initViews2() {
        }

        /** Joins the parts to the presenter once the views exist. */
        public void setupViews() {
            if (presenter != null) {
                chatListView.getChatListPresenter().setRoomPresenter(presenter);
                inputComponent.setListener(presenter);
                photoComponent.getPresenter().setChatListener(presenter);
                if (fragmentManager != null) {
                    inputComponent.setFragmentManager(fragmentManager);
                }
            }
        }

        /** A new presenter takes over the same views. */
        public void rebindPresenter() {
            setupViews();
        }

        @Override
        public void setFragmentManager(FragmentManager fragmentManager) {
            super.setFragmentManager(fragmentManager);
            if (inputComponent != null) {
                inputComponent.setFragmentManager(fragmentManager);
            }
        }

        @Override
        public ChatRoomPresenterContract getChatPresenter() {
            return presenter;
        }

        @Override
        public ChatInputComponent.ChatInputViewContract getInputComponent() {
            return inputComponent;
        }

        @Override
        public ChatListViewContract getChatListView() {
            return chatListView;
        }

        @Override
        public AnnouncementComponents.AnnouncementBarContract getAnnouncementComponent() {
            return announcementComponent;
        }

        @Override
        public PhotoGallery.PhotoViewContract getPhotoComponent() {
            return photoComponent;
        }

        @Override
        public LiveTeachChatComponent.TeacherChatViewContract getTeacherView() {
            return null;
        }

        @Override
        public ChatListViewContract getOptionalChatList() {
            return null;
        }

        @Override
        public VideoPlayerComponent.VideoPlayerView getVideoController() {
            return null;
        }

        /** The screen went to the background: the list stops redrawing. */
        @Override
        public void onPaused() {
            chatListView.getChatListPresenter().setAdapterActive(false);
        }

        @Override
        public void onResumed() {
            chatListView.getChatListPresenter().setAdapterActive(true);
        }
    }

    /** The room view of an ordinary group: the base parts plus the kind-specific hooks. */
    public static class NormalChatRoomView extends ChatRoomViewBase {

        protected View emptyView;

        public NormalChatRoomView(BaseActivity activity, View rootView) {
            super(activity, rootView);
        }

        @Override
        public void initViews() {
            super.initViews();
            initResources();
            initSpecialViewStub();
            emptyView = findView(R.id.chat_empty_view);
        }

        @Override
        public void onInitialize() {
            super.onInitialize();
            initListeners();
            setupViews();
        }

        /** Reads sizes and colours; a hook of the special rooms. */
        public void initResources() {
        }

        /** Sets the listeners of the parts; a hook of the special rooms. */
        public void initListeners() {
        }

        /** Inflates the room kind's own layout part; a hook of the special rooms. */
        protected void initSpecialViewStub() {
        }

        /** Builds the parts again, e.g. after the room kind changed. */
        public void recreate() {
            initViews();
            initListeners();
            setupViews();
        }

        /** Shows the "no messages yet" hint. */
        public void setEmptyVisible(boolean visible) {
            if (emptyView != null) {
                emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public interface ChatRoomPresenterContract extends LegacyPresenterView<ChatRoomViewContract> {

        // building (ChatFragment)
        void setChatRoom(XmppUserChatRooms.UserChatRoom chatRoom);

        void setRootView(View rootView);

        void setFragmentManager(FragmentManager fragmentManager);

        void setAutoLoad(boolean autoLoad);

        ChatRoomViewContract build();

        ChatRoomViewContract getView();

        void setVisible(boolean visible);

        // lifecycle
        void onStart();

        void onResume();

        void onPause();

        void onStop();

        void onDestroy();

        void onExit();

        // messages
        void onMessageChanged(Uri uri);

        void onHistoryMessagesReceived(String roomJid);

        void clearMessages(int reason);

        void reload(boolean scrollToBottom);

        void updateChatRoom(XmppUserChatRooms.UserChatRoom chatRoom);

        void sendText(String text);

        void sendFile(Uri uri);

        // parts
        void onInputPanelChanged(boolean open);

        void setLoading(boolean loading);

        void setInputEnabled(boolean enabled);

        void setInputMode(int mode);

        void showTips(boolean show);

        void onTextSizeChanged();

        /** The photo viewer opened (onRelease) or closed (onReady). */
        void onReady();

        void onRelease();

        void onChatEvent(ChatEvent event);

        void onVideoCourseStatusChanged();

        void onHistoryVideoStateChanged(boolean playing);
    }

    /**
     * The presenter of a chat room. Built from ChatFragment with the room, the root view and the
     * fragment manager, {@link #build()} makes the view; with auto load the stored messages show
     * and the room is joined on the chat server.
     */
    public static class ChatRoomPresenter extends LegacyPresenter<ChatRoomViewContract> implements ChatRoomPresenterContract {

        protected XmppUserChatRooms.UserChatRoom chatRoom;
        protected View rootView;
        protected FragmentManager fragmentManager;
        protected boolean autoLoad;
        protected boolean isCreator;
        protected boolean inputEnabled = true;
        protected int inputMode;
        protected boolean photoShowing;
        protected UserItem currentUser;

        public ChatRoomPresenter(BaseActivity activity) {
            super(activity);
            init();
        }

        public ChatRoomPresenter(BaseActivity activity, ChatRoomViewContract view) {
            super(activity, view);
            init();
        }

        /** Reads the current user; subclasses add their interactors after super. */
        protected void init() {
            currentUser = BangApplication.getInstance().getCurrentUser();
        }

        @Override
        public void setChatRoom(XmppUserChatRooms.UserChatRoom chatRoom) {
            XmppUserChatRooms.UserChatRoom old = this.chatRoom;
            this.chatRoom = chatRoom;
            if (view != null) {
                bindRoom();
                if (old != null && chatRoom != null && !old.getRoomJid().equals(chatRoom.getRoomJid())) {
                    onRoomChanged(chatRoom);
                }
            }
        }

        @Override
        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

        @Override
        public void setFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            if (view != null) {
                view.setFragmentManager(fragmentManager);
            }
        }

        @Override
        public void setAutoLoad(boolean autoLoad) {
            this.autoLoad = autoLoad;
        }

        @Override
        public ChatRoomViewContract build() {
            NormalChatRoomView roomView = new NormalChatRoomView(activity, rootView);
            roomView.setPresenter(this);
            view = roomView;
            roomView.setFragmentManager(fragmentManager);
            roomView.onInitialize();
            bindRoom();
            if (autoLoad) {
                reload(true);
                onRoomLoaded();
            }
            return roomView;
        }

        @Override
        public ChatRoomViewContract getView() {
            return view;
        }

        /** Hands the room to the parts. */
        public void bindRoom() {
            if (view == null || chatRoom == null) {
                return;
            }
            view.getChatListView().getChatListPresenter().setChatRoom(chatRoom);
            view.getInputComponent().getPresenter().setChatRoom(chatRoom);
            view.getPhotoComponent().getPresenter().setChatRoom(chatRoom);
        }

        /** The room's data is in: the user's role is known. */
        public void onRoomLoaded() {
            setCreator(chatRoom != null && chatRoom.role == 0);
        }

        public void setCreator(boolean isCreator) {
            this.isCreator = isCreator;
            if (view != null) {
                view.getChatListView().getChatListPresenter().setCreator(isCreator);
            }
        }

        /** Another room now shows here. */
        public void onRoomChanged(XmppUserChatRooms.UserChatRoom newRoom) {
            reload(true);
        }

        /** The room was (re)created on the server or its state changed. */
        public void onRoomStateChanged(boolean createNew) {
            reload(true);
        }

        public void onChatRoomJoined(XmppUserChatRooms.UserChatRoom room) {
            setLoading(false);
        }

        public void onChatRoomLeft(XmppUserChatRooms.UserChatRoom room) {
            setLoading(false);
        }

        /** The room became visible: the newest messages show. */
        public void onShow() {
            reload(true);
        }

        @Override
        public void setVisible(boolean visible) {
            super.setVisible(visible);
            if (visible && view != null) {
                onShow();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (view != null) {
                view.onResumed();
                markRead();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (view != null) {
                view.onPaused();
            }
        }

        @Override
        public void onDestroy() {
            release();
            super.onDestroy();
        }

        /** Frees what the room holds (players, pending loads). */
        public void release() {
            markRead();
        }

        /** Leaves the room screen. */
        @Override
        public void onExit() {
            release();
            ChatServiceLauncher.leaveRoom(activity);
            activity.finish();
        }

        private void markRead() {
            if (chatRoom != null) {
                ChatDbHelper.MessageHelper.markRoomRead(activity, currentUser.uid, chatRoom.getRoomJid());
            }
        }

        @Override
        public void onMessageChanged(Uri uri) {
            if (view != null) {
                view.getChatListView().getChatListPresenter().onNewMessage(uri);
            }
        }

        @Override
        public void onHistoryMessagesReceived(String roomJid) {
            if (chatRoom != null && chatRoom.getRoomJid().equals(roomJid)) {
                reload(false);
            }
        }

        @Override
        public void clearMessages(int reason) {
            if (view != null) {
                view.getChatListView().getChatListPresenter().clearAdapter();
            }
        }

        @Override
        public void reload(boolean scrollToBottom) {
            if (view == null || chatRoom == null) {
                return;
            }
            view.getChatListView().getChatListPresenter().reloadHistory();
            if (scrollToBottom) {
                view.getChatListView().scrollToBottom();
            }
        }

        @Override
        public void updateChatRoom(XmppUserChatRooms.UserChatRoom chatRoom) {
            setChatRoom(chatRoom);
        }

        @Override
        public void sendText(String text) {
            if (chatRoom != null && inputEnabled) {
                ChatHelper.sendMessage(activity, "text", currentUser, chatRoom, text, 0);
            }
        }

        /** Sends the picture at the file uri. */
        @Override
        public void sendFile(Uri uri) {
            if (chatRoom != null && inputEnabled && uri != null) {
                ChatHelper.sendMessage(activity, "image", currentUser, chatRoom, uri.getPath(), 0);
            }
        }

        @Override
        public void onInputPanelChanged(boolean open) {
            if (open && view != null) {
                view.getChatListView().scrollToBottom();
            }
        }

        @Override
        public void setLoading(boolean loading) {
            if (view != null) {
                view.getChatListView().setRefreshing(loading);
            }
        }

        /** A room may forbid sending (e.g. while silenced). */
        @Override
        public void setInputEnabled(boolean enabled) {
            this.inputEnabled = enabled;
            if (view != null && view.getInputComponent().getView() != null) {
                view.getInputComponent().getView().setVisibility(enabled ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void setInputMode(int mode) {
            this.inputMode = mode;
        }

        /** The room's announcement bar. */
        @Override
        public void showTips(boolean show) {
            if (view == null || view.getAnnouncementComponent() == null) {
                return;
            }
            AnnouncementComponents.AnnouncementBarContract bar = view.getAnnouncementComponent();
            if (show && !bar.isViewAttached()) {
                bar.inflateStub();
            }
            if (bar.getRootView() != null) {
                bar.getRootView().setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onTextSizeChanged() {
            if (view != null) {
                view.getChatListView().getChatListPresenter().onTextSizeChanged();
            }
        }

        @Override
        public void onReady() {
            photoShowing = false;
        }

        @Override
        public void onRelease() {
            photoShowing = true;
        }

        /** A chat event of the room's own kind (the Q&A rooms). */
        @Override
        public void onChatEvent(ChatEvent event) {
            reload(false);
        }

        /** A room with a video course shows its state; an ordinary room has none. */
        @Override
        public void onVideoCourseStatusChanged() {
        }

        @Override
        public void onHistoryVideoStateChanged(boolean playing) {
        }
    }

    /**
     * The presenter of a room whose screen owns the chat connection: the room is joined while the
     * screen shows and left when it stops.
     */
    public static class DefaultChatRoomPresenter extends ChatRoomPresenter {

        public DefaultChatRoomPresenter(BaseActivity activity, ChatRoomViewContract view) {
            super(activity, view);
        }

        /** The parts are ready: the room's own setup runs. */
        protected void onInitialize() {
            bindRoom();
        }

        @Override
        public void onStart() {
            super.onStart();
            ChatServiceLauncher.joinRoom(activity);
            onChatRoomJoined(chatRoom);
        }

        @Override
        public void onStop() {
            super.onStop();
            ChatServiceLauncher.leaveRoom(activity);
            onChatRoomLeft(chatRoom);
        }
    }
}

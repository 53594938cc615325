package com.weltario.bang.component;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.app.LiveHistoryListActivity;
import com.weltario.bang.chat.ChatRecordExportActivity;
import com.weltario.bang.chat.db.ChatMessageSaver;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.interactor.ChatInteractor;
import com.weltario.bang.model.RestGetResult;
import com.weltario.bang.model.VideoCourse;
import com.weltario.bang.model.XmppMessageBody;
import com.weltario.bang.model.XmppRoomChatInfo;
import com.weltario.bang.model.XmppUserChatRooms;
import com.weltario.bang.util.AvatarUtils;
import com.weltario.bang.util.GuideHelper;
import com.weltario.bang.util.ViewHelper;
import com.weltario.bang.widget.LiveChatLinearLayout;
import com.google.gson.annotations.SerializedName;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveTeachChatComponent {

    public static final String TAG = LiveTeachChatComponent.class.getSimpleName();

    public interface LiveTeachChatHost {
        TeacherChatViewContract getTeacherView();
    }

    public static class LiveTeachChatPanel extends ChatRoomComponents.ChatRoomViewBase {

        protected LiveChatLinearLayout contentLayout;
        protected TeacherChatViewContract teacherView;
        protected ChatRoomComponents.ChatListViewContract chatList;
        private boolean expanded = true;

        public LiveTeachChatPanel(BaseActivity activity, View view) {
            super(activity, view);
        }

        @Override
        protected void createChatListPresenter() {
            presenter = new TeacherChatDelegate(activity, this);
        }

        @Override
        public void initViews() {
            super.initViews();
            contentLayout = (LiveChatLinearLayout) findView(R.id.chat_content_layout);
            teacherView = new TeacherChatViewImpl(activity, viewStub);
            chatList = new TeacherUnreadBadge(activity, viewStub);
            chatList.setInputPresenter(inputComponent);

            // show history guide
            GuideHelper.showGuideIfNew(activity, R.drawable.guide_chat_live_history, findView(R.id.image), "chat_live_history");
        }

        @Override
        protected void initViews2() {
            if (viewStub2 == null) {
                viewStub2 = (ViewStub) findView(R.id.viewStubChatRoomLiveTeach);
                viewStub2.inflate();
            }
        }

        @Override
        public void rebindPresenter() {
            super.rebindPresenter();
            presenter = new TeacherChatDelegate(activity, this);
            chatList.getChatListPresenter().setRoomPresenter(presenter);
        }

        @Override
        public void setupViews() {
            super.setupViews();
            animateLayoutChanges(R.id.chat_content_layout, true, true);
            teacherView.setExpandClickListener(expandClickListener);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private void animateLayoutChanges(int containerId, boolean animate, boolean large) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ViewGroup container = (ViewGroup) findView(containerId);
                if (animate) {
                    if (large) {
                        ViewHelper.configureTransition(container.getLayoutTransition());
                    } else {
                        ViewHelper.removeTransition(container);
                    }
                }
            }
        }

        private View.OnClickListener expandClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = contentLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = contentLayout.getChildAt(i);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                    if (i == 0) {
                        lp.weight = expanded ? 0.3f : 0.7f;
                    } else if (i == count - 1) {
                        lp.weight = expanded ? 0.7f : 0.3f;
                    }
                    child.setLayoutParams(lp);
                }
                expanded = !expanded;
                teacherView.setExpandState(true, expanded);
            }
        };

        @Override
        public TeacherChatViewContract getTeacherView() {
            return teacherView;
        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onResumed() {

        }

        @Override
        public ChatRoomComponents.ChatListViewContract getOptionalChatList() {
            return chatList;
        }

    }

    public static class TeacherChatDelegate extends ChatRoomComponents.ChatRoomPresenter {

        public TeacherChatDelegate(BaseActivity activity, ChatRoomComponents.ChatRoomViewContract chatView) {
            super(activity, chatView);
        }

        @Override
        public void bindRoom() {
            super.bindRoom();
            if (view != null) {
                view.getTeacherView().getPresenter().setRoom(chatRoom);
                view.getOptionalChatList().getChatListPresenter().setChatRoom(chatRoom);
            }
        }

        @Override
        public void setCreator(boolean isCreator) {
            super.setCreator(isCreator);
            view.getTeacherView().getPresenter().updateRoom(chatRoom);
            view.getOptionalChatList().getChatListPresenter().setCreator(isCreator);
        }

        @Override
        public void setLoading(boolean isLoading) {
            super.setLoading(isLoading);
            view.getOptionalChatList().getChatListPresenter().setAdapterActive(isLoading);
        }

        @Override
        public void onShow() {
            view.getOptionalChatList().getChatListPresenter().clearAdapter();
        }

        @Override
        public void onRoomChanged(XmppUserChatRooms.UserChatRoom newRoom) {
            super.onRoomChanged(newRoom);
            if (view.getOptionalChatList() != null) {
                view.getOptionalChatList().getChatListPresenter().reloadHistory();
            }
        }

        @Override
        public void onReady() {
            super.onReady();
            view.getOptionalChatList().showHiddenBubble(view.getTeacherView().getTeacherRootView());
        }

        @Override
        public void onRelease() {
            super.onRelease();
            view.getOptionalChatList().tempHideBubble();
        }

        @Override
        public void setInputEnabled(boolean isEnabled) {
            super.setInputEnabled(isEnabled);
            view.getOptionalChatList().getChatListPresenter().resetUnread(isEnabled);
        }

        @Override
        public void sendText(String text) {
            super.sendText(text);
            view.getOptionalChatList().getChatListPresenter().loadNewerMessages(text);
        }

        @Override
        public void setInputMode(int mode) {
            super.setInputMode(mode);
            view.getOptionalChatList().getChatListPresenter().loadPage(mode);
        }

        @Override
        public void sendFile(Uri uri) {
            super.sendFile(uri);
            view.getOptionalChatList().getChatListPresenter().onNewMessage(uri);
        }
    }

    public static class TeacherUnreadBadge extends ChatRoomComponents.ChatListView {

        private PopupWindow unreadPopup;

        public TeacherUnreadBadge(BaseActivity activity, View view) {
            super(activity, view);
        }

        @Override
        public void initViews() {
            super.initViews();
            createUnreadBadge();
        }

        private void createUnreadBadge() {
            TextView badge = new TextView(activity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            badge.setLayoutParams(layoutParams);
            badge.setBackgroundResource(R.drawable.bang_chat_room_unread_bg);
            badge.setTextColor(Color.WHITE);
            badge.setGravity(Gravity.CENTER);
            badge.setTextSize(9);
            badge.setFocusable(false);
            badge.setFocusableInTouchMode(false);
            unreadPopup = new PopupWindow(badge, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            unreadPopup.setTouchable(true);
            unreadPopup.setFocusable(false);
            unreadPopup.setOutsideTouchable(false);
            unreadPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            unreadBadge = badge;
        }

        @Override
        public void updateUnreadCount(int count, View teacherView) {
            hasUnread = count > 0;
            if (unreadBadge != null) {
                unreadBadge.setText(String.valueOf(count));
                if (count > 0) {
                    int[] xy = new int[2];
                    teacherView.getLocationOnScreen(xy);
                    unreadPopup.showAtLocation(teacherView, Gravity.NO_GRAVITY, xy[0] + activity.getResources().getDimensionPixelSize(R.dimen.activity_padding),
                            xy[1] - activity.getResources().getDimensionPixelSize(R.dimen.teacher_chat_layout));
                } else {
                    unreadPopup.dismiss();
                }
            }
        }

        @Override
        protected void findViews() {
            listView = (PullToRefreshListView) findView(R.id.top_listview);
        }

        @Override
        public void createPresenter() {
            presenter = new TeacherMessageLoader(activity, this);
        }

        @Override
        public void tempHideBubble() {
            if (hasUnread) {
                unreadPopup.dismiss();
            }
        }

        @Override
        public void showHiddenBubble(View teacherView) {
            if (hasUnread) {
                int[] xy = new int[2];
                teacherView.getLocationOnScreen(xy);
                unreadPopup.showAtLocation(teacherView, Gravity.NO_GRAVITY, xy[0] + activity.getResources().getDimensionPixelSize(R.dimen.activity_padding),
                        xy[1] - activity.getResources().getDimensionPixelSize(R.dimen.teacher_chat_layout));
            }
        }
    }

    public static class TeacherMessageLoader extends ChatRoomComponents.ChatListPresenter implements Callback<TeacherMessageResult> {

        private final byte[] lock = new byte[1];
        private ChatInteractor.ChatService2 interactor;

        public TeacherMessageLoader(BaseActivity activity, ChatRoomComponents.ChatListViewContract chatListViewImpl) {
            super(activity, chatListViewImpl);
        }

        @Override
        protected void initData() {
            super.initData();
            listType = ChatRoomComponents.ChatListType.TEACHER;
            adapterConfig.userRole = listType;
            interactor = new ChatInteractor.ChatInteractorImpl();
        }

        @Override
        public void loadPage(int page) {
            ArrayList<XmppRoomChatInfo> chats = ChatDbHelper.MessageHelper.getRoomMessagesByRole(activity, currentUser.uid, chatRoom.getRoomJid(),
                    listType, chatRoom.teacherList, 20, (page - 1) * 20);
            if (chats == null || chats.size() == 0) {
                onNoMoreHistory();
            } else {
                showPage(page, chats);
            }
        }

        @Override
        protected void onPrepare() {
            long start = 0;
            if (adapter != null && adapter.getCount() > 0) {
                XmppRoomChatInfo firstInfo = adapter.getMessage(0);
                start = firstInfo.remoteTimeStamp + 1L;
            }
            interactor.getTeacherMessages(chatRoom.name, start, 0L, new Callback<TeacherMessageResult>() {
                @Override
                public void onResponse(Call<TeacherMessageResult> call, Response<TeacherMessageResult> response) {
                    synchronized (lock) {
                        TeacherMessageResult result = response.body();
                        if (result != null && result.messageList != null) {
                            int myId = Integer.parseInt(currentUser.uid);
                            String displayName = currentUser.uname;
                            String jid = chatRoom.getRoomJid();
                            ArrayList<XmppRoomChatInfo> chats = new ArrayList<XmppRoomChatInfo>();
                            List<TeacherMessage> rawChats = result.messageList;
                            for (TeacherMessage teacherMessage : rawChats) {
                                XmppRoomChatInfo conv = XmppRoomChatInfo.from(teacherMessage, displayName, myId, jid, gson);
                                if (!adapter.containsMessage(conv)) {
                                    chats.add(conv);
                                }
                            }
                            int preCount = adapter.getCount();
                            adapter.appendAll(chats);
                            int updateCount = adapter.getCount() - preCount;
                            ListView listView = view.getListView();
                            int lastVisibleOldPosition = (adapter.getCount() - 1) + listView.getHeaderViewsCount();
                            int firstVisiblePos = listView.getFirstVisiblePosition();
                            int lastVisiblePos = listView.getLastVisiblePosition();
                            View firstView = listView.getChildAt(0);
                            int prevTop = firstView == null ? 0 : firstView.getTop();
                            if (lastVisiblePos >= lastVisibleOldPosition) {
                                // adapter can get last visible item, change adapter and notify data set change.
                                adapter.notifyDataSetChanged();
                            } else {
                                unreadCount += updateCount;
                                if (unreadCount > 99) {
                                    unreadCount = 99;
                                }
                                view.updateUnreadCount(unreadCount, getHeaderView());
                            }
                            // save messages
                            ChatMessageSaver.saveTeacherMessages(activity, chatRoom, rawChats, myId, displayName, gson);
                        }
                    }
                }

                @Override
                public void onFailure(Call<TeacherMessageResult> call, Throwable t) {

                }
            });
        }

        @Override
        protected void onNoMoreHistory() {
            long end = System.currentTimeMillis();
            if (adapter != null && adapter.getCount() > 0) {
                XmppRoomChatInfo lastInfo = adapter.getMessage(0);
                end = lastInfo.remoteTimeStamp - 1L;
            }
            interactor.getTeacherMessages(chatRoom.name, 0L, end, this);
        }

        @Override
        protected boolean isVisibleMessage(XmppRoomChatInfo chatInfo) {
            return chatRoom.isTeacherSaid(chatInfo);
        }

        @Override
        public void onResponse(Call<TeacherMessageResult> call, Response<TeacherMessageResult> response) {
            TeacherMessageResult result = response.body();
            if (result != null && result.messageList != null && result.messageList.size() != 0) {
                synchronized (lock) {
                    int myId = Integer.parseInt(currentUser.uid);
                    String displayName = currentUser.uname;
                    String jid = chatRoom.getRoomJid();
                    ArrayList<XmppRoomChatInfo> chats = new ArrayList<XmppRoomChatInfo>();
                    boolean needFilter = false;
                    List<TeacherMessage> rawChats = result.messageList;
                    for (TeacherMessage teacherMessage : rawChats) {
                        XmppRoomChatInfo info = XmppRoomChatInfo.from(teacherMessage, displayName, myId, jid, gson);
                        if (!adapter.containsMessage(info)) {
                            if (noMoreHistory && teacherMessage.isNeedFiltered()) {
                                needFilter = true;
                            } else {
                                chats.add(info);
                            }
                        }
                    }
                    if (noMoreHistory && needFilter && chats.size() == 0) {
                        // load more
                        long end = result.messageList.get(result.messageList.size() - 1).timestamp - 1L;
                        interactor.getTeacherMessages(chatRoom.name, 0L, end, this);
                    } else {
                        appendMessages(chats);
                    }
                    // save messages
                    ChatMessageSaver.saveTeacherMessages(activity, chatRoom, rawChats, myId, displayName, gson);
                }
                view.setRefreshing(false);
            } else {
                view.setRefreshing(false);
                appendMessages(null);
            }
        }

        @Override
        public void onFailure(Call<TeacherMessageResult> call, Throwable t) {
            view.setRefreshing(false);
        }

        @Override
        public View getHeaderView() {
            return roomPresenter.getView().getTeacherView().getTeacherRootView();
        }

        /**
         * Puts older messages fetched from the server above the list. The server answers newest
         * first, the list is oldest first, so the page is reversed. Null or empty adds nothing.
         */
        protected void appendMessages(List<XmppRoomChatInfo> chats) {
            if (chats == null || chats.isEmpty()) {
                return;
            }
            List<XmppRoomChatInfo> ordered = new ArrayList<XmppRoomChatInfo>(chats);
            java.util.Collections.reverse(ordered);
            adapter.prependAll(ordered);
            if (adapterActive) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public static class TeacherMessageResult extends RestGetResult.Meta {
        @SerializedName("objects")
        public List<TeacherMessage> messageList;
    }

    @SuppressLint("ParcelCreator")
    public static class TeacherMessage extends XmppMessageBody {
        public boolean isNeedFiltered() {
            // bang filter message type
            return "text".equals(type) || "audio".equals(type) || "image".equals(type) ? false : true;
        }
    }

    //<TEACHER VIEW>//

    public interface TeacherChatPresenter extends PresenterComponents.PresenterViewContract<TeacherChatViewContract> {
        void updateRoom(XmppUserChatRooms.UserChatRoom chatRoom);

        void showTeachers(List<VideoCourse.Teacher> teachers);

        void showRoomTeachers(List<ChatGroupComponent.RoomTeacher> teachers);

        void setRoom(XmppUserChatRooms.UserChatRoom chatRoom);

        void openHistory();

        void exportRecords();
    }

    public interface TeacherChatViewContract extends PresenterComponents.ComponentView<TeacherChatPresenter> {
        void setExpandClickListener(View.OnClickListener expandClickListener);

        void setExpandState(boolean showExpand, boolean expanded);

        void addTeacherView(View newView, LinearLayout.LayoutParams layoutParams);

        void clearTeacherViews();

        void setHistoryVisible(boolean visible);

        void setExportVisible(boolean visible);

        View getTeacherRootView();
    }

    public static class TeacherChatViewImpl extends PresenterComponents.ViewPresenter<TeacherChatPresenter> implements TeacherChatViewContract, View.OnClickListener {

        private TextView expandButton;
        private TextView historyButton;
        private TextView exportButton;
        private LinearLayout teacherListLayout;

        public TeacherChatViewImpl(BaseActivity activity, View view) {
            super(activity, view);
            initPresenter();
            initListeners();
        }

        public void initListeners() {
            historyButton.setOnClickListener(this);
            if (exportButton != null) {
                exportButton.setOnClickListener(this);
            }
        }

        public TeacherChatPresenter getTeacherChatPresenter() {
            return presenter;
        }

        @Override
        public void refresh() {
            super.refresh();
            expandButton = (TextView) findView(R.id.chat_teacher_layout_button);
            exportButton = (TextView) findView(R.id.exportRecord);
            historyButton = (TextView) findView(R.id.historyCourse);
            teacherListLayout = (LinearLayout) findView(R.id.teacher_list_layout);
        }

        public void initPresenter() {
            presenter = new TeacherChatPresenterImpl(activity, this);
        }


        @Override
        public void setExpandClickListener(View.OnClickListener expandClickListener) {
            expandButton.setOnClickListener(expandClickListener);
        }

        @Override
        public void setExpandState(boolean showExpand, boolean expanded) {
            expandButton.setVisibility(showExpand ? View.VISIBLE : View.GONE);
            if (showExpand) {
                int resId = expanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down;
                expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
                expandButton.setText(expanded ? R.string.collapse : R.string.expand);
            }
        }

        @Override
        public void setHistoryVisible(boolean visible) {
            historyButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setExportVisible(boolean visible) {
            if (exportButton != null) {
                exportButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void addTeacherView(View newView, LinearLayout.LayoutParams layoutParams) {
            teacherListLayout.addView(newView, layoutParams);
        }

        @Override
        public void clearTeacherViews() {
            teacherListLayout.removeAllViews();
        }

        @Override
        public View getTeacherRootView() {
            return findView(R.id.teacher_root_layout);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.historyCourse:
                    presenter.openHistory();
                    break;
                case R.id.exportRecord:
                    presenter.exportRecords();
                    break;
            }
        }
    }

    public static class TeacherChatPresenterImpl extends PresenterComponents.BasePresenter<TeacherChatViewContract> implements TeacherChatPresenter {
        private XmppUserChatRooms.UserChatRoom room;
        private DisplayImageOptions avatarOptions;
        private int avatarSize;

        public TeacherChatPresenterImpl(BaseActivity activity, TeacherChatViewContract teacherChatViewContract) {
            super(activity, teacherChatViewContract);
            onDetach();
        }

        @Override
        protected void onDetach() {
            super.onDetach();
            avatarSize = activity.getResources().getDimensionPixelSize(R.dimen.teacher_chat_avatar);
            avatarOptions = activity.buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle, R.drawable.icon_avatar_default_circle, avatarSize, avatarSize).build();
        }

        @Override
        public void setRoom(XmppUserChatRooms.UserChatRoom chatRoom) {
            this.room = chatRoom;
        }

        @Override
        public void updateRoom(XmppUserChatRooms.UserChatRoom chatRoom) {
            room = chatRoom;
            if (room != null) {
                showRoomTeachers(room.teacherList);
                // update role control
                updateRoleControls();
            }
        }

        private void updateRoleControls() {
            XmppUserChatRooms.UserRoomRole displayRole = room.getUserRole();
            switch (displayRole) {
                case CREATOR:
                case TEACHER:
                    // show export
                    view.setExportVisible(true);
                    break;
                default:
                    // hide export
                    view.setExportVisible(false);
                    break;
            }
        }

        @Override
        public void showTeachers(List<VideoCourse.Teacher> teachers) {
            if (teachers != null) {
                view.clearTeacherViews();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                for (VideoCourse.Teacher t : teachers) {
                    ImageView avatar = new ImageView(activity);
                    avatar.setLayoutParams(lp);
                    // bind id.
                    avatar.setTag(String.valueOf(t.id));
                    view.addTeacherView(avatar, lp);

                    String avatarUrl = AvatarUtils.formatCompact(t.name, avatarSize);
                    ImageLoader.getInstance().displayImage(avatarUrl, avatar, avatarOptions);

                    TextView nameView = new TextView(activity);
                    nameView.setLayoutParams(lp);
                    String name = "";
                    if (!TextUtils.isEmpty(t.name)) {
                        name = t.name;
                    }
                    nameView.setText(name);
                    // bind id.
                    nameView.setTag(String.valueOf(t.id));
                    view.addTeacherView(nameView, lp);
                }
            }
        }

        @Override
        public void showRoomTeachers(List<ChatGroupComponent.RoomTeacher> teachers) {
            if (teachers != null) {
                view.clearTeacherViews();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                for (ChatGroupComponent.RoomTeacher t : teachers) {
                    ImageView avatar = new ImageView(activity);
                    avatar.setLayoutParams(lp);
                    // bind id.
                    avatar.setTag(String.valueOf(t.id));
                    view.addTeacherView(avatar, lp);
                    String avatarUrl = ApiUrls.scaledAvatarUrl(t.id, avatarSize);
                    ImageCacheLoader.display(avatarUrl, avatar, avatarOptions);

                    TextView nameView = new TextView(activity);
                    nameView.setLayoutParams(lp);
                    String realName = t.nickName;
                    if (TextUtils.isEmpty(realName)) {
                        realName = t.userName;
                    }
                    nameView.setText(realName);
                    // bind id.
                    nameView.setTag(String.valueOf(t.id));
                    view.addTeacherView(nameView, lp);
                }
            }
        }

        @Override
        public void openHistory() {
            if (room != null) {
                new LiveHistoryListActivity.IntentBuilder(activity, room.name).start();
            }
        }

        @Override
        public void exportRecords() {
            if (room != null) {
                new ChatRecordExportActivity.ChatExportParams(activity, room.name).start();
            }
        }
    }
}

/*
 * Defines the view and presenter of a course page's chat tab, and one implementation of each,
 * which wrap a chat room built by ChatRoomComponents. ChatRoomView creates its ChatRoomPresenter
 * in its constructor, and that presenter creates the inner room presenter from the host activity
 * and the tab's root view. The first load builds the room view; until then the message, tips,
 * pause and destroy calls are dropped, not queued. The course presenter and the input bar may
 * arrive before or after that build: each is applied at once if the room exists, otherwise when
 * load builds it.
 */
package com.zentania.android.chat.component;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.weltario.bang.component.ChatInputComponent;
import com.weltario.bang.component.ChatRoomComponents;
import com.weltario.bang.model.XmppUserChatRooms;
import com.zentania.android.course.component.CoursePresenter;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.Presenter;
import com.zentania.android.mvp.ViewHost;
import com.daldaza.BaseActivity;

/**
 * The chat tab of a course page: the course room's chat (ChatRoomComponents) shown in the tab's
 * view, typing through the course page's input bar.
 */
public class ChatRoomContract {

    public interface ChatView extends MvpView<ChatPresenter> {
        /**
         * The course page's input bar, which the room's message list follows.
         */
        void setInputComponent(ChatInputComponent.ChatInputViewContract inputComponent);

        /** Hides the new-message bubble for now (full screen video). */
        void hideBubble();

        /** Shows the bubble again if it was hidden, beside the anchor (or the list). */
        void showHiddenBubble(View anchor);

        /** With false the message list cannot be scrolled by touch. */
        void setScrollEnabled(boolean enabled);
    }

    public interface ChatPresenter extends Presenter<ChatView> {
        void setCoursePresenter(CoursePresenter coursePresenter);

        void setCallback(CoursePresenter coursePresenter);

        void setFragmentManager(FragmentManager fragmentManager);

        void setChatRoom(XmppUserChatRooms.UserChatRoom chatRoom);

        /**
         * Shows the room: builds it on the first call, then loads the messages again.
         */
        void load(boolean scrollToBottom);

        void clearMessages(int reason);

        void onMessageChanged(Uri uri);

        void onHistoryMessagesReceived(String roomJid);

        void updateChatRoom(XmppUserChatRooms.UserChatRoom chatRoom);

        void showTips(boolean show);

        /** A paused room stops following new messages (while the video is full screen). */
        void setActive(boolean active);

        /** The room's view, once built; null before the first load. */
        ChatRoomComponents.ChatRoomViewContract getRoomView();
    }

    public static class ChatRoomView extends BaseView<ChatPresenter> implements ChatView {
        protected ChatInputComponent.ChatInputViewContract inputComponent;

        public ChatRoomView(@NonNull ViewHost host, View view) {
            super(host, view);
            // The presenter is created together with this view, so it exists from construction on.
            presenter = new ChatRoomPresenter(host, this);
        }

        @Override
        public void setFragmentManager(FragmentManager fragmentManager) {
            super.setFragmentManager(fragmentManager);
            // The manager also goes to the presenter, which hands it on to the inner room.
            if (presenter != null) {
                presenter.setFragmentManager(fragmentManager);
            }
        }

        @Override
        public void setInputComponent(ChatInputComponent.ChatInputViewContract inputComponent) {
            this.inputComponent = inputComponent;
            // If the room is already built, the input bar joins it now; otherwise the first build
            // in load calls onRoomBuilt and joins it then.
            onRoomBuilt();
        }

        /**
         * Joins the course page's input bar to the room's list once both exist.
         */
        protected void onRoomBuilt() {
            ChatRoomComponents.ChatRoomViewContract room = presenter != null ? presenter.getRoomView() : null;
            if (room != null && inputComponent != null) {
                // The course page types through its own input bar, so the room's own stays hidden.
                room.getChatListView().setInputPresenter(inputComponent);
                // Text sent from the course page's bar goes to the room's chat presenter.
                inputComponent.setListener(room.getChatPresenter());
                room.getInputComponent().setVisible(false);
            }
        }

        @Override
        public void hideBubble() {
            // Before the first load there is no room view, so the call is ignored;
            // showHiddenBubble and setScrollEnabled follow the same rule.
            ChatRoomComponents.ChatRoomViewContract room = presenter.getRoomView();
            if (room != null) {
                room.getChatListView().tempHideBubble();
            }
        }

        @Override
        public void showHiddenBubble(View anchor) {
            ChatRoomComponents.ChatRoomViewContract room = presenter.getRoomView();
            if (room != null) {
                room.getChatListView().showHiddenBubble(anchor);
            }
        }

        @Override
        public void setScrollEnabled(final boolean enabled) {
            ChatRoomComponents.ChatRoomViewContract room = presenter.getRoomView();
            if (room == null) {
                return;
            }
            ListView list = room.getChatListView().getListView();
            // A disabled list swallows the finger's moves, so it stays where it is.
            list.setOnTouchListener(enabled ? null : new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only moves are consumed; down and up still reach the list, so rows still get
                    // taps. Passing null when enabled removes the filter.
                    return event.getActionMasked() == MotionEvent.ACTION_MOVE;
                }
            });
        }
    }

    public static class ChatRoomPresenter extends BasePresenter<ChatView> implements ChatPresenter {
        protected ChatRoomComponents.ChatRoomPresenter room;
        protected ChatRoomComponents.ChatRoomViewContract roomView;
        protected CoursePresenter coursePresenter;
        protected XmppUserChatRooms.UserChatRoom chatRoom;

        public ChatRoomPresenter(ViewHost host, ChatView view) {
            super(host, view);
            // The host's activity must be a BaseActivity, or this cast throws.
            room = new ChatRoomComponents.ChatRoomPresenter((BaseActivity) host.getActivity());
            // The room gets the tab's root view before it is built.
            room.setRootView(view.getRootView());
        }

        @Override
        public void setCoursePresenter(CoursePresenter coursePresenter) {
            this.coursePresenter = coursePresenter;
            // Applied now only if the room exists; load applies a stored course presenter when it
            // builds the room.
            if (roomView != null && coursePresenter != null) {
                roomView.getInputComponent().setCourseComponent(coursePresenter);
            }
        }

        @Override
        public void setCallback(CoursePresenter coursePresenter) {
            setCoursePresenter(coursePresenter);
        }

        @Override
        public void setFragmentManager(FragmentManager fragmentManager) {
            // Stored here and passed to the inner room at once, whether or not it is built.
            this.fragmentManager = fragmentManager;
            room.setFragmentManager(fragmentManager);
        }

        @Override
        public void setChatRoom(XmppUserChatRooms.UserChatRoom chatRoom) {
            this.chatRoom = chatRoom;
            // Forwarded at once, even before the room is built.
            room.setChatRoom(chatRoom);
        }

        @Override
        public void load(boolean scrollToBottom) {
            if (roomView == null) {
                // This branch runs on the first call only, and scrollToBottom has no effect on it.
                room.setAutoLoad(true);
                roomView = room.build();
                if (coursePresenter != null) {
                    roomView.getInputComponent().setCourseComponent(coursePresenter);
                }
                // Only a ChatRoomView has onRoomBuilt, which joins the input bar if one was set
                // earlier.
                if (view instanceof ChatRoomView) {
                    ((ChatRoomView) view).onRoomBuilt();
                }
            } else {
                // Later calls reload the existing room and pass scrollToBottom on.
                room.reload(scrollToBottom);
            }
        }

        @Override
        public void clearMessages(int reason) {
            // Before the first load there is nothing to clear, so the call is dropped; the
            // message, history and tips calls below follow the same rule.
            if (roomView != null) {
                room.clearMessages(reason);
            }
        }

        @Override
        public void onMessageChanged(Uri uri) {
            if (roomView != null) {
                room.onMessageChanged(uri);
            }
        }

        @Override
        public void onHistoryMessagesReceived(String roomJid) {
            if (roomView != null) {
                room.onHistoryMessagesReceived(roomJid);
            }
        }

        @Override
        public void updateChatRoom(XmppUserChatRooms.UserChatRoom chatRoom) {
            // Unlike those calls, a room update is forwarded whether or not the room is built.
            this.chatRoom = chatRoom;
            room.updateChatRoom(chatRoom);
        }

        @Override
        public void showTips(boolean show) {
            if (roomView != null) {
                room.showTips(show);
            }
        }

        @Override
        public void setActive(boolean active) {
            // Without a built room there is nothing to resume or pause.
            if (roomView == null) {
                return;
            }
            if (active) {
                room.onResume();
            } else {
                room.onPause();
            }
        }

        @Override
        public ChatRoomComponents.ChatRoomViewContract getRoomView() {
            return roomView;
        }

        /**
         * The page's lifecycle drives the room through setActive, so a resume before the first
         * load changes nothing.
         */
        @Override
        public void onResume() {
            super.onResume();
            setActive(true);
        }

        @Override
        public void onPause() {
            super.onPause();
            setActive(false);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The inner room is destroyed only if it was built.
            if (roomView != null) {
                room.onDestroy();
            }
        }
    }
}

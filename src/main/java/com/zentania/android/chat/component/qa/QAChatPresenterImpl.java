/*
 * Runs a one-to-one Q&A chat room. setVisible fetches the room's service info, and onRoomLoaded
 * stores it as qaRoom, merges it into chatRoom and the fragment, and refreshes the view.
 * syncChatRoom then records the room in the local database, loads server history when the room is
 * not active, and calls startChat to show it. refreshView decides which controls appear from
 * whether the service is closed and whether the current user is the expert. Closing the service, a
 * matching class-room event or a server-close chat event each change qaRoom.currentStatus and
 * rerun refreshView; until qaRoom loads, these actions return early.
 */
package com.zentania.android.chat.component.qa;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.chat.bean.ChatEvent;
import com.weltario.bang.chat.db.ChatMessageSaver;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.component.ChatRoomComponents;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.XmppMessageBody;
import com.weltario.bang.model.XmppRoom;
import com.weltario.bang.model.XmppUserChatRooms;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.chat.fragment.QAChatFragment;
import com.zentania.android.interactor.QAInteractor;
import com.zentania.android.model.ClassRoomEvent;
import com.zentania.android.pojo.BaseGetResult;
import com.zentania.android.pojo.SQARoom1To1;
import com.zentania.android.pojo.SQARoomHistoryResult;
import com.zentania.android.util.ApiUrls;
import com.daldaza.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;

import rx.Subscriber;

public class QAChatPresenterImpl extends ChatRoomComponents.DefaultChatRoomPresenter implements QAChatPresenter {
    protected QAInteractor.Interactor interactor;
    protected String userId;
    protected QAChatFragment chatFragment;
    protected SQARoom1To1 qaRoom;
    /**
     * Makes the analytics calls in onRoomLoaded fire only on the first successful load for this
     * presenter, even if the room info is fetched again.
     */
    protected boolean firstOpen = true;

    /**
     * Calls onInitialize after the parent constructor to create the interactor and read the
     * current user's uid.
     */
    public QAChatPresenterImpl(BaseActivity activity, ChatRoomComponents.ChatRoomViewContract view) {
        super(activity, view);
        onInitialize();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the Q&A view contract has a countdown, so it is stopped here and does not keep
        // running after the screen stops.
        if (view != null && view instanceof QAChatViewContract) {
            ((QAChatViewContract)view).stopCountDown();
        }
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        interactor = new QAInteractor.QAApiImpl();
        userId = BangApplication.getInstance().getCurrentUser().uid;
    }

    @Override
    public void setVisible(boolean show) {
        // Without a room name the service info cannot be requested, so the user gets the failure
        // toast and the room is never shown.
        if (chatRoom == null || TextUtils.isEmpty(chatRoom.name)) {
            showOpenFailed();
            return;
        }

        // The subscriber is untyped, so onNext casts each emitted item to SQARoom1To1.
        interactor.getRoomInfo2(chatRoom.name)
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleRoom((SQARoom1To1)o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // A failed fetch is reported through ACRA and then the activity closes,
                    // because the chat cannot work without the room info.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ACRA.getErrorReporter().handleException(e);
                        showOpenFailed();
                        activity.finish();
                    }

                    public void handleRoom(SQARoom1To1 room) {
                        onRoomLoaded(room);
                    }
                });
    }


    protected void onRoomLoaded(SQARoom1To1 room) {
        // qaRoom is assigned before the null check, so a null result clears any earlier room and
        // the later actions then do nothing.
        qaRoom = room;
        if (room == null) {
            showOpenFailed();
            return;
        }

        // updateRoom merges the service info into chatRoom and returns the room used from then on;
        // the fragment is handed that same object.
        chatRoom = room.updateRoom(chatRoom);
        if (chatFragment != null) {
            chatFragment.setChatRoom(chatRoom);
        }
        refreshView();
        syncChatRoom(room);

        if (firstOpen) {
            firstOpen = false;
            AnalyticsHelper.trackScreen("一对一服务_" + qaRoom.expertName);
            AnalyticsHelper.trackEvent("学堂_问答", "打开一对一", qaRoom.expertName);
        }
    }

    /**
     * Example: for the expert with an open service, evaluation is hidden and a countdown starts
     * from getRemainTime; for anyone else with a closed service, the evaluate control appears and
     * is marked done if isEvaluate is true. Input is disabled whenever the service is closed.
     */
    protected void refreshView() {
        if (qaRoom == null) return;
        if (view == null || !(view instanceof QAChatViewContract)) return;

        QAChatViewContract qaChatViewContract = (QAChatViewContract) view;

        boolean serviceClosed = qaRoom.isServiceClosed();
        qaChatViewContract.setChatRoomEnabled(!serviceClosed);

        if (qaRoom.isExpert(userId)) {
            qaChatViewContract.showEvaluate(false);
            if (serviceClosed) {
                qaChatViewContract.showServiceTime(false);
            } else {
                qaChatViewContract.showServiceTime(true);
                qaChatViewContract.startCountDown(qaRoom.getRemainTime());
            }
        } else {
            qaChatViewContract.showServiceTime(false);
            if (serviceClosed) {
                qaChatViewContract.showEvaluate(true);
                // setEvaluated is only ever called with true here, so this method never clears an
                // evaluated mark.
                if (qaRoom.isEvaluate()) {
                    qaChatViewContract.setEvaluated(true);
                }
            } else {
                qaChatViewContract.showEvaluate(false);
            }
        }
    }

    private void syncChatRoom(SQARoom1To1 roomInfo) {
        String jid = chatRoom.getRoomJid();

        // Looks up this user's visible local rooms with the room's jid; only the first match is
        // used.
        ArrayList<XmppUserChatRooms.UserChatRoom> visibleUserRoomsByJid = ChatDbHelper.RoomHelper.getVisibleUserRoomsByJid(activity, activity.gson, userId, jid);

        XmppUserChatRooms.UserChatRoom userChatRoom = null;
        if (visibleUserRoomsByJid.size() > 0) {
            userChatRoom = visibleUserRoomsByJid.get(0);
        }

        // With no local row, a new XmppRoom is built with visibleType 2 and inserted; otherwise
        // the server info is copied into the existing row and its config is saved.
        if (userChatRoom == null) {
            XmppRoom qaxmppRoom = chatRoom.getQAXmppRoom(userId, BangApplication.getInstance().getCurrentUser().uname, BangApplication.getInstance().getGson());
            qaxmppRoom.visibleType = 2;
            ChatDbHelper.RoomHelper.insertRoom(activity, qaxmppRoom);
        } else if (roomInfo != null) {
            roomInfo.updateRoom(userChatRoom);
            ChatDbHelper.RoomHelper.updateRoomConfig(activity, userId, userChatRoom);
        }

        // Server history is fetched only when chatRoom.status is false; when it is true, startChat
        // joins the live room instead.
        if (!chatRoom.status) {
            loadHistory();
        }

        startChat();
    }

    protected void loadHistory() {
        // Relies on qaRoom being non-null, which holds because syncChatRoom calls this only after
        // onRoomLoaded has set it.
        interactor.getRoomHistory2(String.valueOf(qaRoom.id))
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((SQARoomHistoryResult)o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // Errors are only logged, so the chat still opens, just without the saved
                    // history.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    public void handleResult(SQARoomHistoryResult result) {
                        onHistoryLoaded(result);
                    }
                });
    }

    protected void onHistoryLoaded(SQARoomHistoryResult historyResult) {
        if (historyResult == null) return;

        List<XmppMessageBody> historyMessageList = historyResult.historyMessageList;
        // A null or empty list returns without writing anything to the message store.
        if (historyMessageList == null || historyMessageList.size() == 0) return;

        UserItem userInfo = BangApplication.getInstance().getCurrentUser();
        // Saves the whole history in one batch under the room's jid, tagged with the current
        // user's id and name.
        ChatMessageSaver.saveMessageBatch(activity, chatRoom.getRoomJid(), historyMessageList, userId, userInfo.uname, BangApplication.getInstance().getGson());
    }

    /**
     * The room is handed to the chat list and input before the parent's setVisible(true) shows it.
     */
    protected void startChat() {
        if (chatRoom.status) {
            ChatServiceLauncher.joinRoom(activity);
        }
        bindRoom();
        super.setVisible(true);
    }

    public void showOpenFailed() {
        Toast.makeText(activity, R.string.tips_info_qa_1to1_open_failed, Toast.LENGTH_SHORT).show();
    }

    public void setChatRoom(QAChatFragment fragment) {
        chatFragment = fragment;
    }

    @Override
    public void closeService() {
        doCloseService();
    }

    /**
     * Does nothing until the room info has loaded, because the close request needs qaRoom.id.
     */
    protected void doCloseService() {
        if (qaRoom == null) return;

        interactor.closeOneToOneService(String.valueOf(qaRoom.id))
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((BaseGetResult) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "关闭失败", Toast.LENGTH_SHORT).show();
                    }

                    public void handleResult(BaseGetResult result) {
                        // Only a non-null result with state 0 counts as success; anything else
                        // shows the failure toast and leaves the view as it was.
                        if (result != null && result.state == 0) {
                            markServiceClosed();
                            Toast.makeText(activity, "关闭成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "关闭失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sets currentStatus to 2, the value used both after a successful close and after a
     * server-close event, then redraws the controls.
     */
    protected void markServiceClosed() {
        if (qaRoom != null) {
            qaRoom.currentStatus = 2;
            refreshView();
        }
    }

    @Override
    public void openEvaluate() {
        // An id of zero or less means there is no valid service to evaluate, so nothing opens.
        if (qaRoom != null && qaRoom.id > 0) {
            AnalyticsHelper.trackEvent("学堂_问答", "一对一操作", "评价");
            new BrowserActivity.BrowserIntentBuilder(activity, ApiUrls.expertServeCommentUrl(String.valueOf(qaRoom.id))).start();
        }
    }

    @Override
    public void openReward() {
        // Reward needs a positive expert id to build the reward page link.
        if (qaRoom != null && qaRoom.expertId > 0) {
            AnalyticsHelper.trackEvent("学堂_问答", "一对一操作", "打赏");
            new BrowserActivity.BrowserIntentBuilder(activity, ApiUrls.expertRewardUrl(String.valueOf(qaRoom.expertId))).start();
        }
    }

    @Override
    public void onClassRoomEvent(ClassRoomEvent event) {
        if (event == null || event.data == null || qaRoom == null || qaRoom.id == 0) return;

        String id = event.data.getString("id");
        // The id must be digits once trimmed; for example " 42 " becomes 42 and matches only when
        // qaRoom.id is 42, which sets currentStatus to 3.
        if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id.trim())) return;

        id = id.trim();
        int roomId = Integer.parseInt(id);
        if (qaRoom.id == roomId) {
            qaRoom.currentStatus = 3;
            refreshView();
        }
    }

    @Override
    public void onChatEvent(ChatEvent event) {
        if (event == null || qaRoom == null) return;

        switch (event.getType()) {
            case QA_CHAT_1TO1_SERVER_CLOSE:
                String roomJID = event.getRoomJID();
                // Matches when the event's trimmed jid contains qaRoom.roomId. The service is
                // marked closed for everyone, but only a user who is not the expert is asked to
                // evaluate.
                if (!TextUtils.isEmpty(roomJID) && roomJID.trim().contains(qaRoom.roomId)) {
                    markServiceClosed();
                    if (qaRoom.isExpert(userId)) return;

                    DialogUtils.showTwoButtonDialog(activity, null, getString(R.string.title_qa_1to1_chat_service_closed_dialog), "去评价", "取消", new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Only the positive button opens evaluation; cancelling just dismisses
                            // the dialog.
                            if (which == DialogAction.POSITIVE) {
                                openEvaluate();
                            }
                        }
                    });
                }
                break;
        }
    }
}

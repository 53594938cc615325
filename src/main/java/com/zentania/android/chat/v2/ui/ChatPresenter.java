/*
 * Runs a websocket chat session for one room and shows its messages in a list. connect() opens a
 * socket to the room's URL, onOpen sends a login frame, and each incoming JSON frame is routed by
 * its "type" field: login frames load the history, say frames append one message, and system
 * frames post a course event. Parsing runs on an io scheduler and list updates run on the main
 * thread. The connected flag is shared between the socket callbacks and consumeText and decides
 * whether typed text is sent. A course change intent swaps the room and reconnects, and a user
 * change clears the list and closes the socket.
 */
package com.zentania.android.chat.v2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.interactor.BaseInteractor;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.JsonUtils;
import com.google.gson.Gson;
import com.zentania.android.base.SpacingBuilder;
import com.zentania.android.base2.ListView2;
import com.zentania.android.chat.v2.model.ChatHistoryModel;
import com.zentania.android.chat.v2.model.ChatMessageV2;
import com.zentania.android.chat.v2.model.ChatRoom;
import com.zentania.android.chat.v2.pojo.SChatHistory;
import com.zentania.android.chat.v2.pojo.SChatMessage;
import com.zentania.android.chat.v2.pojo.SChatSystemMsg;
import com.zentania.android.classroom.model.CourseInfo;
import com.zentania.android.course.CourseEvent;
import com.zentania.android.event.MainEvent;
import com.zentania.android.input.view.InputView;
import com.zentania.android.input.view.InputViewProvider;
import com.zentania.android.mvp.RecyclerHost;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.list.ListenerPresenter;
import com.evnera.develop.log.DebugLog;
import com.evnera.develop.view.improve.keyboard.KeyboardEvent;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

public class ChatPresenter extends ListenerPresenter implements ChatController {

    /**
     * Builds a String from a Unicode code point, so code points above 0xFFFF such as 0x1f604
     * become a two-char surrogate pair rather than being truncated by a plain char cast.
     */
    public final static String codePointToString(int codePoint){
        // A count of 1 means a BMP code point that fits in a single char.
        if(Character.charCount(codePoint) == 1){
            return String.valueOf((char) codePoint);
        } else {
            return new String(Character.toChars(codePoint));
        }
    }

    /**
     * 表情占位符 "[em_]序号]" 到 emoji 字符的映射
     */
    public final static Map<String, String> emojiMap = new HashMap<>();
    /**
     * Order matters: the position in this array, plus one, is the number used in the placeholder
     * key, so reordering or inserting entries changes which emoji an existing placeholder maps to.
     */
    public final static String[] emojiCodes = new String[]{
            codePointToString(0x1f604), codePointToString(0x1f60a),
            codePointToString(0x1f60d), codePointToString(0x1f62b),
            codePointToString(0x1f61c), codePointToString(0x1f630),
            codePointToString(0x1f60e), codePointToString(0x1f60b),
            codePointToString(0x1f634), codePointToString(0x1f62d),
            codePointToString(0x1f618), codePointToString(0x1f625),
            codePointToString(0x1f44d), codePointToString(0x1f44c),
            codePointToString(0x1f64f), codePointToString(0x1f44f),
            codePointToString(0x1f64b), codePointToString(0x1f647),
            "\u2764\ufe0f",
            codePointToString(0x1f494), codePointToString(0x1f48b)};

    static {
        for (int i = 0; i < emojiCodes.length; i++) {
            // For example, index 0 gives the key "[em_]1]" and the last of the 21 entries gives
            // "[em_]21]".
            emojiMap.put("[em_]" + (i + 1) + "]", emojiCodes[i]);
        }
    }

    /**
     * Replaced on every connect(); onClose compares against this field to tell the current socket
     * from an older one.
     */
    protected org.java_websocket.client.WebSocketClient websocket;
    protected ChatRoom room;
    protected ChatHistoryModel history;
    /**
     * Set only after the login frame is sent in onOpen, and cleared on close, user change or
     * course change; consumeText sends nothing while it is false.
     */
    protected boolean connected;

    public ChatPresenter(ViewHost pHost, ListView2 pListView) {
        super(pHost, pListView);
    }

    /**
     * Built once in onInit and passed to MessageAdapter.setItemStyle when the keyboard is shown or
     * hidden.
     */
    protected RecyclerHost plainBackground, chatBackground;

    @Override
    protected void onInit() {
        super.onInit();

        // backgroundColor 0 is fully transparent.
        SpacingBuilder plain = new SpacingBuilder();
        plain.backgroundColor = 0;
        plainBackground = plain;

        SpacingBuilder chat = new SpacingBuilder();
        // Two fixed backgrounds, chosen in onDataChanged by keyboard visibility: transparent (0)
        // while the keyboard is shown, the secondary background otherwise.
        chat.backgroundColor = host.getActivity().getResources().getColor(R.color.secondary_background);
        chatBackground = chat;
    }

    @Override
    public void getPresenter() {
        // The item presenter gets the activity context before the adapter is created, and the
        // adapter starts with null items until history or messages arrive.
        itemPresenter = new ChatAvatarStyle();
        itemPresenter.setContext(host.getActivity());
        adapter = new MessageAdapter(host.getActivity(), null, itemPresenter);
    }

    @Override
    public void onNewIntent(Intent pIntent) {
        if (pIntent != null) {
            Bundle bundle = pIntent.getBundleExtra("data");
            // The room is read from the Parcelable "data" inside the Bundle extra also named
            // "data"; it is not connected here, connect() must be called afterwards.
            room = bundle.getParcelable("data");
        }
    }

    /**
     * Returns true only when a room with a non-empty socketUrl exists and a connect was started;
     * true does not mean the socket is open yet, since connected is set later in onOpen.
     */
    @Override
    public boolean connect() {
        boolean result = false;

        if (room != null) {

            if (!TextUtils.isEmpty(room.socketUrl)) {
                websocket = new org.java_websocket.client.WebSocketClient(URI.create(room.socketUrl)) {

                    @Override
                    public void onOpen(org.java_websocket.handshake.ServerHandshake pHandshake) {
                        // Login goes out before connected is set, so consumeText cannot send a say
                        // frame before the login frame.
                        sendLogin();
                        connected = true;
                    }

                    @Override
                    public void onMessage(String s) {
                        dispatchMessage(s);
                    }

                    @Override
                    public void onClose(int i, String s, boolean b) {
                        // After a course change a new socket replaces this one; the old socket's
                        // late close must not clear the flag that now belongs to the new socket.
                        if (websocket == this) {
                            connected = false;
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                };

                websocket.connect();
                result = true;
            }
        }

        return result;
    }

    protected void dispatchMessage(String pMessage) {
        // Frames that are not JSON are dropped silently, and a JSON frame whose "type" is missing
        // or unknown matches no case and is ignored.
        if (!JsonUtils.isNotJson(pMessage)) {
            JSONObject obj = null;

            try {
                obj = new JSONObject(pMessage);

                // Each handler gets the raw string rather than this JSONObject and parses it again
                // into its own type.
                String msgType = obj.optString("type");
                switch (msgType) {
                    case "login":
                        handleLoginMessage(pMessage);
                        break;
                    case "say":
                        handleSayMessage(pMessage);
                        break;
                    case "system":
                        handleSystemMessage(pMessage);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void handleSystemMessage(String pMessage) {
        if (!JsonUtils.isNotJson(pMessage)) {
            Gson gson = BangApplication.getInstance().getGson();
            SChatSystemMsg msg = gson.fromJson(pMessage, SChatSystemMsg.class);
            // A subType matching none of the cases leaves eventType at 0, and 0 is still posted.
            int eventType = 0;
            switch (msg.subType) {
                case "start_class":
                    eventType = 2;
                    break;

                case "end_class":
                    eventType = 4;
                    break;

                case "vod_ready":
                    eventType = 3;
                    break;
            }

            CourseEvent.postDataChanged(eventType);
        }
    }

    protected void handleSayMessage(String pMessage) {
        if (!JsonUtils.isNotJson(pMessage)) {
            // observeOn before map moves the Gson parse onto the io scheduler; the second
            // observeOn brings the result back to the main thread for the adapter.
            Observable.just(pMessage)
                    .observeOn(rx.schedulers.Schedulers.io())
                    .map(new Func1<String, ChatMessageV2>() {
                        @Override
                        public ChatMessageV2 call(String s) {
                            Gson gson = BangApplication.getInstance().getGson();
                            SChatMessage msg = gson.fromJson(s, SChatMessage.class);

                            // A null frame parse gives null here.
                            return msg == null ? null : msg.toChatMessage();
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ChatMessageV2>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(ChatMessageV2 chatMessageV2) {
                            appendMessage(chatMessageV2);
                        }
                    });
        }
    }

    protected void appendMessage(ChatMessageV2 msg) {
        // A message with a non-empty header first adds a separate header item, so one frame can
        // add two list items.
        if (!TextUtils.isEmpty(msg.header)) {
            adapter.addItem(msg.toHeaderItem());
        }

        // The cached user's uid is passed so the item can be built relative to the current user.
        adapter.addItem(msg.toItem(AppPreferences.getCachedUser().uid));
        adapter.notifyDataSetChanged();
        // Scrolls to the last index, for example position 9 when the list now holds 10 items.
        scrollToItem(adapter.getItemCount() - 1);
    }

    /**
     * Always returns false, for every message.
     */
    @Override
    public boolean shouldShowMessage(ChatMessageV2 msg) {
        return false;
    }

    protected boolean sendLogin() {
        boolean result = false;
        // Needs a room with a positive roomId and an existing socket; otherwise nothing is sent
        // and false is returned.
        if (room != null && room.roomId > 0 && websocket != null) {
            UserItem item = BangApplication.getInstance().getCurrentUser();

            DebugLog.debug("Websocket", "Opened");
            JSONObject loginMessage = new JSONObject();
            try {
                loginMessage.put("type", "login");
                loginMessage.put("uid", item.uid);
                loginMessage.put("room_id", room.roomId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // If a put threw, the frame still goes out with only the fields added before the
            // failure.
            websocket.send(loginMessage.toString());
            result = true;
        }

        return result;
    }

    protected void handleLoginMessage(String pMessage) {
        // Unlike the other handlers this checks isJson instead of negating isNotJson.
        if (JsonUtils.isJson(pMessage)) {
            // Like handleSayMessage, parsing runs on the io thread and onHistoryLoaded runs on the
            // main thread, since it updates the list.
            Observable.just(pMessage)
                    .observeOn(rx.schedulers.Schedulers.io())
                    .map(new Func1<String, ChatHistoryModel>() {
                        @Override
                        public ChatHistoryModel call(String s) {
                            Gson gson = BangApplication.getInstance().getGson();
                            // The history is converted and prepared for the current uid on the io
                            // thread, so onHistoryLoaded only has to build and show items.
                            return gson.fromJson(s, SChatHistory.class).toChatHistory()
                                    .prepare(host.getActivity(), AppPreferences.getCachedUser().uid);
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ChatHistoryModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(ChatHistoryModel chatHistoryModel) {
                            onHistoryLoaded(chatHistoryModel);
                        }
                    });
        }
    }

    /**
     * Replaces the whole list with the built history items, unlike appendMessage which adds to it,
     * then scrolls to the last item.
     */
    protected void onHistoryLoaded(ChatHistoryModel mod) {
        this.history = mod;
        String uid = AppPreferences.getCachedUser().uid;
        showItems(history.buildItems(host.getActivity(), uid));
        scrollToItem(adapter.getItemCount() - 1);
    }

    /**
     * Returns true only when non-empty text was sent; empty text shows a toast, and text typed
     * while not connected is neither sent nor cleared.
     */
    @Override
    public boolean consumeText(String s) {
        boolean result = false;

        if (TextUtils.isEmpty(s)) {
            host.showToast("\u8bf7\u8f93\u5165\u5185\u5bb9\uff01");
        } else {
            if (connected) {
                JSONObject object = new JSONObject();

                try {
                    object.put("type", "say");
                    // "all" as to_uid addresses the whole room rather than one user.
                    object.put("to_uid", "all");
                    object.put("content", s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String msg = object.toString();

                websocket.send(msg);
                // The input is cleared only after a send, so unsent text stays in the box.
                clearInput();
                result = true;
            }
        }

        return result;
    }

    /**
     * 发送完消息之后清空输入框
     */
    protected void clearInput() {
        if (view != null) {
            // view.get2() is cast to InputViewProvider without a type check; each step returns
            // quietly on null.
            InputViewProvider provider = (InputViewProvider) view.get2();

            if (provider != null) {
                InputView input = provider.getInputView();

                if (input != null) {
                    input.clearInput();
                }
            }
        }
    }

    @Override
    public void onDataChanged(Object pItem, boolean remove) {

        // Only a MessageAdapter can take the style; with any other adapter, keyboard events change
        // nothing.
        if (pItem instanceof KeyboardEvent) {
            KeyboardEvent event = (KeyboardEvent)pItem;

            if (adapter instanceof MessageAdapter) {
                ((MessageAdapter) adapter).setItemStyle(
                        event.shown ? plainBackground : chatBackground);
            }
        }

        if (pItem instanceof MainEvent) {
            MainEvent event = (MainEvent)pItem;
            switch (event.type) {
                case USER_CHANGE:
                    // The flag is cleared before close so a say frame cannot go out for the old
                    // user while the socket shuts down.
                    connected = false;
                    adapter.clear();
                    adapter.notifyDataSetChanged();

                    // The socket is closed but not rebuilt here; a new connect() is needed for the
                    // new user.
                    if (websocket != null) {
                        websocket.close();
                    }
                    break;
            }
        }
    }

    /**
     * Always returns false, including after handling a course_info_change.
     */
    @Override
    public boolean onIntentResult(Intent pIntent) {
        if (pIntent != null) {
            String action = pIntent.getAction();

            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "course_info_change":
                        CourseInfo info = pIntent.getParcelableExtra("data");

                        if (info != null) {
                            // A course change closes the old socket, swaps the room and
                            // reconnects.
                            if (websocket != null) {
                                connected = false;
                                websocket.close();
                            }
                            this.room = info.toChatRoom();
                            // connect() builds a new socket, so the old socket's later onClose
                            // fails the identity check and leaves connected alone.
                            connect();
                        }
                        break;
                }
            }
        }

        return false;
    }
}

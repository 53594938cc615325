/*
 * Keeps the chat connection and its related jobs running in a sticky Android service, and sends
 * every command through one background looper thread. Intents arrive through onStartCommand or the
 * static sendCommand and sendToServiceHandler helpers, which wrap them in Messages. ServiceHandler
 * then routes connection actions to handleStateIntent and all other actions to
 * handleServiceIntent. Connection state lives in a static ConnectionRegistry that is created
 * lazily on that thread and torn down on a separate thread in onDestroy; the next handled message
 * joins that teardown before it builds a new registry. A static server-time offset is refreshed
 * over HTTP and reset when the device clock or time zone changes, so getSystemTime can return
 * milliseconds aligned with the server.
 */
package com.weltario.bang.chat.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.app.ListGroupActivity;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.chat.GroupActivity;
import com.weltario.bang.chat.db.ChatMessageSaver;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.chat.provider.ChatDbHelper.MessageHelper;
import com.weltario.bang.chat.provider.ChatDbHelper.RoomHelper;
import com.weltario.bang.chat.xmpp.ConnectionRegistry;
import com.weltario.bang.chat.xmpp.ConnectionStatusStore;
import com.weltario.bang.chat.xmpp.RoomManager;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.XmppAttachPostResult;
import com.weltario.bang.model.XmppRoomChatInfo;
import com.weltario.bang.model.XmppUserChatRooms;
import com.google.gson.Gson;
import com.zentania.android.chat.ChatInteractor;
import com.zentania.android.home.CommunityFragment;
import com.zentania.android.home.community.GroupFragment;
import com.zentania.android.util.ApiUrls;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import com.daldaza.RestClient;
import com.daldaza.http.ResponseHandler;
import com.evnera.develop.log.DebugLog;
import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class ChatService extends Service implements ParamKeys {
    public static final String TAG = ChatService.class.getSimpleName();

    /**
     * Log tag used for the server-time sync lines and by getSystemTime.
     */
    public static final String CHAT_SERVER_TAG = "bang-chat-server";
    /**
     * These action strings are compared with equals. CONNECT, DISCONNECT, TOGGLE and
     * NETWORK_STATUS_CHANGED go to handleStateIntent, CONNECTION_CHANGED is dropped by
     * ServiceHandler, BROADCAST_STATUS is answered in onStartCommand, and every other action goes
     * to handleServiceIntent.
     */
    public static final String CONNECT_ACTION = "com.weltario.bang.chat.service.action.CONNECT";
    public static final String DISCONNECT_ACTION = "com.weltario.bang.chat.service.action.DISCONNECT";
    public static final String TOGGLE_ACTION = "com.weltario.bang.chat.service.action.TOGGLE";
    public static final String SEND_ACTION = "com.weltario.bang.chat.service.action.SEND";
    public static final String COMMAND_ACTION = "com.weltario.bang.chat.service.action.COMMAND";
    public static final String BROADCAST_STATUS_ACTION = "com.weltario.bang.chat.service.action.BROADCAST_STATUS";
    public static final String SMS_RECEIVED_ACTION = "com.weltario.bang.chat.service.action.SMS_RECEIVED";
    public static final String NETWORK_STATUS_CHANGED_ACTION = "com.weltario.bang.chat.service.action.NETWORK_STATUS_CHANGED";
    public static final String SMS_SENT_ACTION = "com.weltario.bang.chat.service.action.SMS_SENT";
    public static final String SMS_DELIVERED_ACTION = "com.weltario.bang.chat.service.action.SMS_DELIVERED";
    public static final String WIDGET_ACTION = "com.weltario.bang.chat.service.action.widget.ACTION";
    public static final String MESSAGE_RECEIVED_ACTION = "com.weltario.bang.chat.service.action.XMPP.MESSAGE_RECEIVED";
    public static final String PRESENCE_CHANGED_ACTION = "com.weltario.bang.chat.service.action.XMPP.PRESENCE_CHANGED";
    public static final String CONNECTION_CHANGED_ACTION = "com.weltario.bang.chat.service.action.XMPP.CONNECTION_CHANGED";
    public static final String ASYNC_ROOM_ACTION = "com.weltario.bang.chat.service.action.async_room";
    public static final String JOIN_ROOM_ACTION = "com.weltario.bang.chat.service.action.join_room";
    public static final String LEAVE_ROOM_ACTION = "com.weltario.bang.chat.service.action.leave_room";
    public static final String UPLOAD_IMAGE_ACTION = "com.weltario.bang.chat.service.action.upload_image";
    public static final String UPLOAD_VOICE_ACTION = "com.weltario.bang.chat.service.action.upload_voice";
    public static final String SYNC_TIME_ACTION = "com.weltario.bang.chat.service.action.sync_time";

    /**
     * Name given to the HandlerThread whose looper runs ServiceHandler, so all queued commands run
     * one at a time in order.
     */
    public static final String THREAD_NAME = "JZB.Service";

    // 保存 context
    private static Context serviceContext;
    // The handler of the service thread.
    private static volatile ServiceHandler serviceHandler;
    /**
     * Created in initStateMachine to feed CONNECTION_CHANGED broadcasts back into the service, and
     * unregistered in onDestroy only while connectionReceiverRegistered is set.
     */
    private static BroadcastReceiver connectionReceiver;
    // The wake lock used in this class.
    private static PowerManager.WakeLock wakeLock;
    /**
     * Kept so onCreate can build the partial wake lock that acquireWakeLock and the
     * MESSAGE_RECEIVED branch use.
     */
    private static PowerManager powerManager;

    /**
     * Looper of the service HandlerThread, published through getServiceLooper. Quitting it in
     * onDestroy ends the thread and discards any queued or delayed messages.
     */
    private static volatile Looper looper;

    private static Handler handler;

    private static ChatService instance = null;

    // State
    private static ConnectionRegistry stateMachine;

    /** The thread tearing down the last destroyed instance's state machine. */
    private static volatile Thread teardownThread;

    /**
     * Remote room source built in onCreate; fetchServerRooms uses it to get the server's room
     * list.
     */
    private ChatInteractor.ChatRoomSource interactor;
    /**
     * Tracks whether or not listeners have been set up for the current connection state
     */
    private static boolean listenersSetUp = false;

    /**
     * Global variable to tell us if a connection broadcast receiver was registered
     */
    private static volatile boolean connectionReceiverRegistered = false;
    /**
     * Id of the service HandlerThread. handleStateIntent compares it with the current thread and
     * throws if they differ, so state intents must arrive through serviceHandler.
     */
    private long serviceThreadId;
    /**
     * Time修正值
     */
    public static long serverTimeOffset = 0;

    /**
     * 时间同步间隔（避免同步时间失败时，无限制地请求服务器）
     */
    private static volatile boolean timeSyncInProgress = false;

    /**
     * 适用于手机时间变化的时候广播
     */
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            // A clock or time-zone change makes the stored offset stale. Resetting it to the
            // unsynced value 0 lets both this receiver and the zero check in onStartCommand queue
            // a fresh sync.
            if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                // The in-progress flag is cleared first so the queued SYNC_TIME is not turned away
                // by the early return in syncSystemTime.
                timeSyncInProgress = false;
                serverTimeOffset = 0;
                sendCommand(new Intent(SYNC_TIME_ACTION));
            }
        }
    };

    /**
     * Holds the two time-change actions that onCreate registers timeReceiver for; onDestroy
     * unregisters it.
     */
    private IntentFilter timeFilter;

    @Override
    public IBinder onBind(final Intent intent) {
        // Binding is not offered, so clients reach the service only through startService and the
        // static command helpers.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Since we cannot create the wakelock before we access the PowerManager,
        // we need to do it here.
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off. Only acquireWakeLock
        // takes it, and the MESSAGE_RECEIVED branch releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "JZB WakeLock");
        HandlerThread thread = new HandlerThread(THREAD_NAME);
        // The thread must be started before getLooper, because HandlerThread.getLooper returns
        // null for a thread that is not alive and otherwise waits until the looper is ready.
        thread.start();

        serviceThreadId = thread.getId();
        looper = thread.getLooper();

        // Until this assignment runs, sendToServiceHandler sees a null handler and returns false.
        serviceHandler = new ServiceHandler(looper);
        handler = new Handler(looper);
        serviceContext = this;

        Logger.verbose("onCreate(): service thread created - IsRunning is set to true");

        // On API 9 and above, a restart is handled here rather than through a null intent. For
        // example, if the stored last status is CONNECTED but the state machine is null, the
        // current status counts as DISCONNECTED, so they differ and a CONNECT intent is issued. A
        // stored DISCONNECTING status never triggers a reconnect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            //We need to reconnect the service.
            int lastStatus = ConnectionStatusStore.getInstance(this).getLastStatus();
            int currentStatus = stateMachine == null ? ConnectionRegistry.DISCONNECTED : stateMachine.getCurrentState();

            if (lastStatus != currentStatus && lastStatus != ConnectionRegistry.DISCONNECTING) {
                Logger.verbose("onCreate(): issuing connect intent because we are on gingerbread (or higher). lastStatus is " + lastStatus + " and currentStatus is " + currentStatus);
                startService(new Intent(CONNECT_ACTION, null, serviceContext, this.getClass()));
            }
        }

        interactor = new ChatInteractor.ChatRoomRemoteSource();

        timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        // Paired with the unregisterReceiver call at the start of onDestroy.
        registerReceiver(timeReceiver, timeFilter);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // 尚未校准服务器时间时，重新校准
        if (serverTimeOffset == 0) {
            // An offset of 0 means the time has not been synced, because a successful sync never
            // stores 0. Each start until then queues another SYNC_TIME, and syncSystemTime's
            // in-progress flag turns away duplicates.
            sendToServiceHandler(startId, new Intent(SYNC_TIME_ACTION));
        }

        // A null intent means the system restarted the service.
        if (intent == null) {
            // The system redelivers a null intent when it restarts a sticky service. Below API 9
            // the reconnect is issued here; newer versions already did it in onCreate.
            if (Build.VERSION.SDK_INT < 9) {
                startService(new Intent(CONNECT_ACTION));
            } else {
                Logger.info("onStartCommand() null intent with Gingerbread or higher");
            }
        } else {
            Logger.debug("onStartCommand(): Intent " + intent.getAction());

            // BROADCAST_STATUS is answered right away on the calling thread and never queued. It
            // reports the current state as both the old and the new state.
            if (intent.getAction().equals(BROADCAST_STATUS_ACTION)) {
                int currentStatus = getState();
                ConnectionRegistry.broadcastStatus(this, currentStatus, currentStatus, getStateText());
            } else {
                //向子线程发送Intent
                sendToServiceHandler(startId, intent);
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, which leads to
        // the null-intent path above.
        return START_STICKY;
    }

    /**
     * 同步服务器时间
     */
    private void syncSystemTime() {
        // The flag is set before the network call. It stays set until one second after a response,
        // or it is cleared at once when there is no network or an exception occurs, so overlapping
        // requests are never sent.
        if (timeSyncInProgress) {
            return;
        }

        timeSyncInProgress = true;

        Logger.info(CHAT_SERVER_TAG, " 校准服务器时间   ID_THREAD_ASYNC_SYSTEM_TIME -----> ");

        if (!BangApplication.getInstance().isNetworkAvailable()) {

            Logger.info(CHAT_SERVER_TAG, " 校准服务器时间   无网络 ！！！ -----> ");
            timeSyncInProgress = false;

        } else {

            HttpGet systemGet = new HttpGet(ApiUrls.groupChatSysTimeUrl());

            HttpClient httpClient = new DefaultHttpClient();

            HttpResponse systemTimeResponse;

            try {
                systemTimeResponse = httpClient.execute(systemGet);

                if (systemTimeResponse.getStatusLine().getStatusCode() == 200) {
                    // Device time is cut to whole seconds to match the server's second-based
                    // value. For example, with a device time of 12345678 ms, nowTime is 12345000;
                    // a system_time of 12350 gives serverTime 12350000, so the offset is 5000 ms.
                    long nowTime = (System.currentTimeMillis() / 1000) * 1000;

                    String systemTimeString = EntityUtils.toString(systemTimeResponse.getEntity(), "UTF-8");
                    JSONObject root = new JSONObject(systemTimeString);

                    // The body must be JSON with res.system_time given in seconds. A missing key
                    // or a bad body throws a JSONException, which is caught below and clears the
                    // flag.
                    long serverTime = root.getJSONObject("res").getLong("system_time") * 1000;

                    serverTimeOffset = serverTime - nowTime;

                    Logger.info(CHAT_SERVER_TAG, " 校准服务器时间   成功 serverTime-----> " + serverTime);
                    Logger.info(CHAT_SERVER_TAG, " 校准服务器时间   成功 nowTime-----> " + nowTime);
                    Logger.info(CHAT_SERVER_TAG, " 校准服务器时间   成功 relativeTime-----> " + serverTimeOffset);

                    // 0 is reserved to mean "unsynced", so an exact match is stored as 1 ms.
                    // Without this, onStartCommand would keep queuing syncs.
                    if (serverTimeOffset == 0) {
                        serverTimeOffset = 1;
                    }
                }

                // 请求完成后，1 秒后允许再次同步
                if (serviceHandler != null) {
                    serviceHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            timeSyncInProgress = false;
                        }
                    }, 1000);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                timeSyncInProgress = false;
            } catch (IOException e) {
                e.printStackTrace();
                timeSyncInProgress = false;
            } catch (JSONException e) {
                e.printStackTrace();
                timeSyncInProgress = false;
            } finally {
                // The client's connection manager is shut down on every path once the request is
                // finished.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(timeReceiver);

        // Quitting the looper discards pending messages, including a delayed LEAVE_ROOM command.
        looper.quit();
        // The quit drops the delayed reset of the sync flag, so it is cleared here.
        timeSyncInProgress = false;

        // We can only do the following if state machine is initiated.
        if (stateMachine != null) {
            // The receiver exists only if initStateMachine ran. Any failure to unregister is
            // logged and ignored so that teardown can go on.
            if (connectionReceiverRegistered) {
                try {
                    unregisterReceiver(connectionReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            connectionReceiver = null;

            // Teardown runs on a separate thread at maximum priority. It requests state 1, destroys
            // the connection manager, and only then clears the static state machine; a new instance
            // waits for it in handleMessage.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    stateMachine.requestState(ConnectionRegistry.DISCONNECTED);
                    stateMachine.connectionManager.onDestroy();
                    stateMachine = null;
                }
            };
            // teardownThread is published before start so that a later instance's ServiceHandler
            // can join it before touching stateMachine.
            thread.setPriority(Thread.MAX_PRIORITY);
            teardownThread = thread;
            thread.start();
        }
    }

    /**
     * fetch数据
     */
    protected void fetchServerRooms() {

        // onNext hands the room list to syncServerRooms. Errors are only logged, so the 10086
        // completion event that syncServerRooms posts is not sent on failure.
        interactor.fetchRoomList(1000)
                .subscribe(new Subscriber<XmppUserChatRooms>() {

                    @Override
                    public void onNext(final XmppUserChatRooms xmppUserChatRooms) {
                        handleRooms(xmppUserChatRooms);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        e.printStackTrace();
                        Logger.error(TAG, "onfail-->");
                        Logger.debug(TAG, "同步房间错误：");
                    }

                    public void handleRooms(XmppUserChatRooms rooms) {
                        syncServerRooms(rooms);
                    }
                });
    }

    protected void syncServerRooms(XmppUserChatRooms rooms) {
        Logger.error(TAG, "\t\t\t\t\t\t\t\t\t\t\t\t"
                + "与服务器同步房间完成   syncServerRooms ------- onSuccess");

        Logger.verbose(TAG, "syncServerRooms ------- onSuccess"
                + " + typedClass" + rooms);

        // Event 10085 is posted only when the server returned a room list that is present but
        // empty. A null response or a null list skips it.
        if (rooms != null && rooms.objects != null
                && rooms.objects.size() == 0) {
            // 服务器的 XMPP 房间数为 0
            org.greenrobot.eventbus.EventBus.getDefault()
                    .post(new BangChatServiceEvent(10085, null));
        }

        UserItem me = BangApplication.getInstance().getCurrentUser();
        Gson gson = BangApplication.getInstance().getGson();

        // Both branches sync the local rooms for a logged-in user, passing null when the server
        // has no rooms, and then queue JOIN_ROOM so the rooms are joined on the service thread.
        try {
            if (rooms != null && rooms.objects != null
                    && rooms.objects.size() > 0) {
                Logger.error(TAG, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t"
                        + "与服务器同步房间完成"
                        + "\t  \t\tsyncServerRooms "
                        + "------- onSuccess"
                        + " + userName  " + me.uname);

                //服务器房间列表与本地同步
                if (me.isLogin()) {
                    RoomHelper.syncRooms(serviceContext,
                            rooms.objects, me.uid, me.uname, gson);
                    sendCommand(new Intent(JOIN_ROOM_ACTION));
                }
            } else {
                if (me.isLogin()) {
                    RoomHelper.syncRooms(serviceContext,
                            null, me.uid, me.uname, gson);
                    sendCommand(new Intent(JOIN_ROOM_ACTION));
                }
            }
        } catch (Exception e) {
            Logger.verbose(TAG + " " + e.getMessage(), e);
            e.printStackTrace();
        } finally {
            // Event 10086 is posted whether the sync succeeded or threw, and it marks the end of a
            // room sync.
            org.greenrobot.eventbus.EventBus.getDefault()
                    .post(new BangChatServiceEvent(10086, null));
        }
    }

    /**
     * 获取连接状态
     *
     * @return
     */
    public int getState() {
        // Reports DISCONNECTED while the state machine has not been created yet or after teardown
        // has cleared it.
        return stateMachine == null ? ConnectionRegistry.DISCONNECTED : stateMachine.getCurrentState();
    }

    public String getStateText() {
        // Returns an empty string when there is no state machine.
        return stateMachine == null ? "" : stateMachine.getStateText();
    }

    /**
     * Broadcast any intent.
     *
     * @param startId
     * @param intent
     * @return true if we were able to send
     */
    public static boolean sendToServiceHandler(final int startId,
                                               final Intent intent) {

        // Each intent becomes a Message whose arg1 holds the startId and whose obj holds the
        // intent. ServiceHandler reads both back.
        if (serviceHandler != null) {

            Message msg = serviceHandler.obtainMessage();
            msg.arg1 = startId;
            msg.obj = intent;

            // LEAVE_ROOM waits three seconds so that a chat screen that is just opening has time
            // to set its visibility flag. The checks in handleServiceIntent can then refuse the
            // leave.
            if (null != intent
                    && LEAVE_ROOM_ACTION.equals(intent.getAction())) {
                serviceHandler.sendMessageDelayed(msg, 3000);
            } else {
                serviceHandler.sendMessage(msg);
            }
            return true;
        } else {
            Logger.verbose("sendToServiceHandler() called with "
                    + intent.getAction() + " when service handler is null");
        }
        return false;
    }

    /**
     * Convenience method to send an intent to the service handler.
     *
     * @param intent
     * @return Returns true, if it was able to broadcast, false otherwise.
     */
    public static boolean sendCommand(final Intent intent) {
        // Uses startId 0 for commands that come from inside the app rather than from
        // onStartCommand.
        return sendToServiceHandler(0, intent);
    }

    private void initStateMachine() {

        connectionReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(final Context c, final Intent i) {
                // The broadcast intent is pointed at this service and started again. Its
                // CONNECTION_CHANGED action is then ignored by ServiceHandler, though
                // onStartCommand may still queue a time sync.
                i.setClass(ChatService.this, ChatService.class);

                onStateChanged(i.getIntExtra("old_state", 0), i.getIntExtra("new_state", 0));

                // 接受到广播立刻重启服务
                startService(i);
            }
        };
        IntentFilter i = new IntentFilter(CONNECTION_CHANGED_ACTION);

        registerReceiver(connectionReceiver, i);

        connectionReceiverRegistered = true;
        // Called only from handleMessage, so the registry is created on the service thread after
        // any earlier teardown has finished.
        stateMachine = ConnectionRegistry.getInstance(this);
    }

    private void onStateChanged(final int oldState, final int newState) {
    }

    /**
     * This is main service handler.
     */
    private final class ServiceHandler extends Handler {

        public ServiceHandler(final Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(final Message msg) {
            // The looper passed in to the constructor will now execute this code in
            // the background thread.

            Thread teardown = teardownThread;
            // Joining the old teardown thread makes sure the previous registry has been destroyed
            // and set to null. Without the join, that thread could clear stateMachine after
            // initStateMachine had just set a new one.
            if (teardown != null) {
                try {
                    teardown.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                teardownThread = null;
            }
            if (stateMachine == null) {
                initStateMachine();
            }

            // Every message comes from sendToServiceHandler, so obj always holds an Intent.
            Intent intent = (Intent) msg.obj;
            String action = intent.getAction();

            int startId = msg.arg1;
            if (action.equals(CONNECT_ACTION)
                    || action.equals(DISCONNECT_ACTION)
                    || action.equals(TOGGLE_ACTION)
                    || action.equals(NETWORK_STATUS_CHANGED_ACTION)) {
                handleStateIntent(intent);
            } else if (action
                    .equals(CONNECTION_CHANGED_ACTION)) {
                // Connection changes are not handled here.
            } else {
                handleServiceIntent(intent);
            }
        }
    }

    /**
     * 处理连接状态相关的 Intent
     *
     * @param intent
     */
    void handleStateIntent(Intent intent) {

        // If both force and disconnect are set, the service disconnects before the thread check
        // runs and before the action itself is handled.
        boolean forced = intent.getBooleanExtra("force", false);
        boolean disconnect = intent.getBooleanExtra("disconnect", false);
        if (forced && disconnect) disconnect();
        if (Thread.currentThread().getId() != serviceThreadId)
            throw new IllegalThreadStateException();

        String action = intent.getAction();
        int initialState = getState();

        Logger.debug("handling action '" + action + "' while in state "
                + ConnectionRegistry.stateName(initialState));

        if (action.equals(CONNECT_ACTION)) {
            // A CONNECT intent that carries the disconnect extra disconnects instead. Otherwise it
            // connects only when the current user is logged in.
            if (intent.getBooleanExtra("disconnect", false))
                disconnect();
            else {
                UserItem me = BangApplication.getInstance().getCurrentUser();
                if (me.isLogin()) {
                    connect();
                } else {
                    Logger.info("onStartCommand(): Intent " + me.uname + " is not login");
                }
            }

        } else if (action.equals(DISCONNECT_ACTION)) {
            disconnect();
        } else if (action.equals(TOGGLE_ACTION)) {
            // TOGGLE connects from DISCONNECTED or DISCONNECTING and disconnects from every other
            // known state. An unknown state code throws.
            switch (initialState) {
                case ConnectionRegistry.DISCONNECTED:
                case ConnectionRegistry.DISCONNECTING:
                    connect();
                    break;
                case ConnectionRegistry.CONNECTING:
                case ConnectionRegistry.CONNECTED:
                case ConnectionRegistry.WAITING_TO_CONNECT:
                case ConnectionRegistry.WAITING_FOR_NETWORK:
                    disconnect();
                    break;

                default:
                    throw new IllegalStateException("Unknown initialState while handling"
                            + TOGGLE_ACTION);
            }
        } else if (action.equals(NETWORK_STATUS_CHANGED_ACTION)) {
            boolean networkChanged = intent.getBooleanExtra("networkChanged", false);
            // A missing extra counts as having network, so a bare NETWORK_STATUS_CHANGED intent
            // can only move a waiting state to CONNECTED.
            boolean connectedOrConnecting = intent.getBooleanExtra("connectedOrConnecting", true);
            boolean connected = intent.getBooleanExtra("connected", true);

            Logger.debug("NETWORK_CHANGED" + " networkChanged=" + networkChanged + " connected="
                    + connected + " connectedOrConnecting=" + connectedOrConnecting + " state="
                    + ConnectionRegistry.stateName(initialState));

            // For example, connectedOrConnecting=false while CONNECTING moves to
            // WAITING_FOR_NETWORK. connected=true while WAITING_TO_CONNECT requests CONNECTED.
            // networkChanged=true while CONNECTED forces a disconnect followed by a reconnect.
            if (!connectedOrConnecting && (initialState == ConnectionRegistry.CONNECTED || initialState == ConnectionRegistry.CONNECTING)) {
                stateMachine.requestState(ConnectionRegistry.WAITING_FOR_NETWORK);
            } else if (connected && (initialState == ConnectionRegistry.WAITING_TO_CONNECT || initialState == ConnectionRegistry.WAITING_FOR_NETWORK)) {
                stateMachine.requestState(ConnectionRegistry.CONNECTED);
            } else if (networkChanged && initialState == ConnectionRegistry.CONNECTED) {
                disconnect();
                connect();
            }
        } else {
            Logger.info("Unexpected intent: " + action);
        }


        // Uses the state left after the action to set listenersSetUp.
        updateListeners(getState());
    }

    void handleServiceIntent(Intent intent) {
        String action = intent.getAction();
        Logger.debug("handling action '" + action + "' while in state "
                + ConnectionRegistry.stateName(getState()));

        if (action.equals(SEND_ACTION)) {
            // SEND expects the Uri of a message row that is already stored. The row is marked as
            // sending, the UI is refreshed, the row is read back, and it is then marked as sent or
            // failed depending on the result of sendMessage.
            Uri uri = intent.getParcelableExtra("uri");
            if (uri != null) {
                // 正在发送的内容入数据库
                MessageHelper.markSending(serviceContext, uri);

                // 刷新UI
                ChatHelper.postSyncEvent(uri);

                // 发送到服务器
                XmppRoomChatInfo mXmppMessage = ChatMessageSaver
                        .queryMessage(serviceContext, uri);

                boolean result = stateMachine
                        .sendMessage(mXmppMessage.messageBody,
                                mXmppMessage.roomJid,
                                BangApplication.getInstance().getGson());

                DebugLog.debug(" 发送 聊天信息 ======> "
                        + uri + "  result ===>" + result);

                if (result) {
                    MessageHelper.markSendSuccess(serviceContext, uri);
                } else {
                    MessageHelper.markSendFailed(serviceContext, uri);
                }
            }

        } else if (action.equals(MESSAGE_RECEIVED_ACTION)) {
            // The wake lock is held only while this branch runs and is released right after it.
            acquireWakeLock();

            String message = intent.getStringExtra("message");
            if (!TextUtils.isEmpty(message)) {

            }

            wakeLock.release();
        } else if (action.equals(ASYNC_ROOM_ACTION)) {
            fetchServerRooms();
        } else if (action.equals(LEAVE_ROOM_ACTION)) {
            // Leaving all rooms happens only when none of the five chat-related screens reports
            // itself as visible or in the foreground; otherwise the request is logged and dropped.
            if (!GroupActivity.isResumed
                    &&
                    !ChatActivity.isForeground
                    &&
                    !CommunityFragment.resumed
                    &&
                    !ListGroupActivity.isForeground
                    &&
                    !GroupFragment.isVisible) {
                Logger.info(TAG, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t离开房间。。。。  ");
                RoomManager.getInstance(serviceContext).leaveRooms();
            } else {
                Logger.info(TAG, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t拒绝离开房间，其实是打开新的页面。。。。  ");
            }

        } else if (action.equals(JOIN_ROOM_ACTION)) {
            // 保证是连接好的
            int state = getState();

            // Joining needs a CONNECTED state. In any other state only a CONNECT action is
            // launched, and joinRooms is not called on this pass.
            if (state != ConnectionRegistry.CONNECTED) {
                ChatServiceLauncher.startAction(serviceContext, CONNECT_ACTION);
            } else {
                RoomManager.getInstance(serviceContext).joinRooms();
            }

        } else if (UPLOAD_IMAGE_ACTION.equals(action) || UPLOAD_VOICE_ACTION.equals(action)) {
           // Images and voice clips use the same base64 upload path.
           uploadAttachment(intent);

        } else if (SYNC_TIME_ACTION.equals(action)) {
            syncSystemTime();
        }
    }

    /**
     * Parses the text extra as JSON. A parse failure leaves object null, which marks the row's
     * upload as failed and refreshes the UI.
     */
    private void uploadAttachment(Intent intent){
        Logger.info(TAG, "onEventMainThread ----->    擦 上传 ");
        final Uri uri = intent.getParcelableExtra("uri");

        String message = intent.getStringExtra("com.weltario.bang.extra.text");

        JSONObject object = null;
        try {
            object = new JSONObject(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (object != null) {
            Logger.info(TAG, "onEventMainThread ----->    擦 上传 1--->");

            // A success callback that has an error or an empty attach value counts as a failed
            // upload. Otherwise the row's content is rewritten with the attach value and sent
            // again through sendUri. If the rewrite fails, the row is marked as a failed send.
            ResponseHandler httpResponseHandler = new ResponseHandler<XmppAttachPostResult>() {
                @Override
                public void onSuccess(final int statusCode, XmppAttachPostResult xmppAttachPostResult) {
                    Logger.info(TAG, "onEventMainThread ----->    擦 上传 handler 结果--->" + xmppAttachPostResult.attach);
                    if (!TextUtils.isEmpty(xmppAttachPostResult.error)
                            || TextUtils.isEmpty(xmppAttachPostResult.attach)) {

                        MessageHelper.markUploadFailed(ChatService.serviceContext, uri);

                        Logger.error(TAG, " 上传失败   onSuccess  \u00a0为空");

                        // 刷新UI
                        ChatHelper.postSyncEvent(uri);
                    } else {
                        // 成功更新local URI 值
                        boolean result = MessageHelper.updateMessageContent(ChatService.serviceContext, uri,
                                xmppAttachPostResult.attach, BangApplication.getInstance().getGson());

                        if (result) {
                            // 触发 发送图片
                            ChatServiceLauncher.sendUri(ChatService.serviceContext, uri);
                        } else {
                            MessageHelper.markSendFailed(ChatService.serviceContext, uri);
                            // 刷新UI
                            ChatHelper.postSyncEvent(uri);
                        }
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onFailure(Throwable error, String responseString) {
                    Logger.info(TAG, "onEventMainThread ----->    擦 上传 handler 结果2");

                    MessageHelper.markUploadFailed(ChatService.serviceContext, uri);

                    // 刷新UI
                    ChatHelper.postSyncEvent(uri);

                    Logger.verbose(TAG + " 上传失败   onFailure", error);
                }
            };

            Logger.info(TAG, "\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d》发送图片  7");

            // The parsed JSON is sent as the body of a PUT request to the attachment URL.
            RestClient.putJson(ApiUrls.chatAttachB64Url(), object, httpResponseHandler);

        } else {
            MessageHelper.markUploadFailed(serviceContext, uri);

            // 刷新UI
            ChatHelper.postSyncEvent(uri);
        }
    }

    /**
     * Requires a non-null stateMachine, which is true only on the service thread after
     * initStateMachine has run.
     */
    void disconnect() {
        stateMachine.requestState(ConnectionRegistry.DISCONNECTED);
    }

    void connect() {
        stateMachine.requestState(ConnectionRegistry.CONNECTED);
    }

    /**
     * Tear down or setup listeners for the current connection state.
     */
    private int updateListeners(int newState) {
        // Every known state except DISCONNECTED needs listeners. An unknown state code throws,
        // just as in the TOGGLE branch.
        boolean setup;
        switch (newState) {
            case ConnectionRegistry.DISCONNECTED:
                setup = false;
                break;
            case ConnectionRegistry.CONNECTING:
            case ConnectionRegistry.CONNECTED:
            case ConnectionRegistry.DISCONNECTING:
            case ConnectionRegistry.WAITING_TO_CONNECT:
            case ConnectionRegistry.WAITING_FOR_NETWORK:
                setup = true;
                break;
            default:
                throw new IllegalStateException("updateListeners found invalid  int: "
                        + newState);
        }

        // Sets the flag once on the first state that needs listeners and clears it on
        // DISCONNECTED. Repeated calls in an active state change nothing.
        if (setup && !listenersSetUp) {
            Logger.debug("setupListenersForConnection()");
            listenersSetUp = true;
        } else if (!setup) {
            Logger.debug("tearDownListenersForConnection()");
            listenersSetUp = false;
        }

        return newState;
    }

    /**
     * Grabs the wake lock.
     */
    public static void acquireWakeLock() {
        // PowerManager wake locks count their acquisitions by default. Acquiring only when the
        // lock is not held keeps the count at one, which matches the single release in the
        // MESSAGE_RECEIVED branch.
        if (!ChatService.wakeLock.isHeld()) {
            ChatService.wakeLock.acquire();
        }

        return;
    }

    /**
     * 获取服务器端标准时间
     *
     * @return
     */
    public static final long getSystemTime() {

        Logger.info(CHAT_SERVER_TAG, " getSystemTime   相对时间 -----> " + serverTimeOffset);

        // For example, with an offset of 5000, the result is the device time plus five seconds.
        // Before any sync, the offset is 0 and the device time is returned unchanged.
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public static Looper getServiceLooper() {
        // Returns null until onCreate has started the service thread.
        return looper;
    }
}

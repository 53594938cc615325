/*
 * Turns incoming push payloads, which arrive as JSON strings, into Android system notifications
 * and analytics events, and registers the device's push token with the server. handlePush is the
 * entry point. It checks that a user is signed in, adds the two push ids to the JSON, parses it
 * with Gson into a NotificationResult, announces the arrival on EventBus, and then dispatches on
 * the "type" field to a handler for that type. Each handler applies its own checks (notification
 * settings, matching uid, visitor status) and then builds a notification whose tap opens
 * AlertDialogActivity with the parsed result as a parcelable extra. Fixed notification ids make a
 * newer push of one kind replace the older one, while counter, random or time-based ids let
 * notifications stack; the sound timestamp and the id counter are static state shared by all
 * calls.
 */
package com.weltario.bang.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.AlertDialogActivity;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.MyNotificationReceiver;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.chat.GroupActivity;
import com.weltario.bang.chat.service.BangChatServiceEvent;
import com.weltario.bang.chat.service.UnreadTracker;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.home.HomeFragment;
import com.weltario.bang.model.CommonResult;
import com.weltario.bang.model.NotificationResult;
import com.weltario.bang.msgnotify.NotificationCache;
import com.weltario.bang.service.BackgroundTaskLauncher;
import com.weltario.bang.settings.NotificationSettings;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.zentania.android.home.community.GroupFragment;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.evnera.develop.log.DebugLog;
import com.evnera.develop.log.Logger;
import com.evnera.develop.system.SystemUtils;

import cz.msebera.android.httpclient.Header;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class is never instantiated in this code, so the only state kept
 * between pushes is held in the two static fields below.
 */
public class NotificationHelper {
    private static String TAG = NotificationHelper.class.getSimpleName();
    /**
     * Fixed notification titles used by the builders below; APP_TITLE is also the fallback title
     * in showPlainNotification and the title of random-id and multi-room chat notifications.
     */
    private static String APP_TITLE = "学习助手";
    private static String SITE_MESSAGE_TITLE = "您有新的站内信";
    private static String DAILY_DIGEST_TITLE = "每日芝士";
    private static String THREAD_REPLY_TITLE = "您有新的帖子回复";
    private static String GROUP_CHAT_TITLE = "新的群聊信息";
    private static String GROUP_CHAT_NOTICE_TITLE = "新的群聊通知";
    private static String RESUME_VIEW_TITLE = "升学宝浏览通知";
    private static String SCHOOL_REPLY_TITLE = "升学宝回复通知";
    private static String SCHOOL_NEWS_TITLE = "学校新闻通知";

    /**
     * Values of the payload's "type" field. handlePush compares them against the raw JSON, and
     * several handlers check them again against the parsed NotificationResult.type before showing
     * anything.
     */
    public static final String TYPE_DEFAULT = "def";
    public static final String TYPE_COMMENT = "comm";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_GROUP_CHAT = "groupchat";
    public static final String TYPE_CHAT_AWARD_NOTICE = "chatawardnotice";
    public static final String TYPE_CHAT_NOTICE = "chatnotice";
    public static final String TYPE_KNOWLEDGE = "zhishi";
    public static final String TYPE_ONE_TO_ONE = "one2one";
    public static final String TYPE_WEBVIEW = "webview";
    public static final String TYPE_DIGEST = "digest";
    public static final String TYPE_LIVE_CHAT = "livechat";
    public static final String TYPE_SCHOOL_INFO = "schinfo";
    public static final String TYPE_BLANK = "blank";
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_SCHOOL_REPLY = "school_reply";
    public static final String TYPE_SCHOOL_RESUME = "school_resume";
    public static final String TYPE_QUESTION = "question";
    public static final String TYPE_QA = "qa";
    /**
     * JSON key that handlePush reads to find the type value above.
     */
    public static final String TYPE_KEY = "type";

    /**
     * Time in milliseconds of the last chat notification that played sound and vibration. It
     * starts at 0, so the first chat notification in a process always rings, because now minus 0
     * is far above the 180000 ms threshold.
     */
    private static volatile long lastSoundTime = 0;
    /**
     * Source of ids for notifications that should stack rather than replace each other.
     * incrementAndGet yields 1, 2, 3 and so on, and the sequence starts again at 1 whenever the
     * process restarts.
     */
    private static AtomicInteger notificationIdCounter = new AtomicInteger(0);

    /**
     * Sends a screen-view hit with the given label as screen name. Any exception from the tracker
     * is printed and swallowed, so analytics problems never reach the caller.
     */
    private static void trackScreen(Context context, String label) {
        try {
            Tracker tracker = BangApplication.getInstance().getTracker();
            tracker.setScreenName(label);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records one analytics event in category "push_open" with value 1. Callers pass the push type
     * or a derived action as action, and an id, url or title as label. Failures are printed and
     * swallowed, like in trackScreen.
     */
    private static void trackPushOpen(Context context, String action, String label) {
        try {
            Tracker tracker = BangApplication.getInstance().getTracker();
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("push_open")
                    .setAction(action)
                    .setLabel(label)
                    .setValue(1)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for one raw push. gt_content_id and gt_message_id are merged into the JSON
     * before parsing, so every handler and the parcelable result carry them. Handlers for types
     * with extra rules return immediately; the remaining types fall into one else-if chain.
     */
    public static void handlePush(Context context, String jsonString, String gt_content_id, String gt_message_id) {
        Logger.verbose(TAG, "推送消息===>" + jsonString);

        // This runs before the sign-in check, so the badge update starts for every push, even when
        // no user is signed in.
        BackgroundTaskLauncher.startUpdateBadgePushNotification(context);

        // not logged in
        if (BangApplication.getInstance() == null || BangApplication.getInstance().getCurrentUser() == null
                || BangApplication.getInstance().getCurrentUser().uid.equals("0")) {
            // A missing application object, a null current user or uid "0" ends handling here, so
            // no event is posted and no notification is shown.
            return;
        }

        try {
            JSONObject json = new JSONObject(jsonString);
            json.put("gt_content_id", gt_content_id);
            json.put("gt_message_id", gt_message_id);
            // From here on, handlers receive this enriched string, not the original payload.
            jsonString = json.toString();
            // optString returns "" when the key is missing. An untyped push therefore matches none
            // of the branches and reaches the final else, which still shows a notification.
            String type = json.optString(TYPE_KEY);//消息类型

            NotificationResult result = null;
            // parseNotificationResult swallows Gson errors and returns null, and a null result
            // ends handling before any event is posted.
            result = parseNotificationResult(jsonString);
            if (result == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("notificationResult", result);
            // Every parsed push is announced here before dispatch, including pushes that a handler
            // later drops because of settings or a uid mismatch.
            EventBus.getDefault().post(
                    new PushEvent(PushEvent.EventType.NOTIFICATION_PUSH_ARRIVE, bundle));

            // Each dedicated handler parses the enriched string again on its own, instead of
            // reusing result.
            if (TYPE_CHAT_NOTICE.equals(type)) {
                handleChatNotice(context, jsonString);
                return;
            }
            if (TYPE_GROUP_CHAT.equals(type)) {
                handleGroupChat(context, jsonString);
                return;
            }
            if (TYPE_CHAT_AWARD_NOTICE.equals(type)) {
                handleChatAwardNotice(context, jsonString);
                return;
            }
            if (TYPE_KNOWLEDGE.equals(type)) {
                handleKnowledge(context, jsonString);
                return;
            }
            if (TYPE_MESSAGE.equals(type)) {
                handleMessage(context, jsonString);
                return;
            }
            if (TYPE_DEFAULT.equals(type)) {
                handleThread(context, jsonString);
                return;
            }
            if (TYPE_COMMENT.equals(type)) {
                handleCommentPush(context, jsonString);
                return;
            }

            // Of the types handled in this chain, only digest, school resume, school reply and
            // news get a handler; all the others post directly through postNotification.
            if (TYPE_WEBVIEW.equals(type)) {
                // A fresh counter id makes each webview push a separate notification. The
                // analytics label is the url, with "__" and taskId appended when taskId is
                // positive; for example, url "page" with taskId 7 gives "page__7".
                postNotification(context, notificationIdCounter.incrementAndGet(), null, null, result);
                String label = result.url;
                if (result.taskId > 0) {
                    label = label + "__" + result.taskId;
                }
                trackPushOpen(context, TYPE_WEBVIEW, label);
            } else if (TYPE_DIGEST.equals(type)) {
                handleDigest(context, jsonString);
            } else if(TYPE_SCHOOL_RESUME.equals(type)) {
                handleSchoolResume(context, jsonString);
            } else if(TYPE_SCHOOL_REPLY.equals(type)) {
                handleSchoolReply(context, jsonString);
            } else if(TYPE_NEWS.equals(type)) {
                handleNews(context, jsonString);
            } else if (TYPE_BLANK.equals(type)) {
                // Blank, school info, live chat, qa and question pushes each use a fixed string
                // resource id as notification id, so a new push of the same type replaces the one
                // already shown instead of adding another.
                postNotification(context, R.string.id_push_home_notification, null, null, result);
            } else if (TYPE_SCHOOL_INFO.equals(type)) {
                postNotification(context, R.string.id_push_school_notification, null, null, result);
                trackPushOpen(context, TYPE_SCHOOL_INFO, result.id);
            } else if (TYPE_LIVE_CHAT.equals(type)) {
                postNotification(context, R.string.id_push_course_chat_video_notification, null, null, result);
                trackPushOpen(context, TYPE_LIVE_CHAT, result.id);
            } else if(TYPE_QA.equals(type)){
                postNotification(context, R.string.id_push_qa_notification, null, null, result);
            }else if(TYPE_QUESTION.equals(type)){
                postNotification(context, R.string.id_push_question_notification, null, null, result);
            }else if (TYPE_ONE_TO_ONE.equals(type)) {
                // One-to-one pushes and unknown types use counter ids, exactly like webview, so
                // they stack.
                postNotification(context, notificationIdCounter.incrementAndGet(), null, null, result);
            } else {
                postNotification(context, notificationIdCounter.incrementAndGet(), null, null, result);
            }
        } catch (JSONException e) {
            // Only malformed JSON text lands here; it is printed and no notification is shown.
            e.printStackTrace();
        }
    }

    /**
     * Shows the notification only if the parsed type really is "news"; the analytics label is
     * result.id. Any exception is printed and swallowed, so a bad payload shows nothing.
     */
    private static void handleNews(Context context,String jsonString){
        try {
            NotificationResult result = parseNotificationResult(jsonString);
            if(result != null && !TextUtils.isEmpty(result.type) &&
                    result.type.equals(TYPE_NEWS)){
                showSchoolNewsNotification(context,result);
                trackPushOpen(context, TYPE_NEWS, result.id);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts under the fixed id R.string.notification_school_news, so a newer news push replaces
     * the older one and its text is result.summary.
     */
    private static void showSchoolNewsNotification(Context context, NotificationResult result){
        NotificationManager notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent dlgIntent = new Intent(context, AlertDialogActivity.class);
        dlgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The action is the package prefix plus the integer resource id, not the text of the
        // string. PendingIntent matching compares actions but not extras. Giving each notification
        // kind its own action keeps their request-code-0 PendingIntents apart, so
        // FLAG_UPDATE_CURRENT cannot overwrite one kind's result with another's.
        dlgIntent.setAction("com.weltario.bang." + R.string.notification_school_news);

        Bundle b = new Bundle();
        b.putParcelable(AlertDialogActivity.extraObj, result);

        dlgIntent.putExtras(b);
        // FLAG_UPDATE_CURRENT puts the newest extras into the existing PendingIntent, so the
        // single visible news notification always opens the latest result.
        PendingIntent pdlgIntent = PendingIntent.getActivity(context, 0, dlgIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(SCHOOL_NEWS_TITLE)
                .setContentText(result.summary).setContentIntent(pdlgIntent)
                .setSmallIcon(R.drawable.icon_notification_app)
                .setWhen(System.currentTimeMillis());

        // build() is used on Jelly Bean and later; older releases fall back to getNotification(),
        // because build() is not available there.
        notificationManager.notify(R.string.notification_school_news, Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? notificationBuilder.build()
                : notificationBuilder.getNotification());
    }

    /**
     * Shows a reply notification only when the payload's uid equals the signed-in user's uid and
     * AppPreferences.isYoukeUser() is false. The sign-in check from handlePush is repeated here;
     * the analytics label is result.url.
     */
    private static void handleSchoolReply(Context context,String jsonString){
        try {
            if (BangApplication.getInstance() == null || BangApplication.getInstance().getCurrentUser() == null
                    || BangApplication.getInstance().getCurrentUser().uid.equals("0")) {
                return;
            }
            NotificationResult result = parseNotificationResult(jsonString);
            if(result != null && !TextUtils.isEmpty(result.type) && !TextUtils.isEmpty(result.uid) &&
                    result.type.equals(TYPE_SCHOOL_REPLY) && result.uid.equals(BangApplication.getInstance().getCurrentUser().uid) &&
                    !AppPreferences.getInstance(context).isYoukeUser()){
                showSchoolReplyNotification(context,result);
                trackPushOpen(context, TYPE_SCHOOL_REPLY, result.url);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as showSchoolNewsNotification. The fixed id
     * R.string.notification_school_reply_title means only the latest school reply is shown, with
     * result.summary as text.
     */
    private static void showSchoolReplyNotification(Context context, NotificationResult result){
        NotificationManager notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent dlgIntent = new Intent(context, AlertDialogActivity.class);
        dlgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dlgIntent.setAction("com.weltario.bang." + R.string.notification_school_reply_title);

        Bundle b = new Bundle();
        b.putParcelable(AlertDialogActivity.extraObj, result);

        dlgIntent.putExtras(b);
        PendingIntent pdlgIntent = PendingIntent.getActivity(context, 0, dlgIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(SCHOOL_REPLY_TITLE)
                .setContentText(result.summary).setContentIntent(pdlgIntent)
                .setSmallIcon(R.drawable.icon_notification_app)
                .setWhen(System.currentTimeMillis());

        notificationManager.notify(R.string.notification_school_reply_title, Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? notificationBuilder.build()
                : notificationBuilder.getNotification());
    }

    /**
     * Same rules as handleSchoolReply. The literal "school_resume" compared here equals
     * TYPE_SCHOOL_RESUME, so the same value reaches both the dispatch in handlePush and this
     * check.
     */
    private static void handleSchoolResume(Context context,String jsonString){
        try {
            if (BangApplication.getInstance() == null || BangApplication.getInstance().getCurrentUser() == null
                    || BangApplication.getInstance().getCurrentUser().uid.equals("0")) {
                return;
            }
            NotificationResult result = parseNotificationResult(jsonString);
            if(result != null && !TextUtils.isEmpty(result.type) && !TextUtils.isEmpty(result.uid) &&
                    result.type.equals("school_resume") && result.uid.equals(BangApplication.getInstance().getCurrentUser().uid) &&
                    !AppPreferences.getInstance(context).isYoukeUser()){
                showSchoolResumeNotification(context,result);
                trackPushOpen(context, "school_resume", result.url);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the resume notification under the fixed id R.string.notification_school_resume_title,
     * with RESUME_VIEW_TITLE as title and result.summary as text.
     */
    private static void showSchoolResumeNotification(Context context, NotificationResult result){
        NotificationManager notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent dlgIntent = new Intent(context, AlertDialogActivity.class);
        dlgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dlgIntent.setAction("com.weltario.bang." + R.string.notification_school_resume_title);

        Bundle b = new Bundle();
        b.putParcelable(AlertDialogActivity.extraObj, result);

        dlgIntent.putExtras(b);
        PendingIntent pdlgIntent = PendingIntent.getActivity(context, 0, dlgIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(RESUME_VIEW_TITLE)
                .setContentText(result.summary).setContentIntent(pdlgIntent)
                .setSmallIcon(R.drawable.icon_notification_app)
                .setWhen(System.currentTimeMillis());

        notificationManager.notify(R.string.notification_school_resume_title, Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? notificationBuilder.build()
                : notificationBuilder.getNotification());
    }

    /**
     * A null or empty clientId does nothing. Otherwise the id is stored first and then uploaded on
     * every call. The "token" analytics event is sent only while the device is not yet marked as
     * added, and that flag is set only after a successful upload response in uploadPushToken.
     */
    public static void savePushToken(Context appContext, String clientId) {
        if (!TextUtils.isEmpty(clientId)) {
            AppPreferences.getInstance(appContext).setGetuiClientId(clientId);
            if (!AppPreferences.getInstance(appContext).isDeviceAdded()) {
                trackPushOpen(appContext, "token", clientId);
            }
            uploadPushToken(appContext, clientId);
        }
    }

    /**
     * Records the push with the unread tracker and picks one of three layouts from the counts the
     * tracker reports after recording. For example, 1 room with 1 message shows that message, 1
     * room with 3 messages shows a count for that room, and 2 or more rooms show a combined count.
     * Unlike the other handlers, this one is public and does not check result for null.
     */
    public static void handleGroupChat(Context context, String jsonString) {
        DebugLog.log(TAG, "doGroupChatPush ------>");
        NotificationResult result = parseNotificationResult(jsonString);

        // Nothing is recorded or shown while a group or chat screen, the home fragment or the
        // group fragment is visible, or when the payload has no id.
        if (!TextUtils.isEmpty(result.id) && !GroupActivity.isResumed&&!ChatActivity.isForeground
                && !HomeFragment.sVisible && !GroupFragment.isVisible) {

            UnreadTracker tracker = BangApplication.getInstance().getInteractors().unreadTracker;
            tracker.recordNotification(context, BangApplication.getInstance().getCurrentUser().uid, jsonString,
                    BangApplication.getInstance().getGson());

            int groupSize = tracker.getRoomCount();
            int messageSize = tracker.getTotalMessageCount();

            DebugLog.log(TAG, "groupSize ------>" + groupSize + "   messageSize------>" + messageSize);
            if (groupSize == 1 && messageSize == 1) {
                showSingleChatNotification(context, result);
            } else if (groupSize == 1 && messageSize > 1) {
                showSingleGroupMessages(context,result,messageSize);
            } else {
                showMultiGroupMessages(context,result,groupSize,messageSize);
            }
        }
        // The analytics event is sent even when the visibility checks suppressed the notification.
        trackPushOpen(context, TYPE_GROUP_CHAT, "");
    }

    /**
     * Acts only when the payload's uid matches the signed-in user. It shows the notice under the
     * shared group chat id, starts a background task with the enriched JSON, posts a
     * BangChatServiceEvent with code 10092, and asks the chat service to run the async_room
     * action. All four steps run in this order.
     */
    private static void handleChatNotice(Context context, String jsonString){
        DebugLog.log(TAG, "doGroupChatPush ------>" + jsonString);
        NotificationResult result = parseNotificationResult(jsonString);

        if(result != null && !TextUtils.isEmpty(result.uid) && result.uid.equals(BangApplication.getInstance().getCurrentUser().uid)) {
            showGroupChatNotification(context,result);
            trackPushOpen(context,TYPE_CHAT_NOTICE,"");
            BackgroundTaskLauncher.startChatNotice(context,jsonString);
            EventBus.getDefault().post(new BangChatServiceEvent(10092, null));

            ChatServiceLauncher.startAction(context, "com.weltario.bang.chat.service.action.async_room");
        }
    }

    /**
     * Posts under the fixed id R.string.xmpp_gexin_push_chat_award_notice. Passing result.title
     * and result.summary explicitly gives the same text that postNotification would fall back to
     * anyway.
     */
    private static void handleChatAwardNotice(Context context, String jsonString){
        NotificationResult result = parseNotificationResult(jsonString);
        if(result != null){
            postNotification(context,R.string.xmpp_gexin_push_chat_award_notice,result.title,result.summary,result);
            trackPushOpen(context,TYPE_CHAT_AWARD_NOTICE,"");
        }
    }

    /**
     * Runs only when message notifications are enabled in NotificationSettings. The id is trimmed
     * and must parse as a positive long. For example, " 123 " becomes "123" and is shown, "0" is
     * skipped, and "abc" throws NumberFormatException, which the catch below swallows without
     * showing anything.
     */
    private static void handleThread(Context context, String jsonString) {
        try {
            if (!NotificationSettings.getInstance(context).isMessageNotificationEnabled()) {
                return;
            }
            NotificationResult result = parseNotificationResult(jsonString);
            if (result != null && result.type.equals(TYPE_DEFAULT) && result.id != null) {
                result.id = result.id.trim();
                String id = result.id;

                if(!TextUtils.isEmpty(id) && Long.parseLong(id) > 0) {
                    // A random notification id lets several thread pushes stack. The analytics
                    // label gets "__taskId" appended only after the notification is shown, so the
                    // notification keeps the plain id.
                    showRandomIdNotification(context, result);
                    if (result.taskId > 0) {
                        id = id + "__" + result.taskId;
                    }
                    // The wording of the title picks one of three analytics actions; the label is
                    // the same in each case.
                    if (result.title.contains("收藏的帖子")) {
                        trackPushOpen(context, "thread_收藏", id);
                    } else if (result.title.contains("参与的帖子")) {
                        trackPushOpen(context, "thread_参与", id);
                    } else {
                        trackPushOpen(context, "thread", id);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also controlled by the message notification setting. Digest pushes stack through random ids,
     * and a CHOICENESSPUSH_EVENT is posted so listeners can react; the analytics label is the
     * title.
     */
    private static void handleDigest(Context context, String jsonString){
        try {
            if (!NotificationSettings.getInstance(context).isMessageNotificationEnabled()) {
                return;
            }
            NotificationResult result = parseNotificationResult(jsonString);
            if (result != null && result.type.equals(TYPE_DIGEST)) {
                showRandomIdNotification(context, result);
                EventBus.getDefault().post(
                        new PushEvent(PushEvent.EventType.CHOICENESSPUSH_EVENT));
                trackPushOpen(context, TYPE_DIGEST, result.title);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requires a non-empty url in addition to the knowledge type. The analytics label is the
     * title, or the url when the title is empty.
     */
    private static void handleKnowledge(Context context, String jsonString){
        try {
            // 每日芝士类型push与 消息通知设置绑定
            if (!NotificationSettings.getInstance(context).isMessageNotificationEnabled()) {
                return;
            }
            NotificationResult result = parseNotificationResult(jsonString);
            if(result != null && !TextUtils.isEmpty(result.type) &&
                    result.type.equals(TYPE_KNOWLEDGE) && !TextUtils.isEmpty(result.url)){
                showKnowledgeNotification(context,result);
                trackPushOpen(context, TYPE_KNOWLEDGE,
                        TextUtils.isEmpty(result.title) ? result.url : result.title);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses isLogin() as the sign-in test instead of the uid "0" check used elsewhere. Each push is
     * added to the shared NotificationCache, and the user and message counts from the cache choose
     * the text of one combined notification.
     */
    private static void handleMessage(Context context, String jsonString){
        try {
            if (BangApplication.getInstance() == null || BangApplication.getInstance().getCurrentUser() == null
                    || !BangApplication.getInstance().getCurrentUser().isLogin()) {
                return;
            }
            NotificationResult result = parseNotificationResult(jsonString);
            if(result != null && !TextUtils.isEmpty(result.messageUserId)){
                NotificationCache cache = BangApplication.getInstance().getInteractors().messageCache;

                // The push is added before counting, so the counts below always include it.
                cache.add(result);

                int userCount = cache.getUserCount();
                int messageCount = cache.getTotalCount();

                String msgTitle = null;
                String msgText = null;
                // One sender with one message shows a fixed sentence with the sender's name. One
                // sender with several messages formats the resource with the name and the count.
                // Several senders format it with the count of senders plus "人"; for example, 3
                // senders and 5 messages give the arguments ("3人", 5).
                if (userCount == 1 && messageCount == 1) {
                    msgText = result.messageUserName + "给你发送了站内信";
                } else if (userCount == 1 && messageCount > 1) {
                    msgText = context.getString(R.string.notification_private_message_content,
                            result.messageUserName, messageCount);
                } else {
                    msgText = context.getString(R.string.notification_private_message_content,
                            (userCount + "人"), messageCount);
                }

                int notifyResId = 90003;
                // msgTitle stays null, so postNotification uses result.title, or the app name if
                // that is empty. The id 90003 is the one cancelMessageNotice removes, so the two
                // must stay equal.
                postNotification(context, notifyResId, msgTitle, msgText, result);
                // The analytics label is the payload's uid, not the sender's messageUserId.
                trackPushOpen(context, TYPE_MESSAGE, result.uid);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Controlled by the thread-reply setting rather than the message setting. It also requires a
     * signed-in user, the "comm" type, and isYoukeUser() to be false.
     */
    private static void handleCommentPush(Context context, String jsonString) {
        try {
            if (!NotificationSettings.getInstance(context).isThreadReplyEnabled()) {
                return;
            }
            if (BangApplication.getInstance() == null || BangApplication.getInstance().getCurrentUser() == null
                    || BangApplication.getInstance().getCurrentUser().uid.equals("0")) {
                return;
            }
            NotificationResult result = parseNotificationResult(jsonString);
            if (result != null && !TextUtils.isEmpty(result.type) &&
                    result.type.equals(TYPE_COMMENT) && !AppPreferences.getInstance(context).isYoukeUser()) {

                // The label is built after the notification is shown: the thread id, with
                // "__taskId" appended when taskId is positive, and the title's wording chooses the
                // action as in handleThread.
                showThreadReplyNotification(context, result);
                String label = result.id;
                if (result.taskId > 0) {
                    label = label + "__" + result.taskId;
                }
                if (result.title.contains("收藏的帖子")) {
                    trackPushOpen(context, "thread_收藏", label);
                } else if (result.title.contains("参与的帖子")) {
                    trackPushOpen(context, "thread_参与", label);
                } else {
                    trackPushOpen(context, "thread_reply", label);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds this thread to the reply threads kept in AppPreferences and shows their combined
     * summary instead of this push's own summary. A non-numeric id makes parseLong throw before
     * anything is shown, and the exception ends in handleCommentPush's catch.
     */
    private static void showThreadReplyNotification(Context context, NotificationResult result) {
        AppPreferences.getInstance(context).addReplyThread(Long.parseLong(result.id));
        String summary = AppPreferences.getInstance(context).getReplyThreadSummary();

        NotificationManager notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent dlgIntent = new Intent(context, AlertDialogActivity.class);
        dlgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dlgIntent.setAction("com.weltario.bang." + R.string.notification_thread_reply_title);

        Bundle b = new Bundle();
        b.putParcelable(AlertDialogActivity.extraObj, result);

        dlgIntent.putExtras(b);
        PendingIntent pdlgIntent = PendingIntent.getActivity(context, 0, dlgIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The delete intent is broadcast to MyNotificationReceiver with action "delete" when the
        // user dismisses the notification, not when they tap it.
        Intent deleteIntent = new Intent(context, MyNotificationReceiver.class);
        deleteIntent.setAction("delete");

        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(THREAD_REPLY_TITLE)
                .setContentText(summary).setContentIntent(pdlgIntent)
                .setDeleteIntent(PendingIntent.getBroadcast(context, 0, deleteIntent, 0))
                .setSmallIcon(R.drawable.icon_notification_app)
                .setWhen(System.currentTimeMillis());

        // The single fixed id R.string.notification_thread_reply_title is the one that
        // cancelThreadReplyNotice removes, together with the stored threads.
        notificationManager.notify(R.string.notification_thread_reply_title, Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? notificationBuilder.build()
                : notificationBuilder.getNotification());
    }

    /**
     * Builds a site-message notification under the fixed id R.string.notification_message_title,
     * with SITE_MESSAGE_TITLE and result.summary as text.
     */
    private static void showMessageNotification(Context context, NotificationResult result){
        NotificationManager notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent dlgIntent = new Intent(context, AlertDialogActivity.class);
        dlgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dlgIntent.setAction("com.weltario.bang." + R.string.notification_message_title);

        Bundle b = new Bundle();
        b.putParcelable(AlertDialogActivity.extraObj, result);

        dlgIntent.putExtras(b);
        PendingIntent pdlgIntent = PendingIntent.getActivity(context, 0, dlgIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(SITE_MESSAGE_TITLE)
                .setContentText(result.summary).setContentIntent(pdlgIntent)
                .setSmallIcon(R.drawable.icon_notification_app)
                .setWhen(System.currentTimeMillis());

        notificationManager.notify(R.string.notification_message_title, Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? notificationBuilder.build()
                : notificationBuilder.getNotification());
    }

    /**
     * Uses the payload title when present and DAILY_DIGEST_TITLE otherwise; the fixed id keeps
     * only the latest knowledge push visible.
     */
    private static void showKnowledgeNotification(Context context, NotificationResult result){
        NotificationManager notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent dlgIntent = new Intent(context, AlertDialogActivity.class);
        dlgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dlgIntent.setAction("com.weltario.bang." + R.string.notification_knowledge);

        Bundle b = new Bundle();
        b.putParcelable(AlertDialogActivity.extraObj, result);

        dlgIntent.putExtras(b);
        PendingIntent pdlgIntent = PendingIntent.getActivity(context, 0, dlgIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(TextUtils.isEmpty(result.title) ? DAILY_DIGEST_TITLE : result.title)
                .setContentText(result.summary).setContentIntent(pdlgIntent)
                .setSmallIcon(R.drawable.icon_notification_app)
                .setWhen(System.currentTimeMillis());

        notificationManager.notify(R.string.notification_knowledge, Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? notificationBuilder.build()
                : notificationBuilder.getNotification());
    }

    private static void showPlainNotification(Context context, NotificationResult result){
        // The cast keeps the low 32 bits of the millisecond clock, so the id can be negative. Two
        // calls in the same millisecond share an id and the second replaces the first.
        int id = (int) System.currentTimeMillis();
        NotificationManager notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent dlgIntent = new Intent(context, AlertDialogActivity.class);
        dlgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Putting the id into the action gives each plain notification its own PendingIntent, so
        // tapping an older one still opens its own result.
        dlgIntent.setAction("com.weltario.bang." + id);

        Bundle b = new Bundle();
        b.putParcelable(AlertDialogActivity.extraObj, result);

        dlgIntent.putExtras(b);
        PendingIntent pdlgIntent = PendingIntent.getActivity(context, 0, dlgIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(TextUtils.isEmpty(result.title) ? APP_TITLE : result.title)
                .setContentText(result.summary).setContentIntent(pdlgIntent)
                .setSmallIcon(R.drawable.icon_notification_app)
                .setWhen(System.currentTimeMillis());

        notificationManager.notify(id, Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? notificationBuilder.build()
                : notificationBuilder.getNotification());
    }

    // 新帖子提示
    private static void showRandomIdNotification(Context context, NotificationResult result){
        // The random id from 0 to 99999 lets notifications stack, and a repeated draw replaces the
        // earlier one. The action joins the random number and result.id; for example, 4821 and
        // "123" give "com.weltario.bang.4821.123".
        Random r = new Random();
        int randomInt = r.nextInt(100000);
        NotificationManager notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent dlgIntent = new Intent(context, AlertDialogActivity.class);
        dlgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dlgIntent.setAction("com.weltario.bang." + randomInt + "." + result.id);

        Bundle b = new Bundle();
        b.putParcelable(AlertDialogActivity.extraObj, result);

        dlgIntent.putExtras(b);
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same action before
        // creating a new one, so an identical action never reuses stale extras.
        PendingIntent pdlgIntent = PendingIntent.getActivity(context, 0, dlgIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(APP_TITLE)
                .setContentText(result.summary).setContentIntent(pdlgIntent)
                .setSmallIcon(R.drawable.icon_notification_app)
                .setWhen(System.currentTimeMillis());

        notificationManager.notify(randomInt, Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? notificationBuilder.build()
                : notificationBuilder.getNotification());
    }

    /**
     * Formats the shared resource with the room count and the message count and shows it under
     * APP_TITLE. When the tracker reports a mention of the user, the "someone at me" text and a
     * space are put in front of it.
     */
    private static void showMultiGroupMessages(Context context,NotificationResult result,int groupSize,int messageSize){
        DebugLog.log(TAG, "sendNGroupNChatNotification ------>");
        String title = APP_TITLE;
        String text = context.getString(R.string.bang_offline_n_group_n_message, groupSize,
                messageSize);

        if (BangApplication.getInstance().getInteractors().unreadTracker.getAtMe()) {
            StringBuffer buffer = new StringBuffer(context.getString(R.string.someone_at_me));
            buffer.append(" ").append(text);
            text = buffer.toString();
        }

        postChatNotification(context,title,text,result);
    }

    /**
     * Uses the room name as title, or GROUP_CHAT_TITLE when it is empty. The text is formatted
     * from the message count alone, with the same mention prefix as showMultiGroupMessages.
     */
    private static void showSingleGroupMessages(Context context,NotificationResult result,int messageSize){
        String title = TextUtils.isEmpty(result.roomName) ? GROUP_CHAT_TITLE : result.roomName;
        String text = context.getString(R.string.bang_offline_1_group_n_message,
                messageSize);

        if (BangApplication.getInstance().getInteractors().unreadTracker.getAtMe()) {
            StringBuffer buffer = new StringBuffer(context.getString(R.string.someone_at_me));
            buffer.append(" ").append(text);
            text = buffer.toString();
        }
        postChatNotification(context,title,text,result);
    }

    /**
     * All chat summaries share the id R.string.xmpp_gexin_push_groupchat_id, so each one replaces
     * the previous summary, and it also replaces a notice from showGroupChatNotification. Public,
     * so other chat code can post through the same slot and sound throttle.
     */
    public static void postChatNotification(Context context, String contentTitle, String contentText,NotificationResult result) {
        DebugLog.log(TAG, "sendBangNotification ------>");

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context)
                .setSmallIcon(R.drawable.icon_notification_app).setContentTitle(contentTitle)
                .setContentText(contentText)
                .setAutoCancel(true);

        // sound and vibration at most once every three minutes
        long now = System.currentTimeMillis();
        // Example: sound plays at t, a push at t+100 s is silent, and a push at t+200 s rings
        // again. lastSoundTime changes only when sound plays, so silent pushes do not extend the
        // quiet period.
        if (now - lastSoundTime > 180000L) {
            lastSoundTime = now;
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setSound(soundUri);
            mBuilder.setAutoCancel(true);
            mBuilder.setVibrate(SystemUtils.VIBRATE_PATTERN);
        }

        Intent resultIntent = new Intent(context, AlertDialogActivity.class);
        // The action carries the same integer id as the notification, matching the action used by
        // showGroupChatNotification.
        resultIntent.setAction("com.weltario.bang." + R.string.xmpp_gexin_push_groupchat_id);

        Bundle b = new Bundle();
        b.putParcelable(AlertDialogActivity.extraObj, result);
        resultIntent.putExtras(b);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(BangActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // TaskStackBuilder wraps the parent stack and the dialog intent into one PendingIntent, so
        // leaving the dialog with back returns into the app rather than to the launcher.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(R.string.xmpp_gexin_push_groupchat_id, mBuilder.build());
    }

    /**
     * For exactly one message in one room, the message's own summary is shown, with the room name
     * as title or GROUP_CHAT_TITLE when that is empty.
     */
    private static void showSingleChatNotification(Context context, NotificationResult result) {
        DebugLog.log(TAG, "send1Group1ChatNotification ------>");
        String notificationTitle = TextUtils.isEmpty(result.roomName) ? GROUP_CHAT_TITLE : result.roomName;
        postChatNotification(context, notificationTitle, result.summary, result);
    }

    /**
     * Uses the same id as postChatNotification, so a chat notice and a chat summary occupy one
     * slot and the newer one wins. Unlike chat summaries, notices never set sound or vibration.
     */
    private static void showGroupChatNotification(Context context, NotificationResult result){
        NotificationManager notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent dlgIntent = new Intent(context, AlertDialogActivity.class);
        dlgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dlgIntent.setAction("com.weltario.bang." + R.string.xmpp_gexin_push_groupchat_id);

        Bundle b = new Bundle();
        b.putParcelable(AlertDialogActivity.extraObj, result);

        dlgIntent.putExtras(b);
        PendingIntent pdlgIntent = PendingIntent.getActivity(context, 0, dlgIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(GROUP_CHAT_NOTICE_TITLE)
                .setContentText(result.summary).setContentIntent(pdlgIntent)
                .setSmallIcon(R.drawable.icon_notification_app)
                .setWhen(System.currentTimeMillis());

        notificationManager.notify(R.string.xmpp_gexin_push_groupchat_id, Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? notificationBuilder.build()
                : notificationBuilder.getNotification());
    }

    /**
     * Creates a new Gson for each call and returns null when parsing throws. Every caller in this
     * class except handleGroupChat checks for that null.
     */
    private static NotificationResult parseNotificationResult(String jsonString){
        NotificationResult result = null;
        try {
            result = new Gson().fromJson(
                    jsonString, NotificationResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the token with device details in a GET request; the response arrives later on the
     * handler callback. When getPackageInfo or building the parameters throws, the outer catch
     * logs a warning and no request is sent.
     */
    public static void uploadPushToken(Context context,final String token){
        try {
            String groupId = "";
            String cityId = "";

            String package_name = "";
            try {
                // The package name is optional: when it cannot be read, the "package" parameter is
                // left out below.
                package_name = BangApplication.getInstance().getPackageName();
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                // This has its own try so that a missing stored user leaves city and grade as
                // empty strings instead of aborting the upload.
                cityId = TextUtils.isEmpty(AppPreferences.getInstance(context).getUser().subcity)
                        ? ""
                        : AppPreferences.getInstance(context).getUser().subcity;
                groupId = TextUtils.isEmpty(AppPreferences.getInstance(context).getUser().grade)
                        ? ""
                        : AppPreferences.getInstance(context).getUser().grade;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String getuiApiUrl = ApiUrls.asyncTokenUrl();
            RequestParams params = new RequestParams();
            // The fixed tid "2" is sent with every upload, followed by the token, device model, OS
            // release, city, grade and app version name.
            params.put("tid", "2");
            params.put("token", token);
            params.put("device", android.os.Build.MODEL);
            params.put("sysver", android.os.Build.VERSION.RELEASE);
            params.put("subcity", cityId);
            params.put("grade", groupId);
            params.put("appver", BangApplication.getInstance().getPackageManager().getPackageInfo(BangApplication.getInstance().getPackageName(), 0).versionName);
            if(!TextUtils.isEmpty(package_name)) {
                params.put("package", package_name);
            }
            ApiClient.get(getuiApiUrl, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseBody) {
                    // Only status 200 with a non-empty body is examined; any other success status
                    // is ignored.
                    if (statusCode == 200) {
                        try {
                            if (!TextUtils.isEmpty(responseBody)) {
                                Logger.debug("fuck ge tui==> 同步token成功(" + token + "); Json: " + responseBody);
                                CommonResult result = new Gson().fromJson(responseBody, CommonResult.class);
                                // The state field decides registration. For example, "3" marks the
                                // device as added, "0" or "-1" do not, and a non-numeric state
                                // throws NumberFormatException, which the catch below swallows.
                                if (!TextUtils.isEmpty(result.state) && Integer.parseInt(result.state) > 0) {
                                    AppPreferences.getInstance(context).setDeviceAdded(true);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int code, Header[] headers,
                                      String arg2, Throwable throwable) {
                    // A failure only logs. deviceAdded keeps its old value, so the next
                    // savePushToken call may send the token analytics event again.
                    Logger.debug("fuck ge tui==> 同步token失败(" + token + "); Json: " + arg2);
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (Exception e) {
            DebugLog.warn("catch ge tui==> 同步token失败");
            e.printStackTrace();
        }
    }

    /**
     * Removes whichever notification currently holds the shared chat id, whether a chat notice or
     * a summary from postChatNotification. Any exception, such as a missing system service, is
     * printed.
     */
    public static void cancelChatNotice(Context context){
        try {
            NotificationManager notificationManager =
                    (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels by the group chat id, which is the id used when chat notices are shown.
            notificationManager.cancel(R.string.xmpp_gexin_push_groupchat_id);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cancels the same shared chat id as cancelChatNotice, with the same effect.
     */
    public static void cancelGroupChatNotice(Context context){
        try {
            NotificationManager notificationManager =
                    (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(R.string.xmpp_gexin_push_groupchat_id);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clearing the stored reply threads together with the notification means the next reply starts
     * a new summary instead of adding to dismissed ones.
     */
    public static void cancelThreadReplyNotice(Context context){
        try {
            NotificationManager notificationManager =
                    (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(R.string.notification_thread_reply_title);
            AppPreferences.getInstance(context).clearReplyThread();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clearing messageCache resets the counts in handleMessage, so the next message counts as one
     * sender with one message.
     */
    public static void cancelMessageNotice(Context context){
        try {
            NotificationManager notificationManager =
                    (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(90003);
            BangApplication.getInstance().getInteractors().messageCache.clear();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The title comes from contentTitle if non-empty, else result.title, else the app name. The
     * text comes from contentText if non-empty, else result.summary. Including notificationResId
     * in the action gives each id its own PendingIntent, so stacked counter-id notifications each
     * open their own result.
     */
    public static void postNotification(Context context, int notificationResId,
                                        String contentTitle, String contentText, NotificationResult result) {

        String notifyTitle = TextUtils.isEmpty(contentTitle) ? result.title : contentTitle;
        NotificationManager notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent dlgIntent = new Intent(context, AlertDialogActivity.class);
        dlgIntent.setAction("com.weltario.bang." + notificationResId);

        Bundle b = new Bundle();
        b.putParcelable(AlertDialogActivity.extraObj, result);

        dlgIntent.putExtras(b);
        PendingIntent pdlgIntent = PendingIntent.getActivity(context, 0, dlgIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(TextUtils.isEmpty(notifyTitle) ? context.getString(R.string.app_name) : notifyTitle)
                .setContentText(TextUtils.isEmpty(contentText) ? result.summary : contentText)
                .setContentIntent(pdlgIntent)
                .setSmallIcon(R.drawable.icon_notification_app)
                .setWhen(System.currentTimeMillis());

        notificationManager.notify(notificationResId, Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                ? notificationBuilder.build()
                : notificationBuilder.getNotification());
    }

}

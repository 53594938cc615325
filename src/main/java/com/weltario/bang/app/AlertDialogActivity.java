/*
 * Acts as an invisible trampoline for tapped push notifications. onCreate reads a
 * NotificationResult parcelable from the intent extras. handleNotification then dispatches on its
 * type string to a launcher or to one of the open helpers, logs a push_click event with a
 * type-specific label, may report a numeric feedback code to the push SDK, and always finishes.
 * The helpers recheck the type themselves and swallow their own exceptions, so a failed launch
 * never prevents the finish. Umeng session tracking is paired in onResume and onPause.
 */
package com.weltario.bang.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.model.NotificationResult;
import com.weltario.bang.msgnotify.GroupMsgActivity;
import com.weltario.bang.msgnotify.SchoolMsgActivity;
import com.weltario.bang.school.SchoolNewsDetailsActivity;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.CommonUtil;
import com.igexin.sdk.PushManager;
import com.zentania.android.util.JzbUrlJump;
import com.daldaza.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class AlertDialogActivity extends BaseActivity {

    private static final String TAG = AlertDialogActivity.class.getSimpleName();
    /**
     * The caller must store the NotificationResult parcelable under this key; handleNotification
     * reads only this key from the extras.
     */
    public static String extraObj = "obj";
    public static final String notifyRoomJid = "notify_room_jid";
    public static final String notifyRoomName = "notify_room_name";
    public static final String notifyThreadId = "notify_thread_id";
    public static final String notifyPostId = "notify_post_id";
    public static final String notifyTaskId = "notify_task_id";
    /**
     * Event category for every click tracked in handleNotification; the action and label passed
     * with it vary by notification type.
     */
    public static final String pushClick = "push_click";

    /**
     * Set in onCreate before handleNotification runs, so every launcher and builder below receives
     * this activity as its context.
     */
    private Activity activity;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        // Runs immediately and ends in finish(), so this screen never stays up after dispatching.
        handleNotification();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Calls equals on result.type, so a null type throws inside the try and lands in the catch. A
     * missing extras bundle likewise throws from getExtras().getParcelable. The finally block
     * guarantees finish() whichever branch runs or throws.
     */
    private void handleNotification() {
        try {

            NotificationResult result = (NotificationResult) getIntent().getExtras().getParcelable(AlertDialogActivity.extraObj);
            if (result != null) {
                // Feedback code for the push SDK. It stays 0 for webview, blank, schinfo,
                // livechat, qa, question, one2one and unknown types, so those send no feedback.
                int what = 0;
                if (result.type.equals("def")) {
                    new BangActivity.BangActivityLauncher(activity, result).launch();
                    what = 90001;
                    // The label is the id, with the task id appended after a double underscore
                    // when positive: id "123" with taskId 7 gives "123__7", and taskId 0 leaves
                    // "123".
                    String serverID = result.id;
                    if (result.taskId > 0) {
                        serverID = serverID + "__" + result.taskId;
                    }
                    // The action depends on which of the two fixed phrases the title contains,
                    // checked in order, so a title holding both is logged under the first. A null
                    // title throws here, after the launch has already happened.
                    if (result.title.contains("收藏的帖子")) {
                        this.trackEvent(pushClick, "thread_收藏", serverID);
                    } else if (result.title.contains("参与的帖子")) {
                        this.trackEvent(pushClick, "thread_参与", serverID);
                    } else {
                        this.trackEvent(pushClick, "thread", serverID);
                    }
                } else if (result.type.equals("digest")) {
                    new BangActivity.BangActivityLauncher(activity, result).launch();
                    what = 90009;
                    this.trackEvent(pushClick, result.type, result.title);
                } else if (result.type.equals("message")) {
                    new BangActivity.BangActivityLauncher(activity, result).launch();
                    what = 90003;
                    this.trackEvent(pushClick, result.type, "");
                } else if (result.type.equals("comm")) {
                    new BangActivity.BangActivityLauncher(activity, result).launch();
                    what = 90002;
                    // Builds the same id and task-id label as the def branch, but titles matching
                    // neither phrase are logged as thread_reply instead of thread.
                    String clickID = result.id;
                    if (result.taskId > 0) {
                        clickID = clickID + "__" + result.taskId;
                    }

                    if (result.title.contains("收藏的帖子")) {
                        this.trackEvent(pushClick, "thread_收藏", clickID);
                    } else if (result.title.contains("参与的帖子")) {
                        this.trackEvent(pushClick, "thread_参与", clickID);
                    } else {
                        this.trackEvent(pushClick, "thread_reply", clickID);
                    }
                } else if (result.type.equals("zhishi")) {
                    openKnowledge(result);
                    what = 90004;
                    // When the title is empty, the url serves as both action and label; otherwise
                    // the title serves as both.
                    this.trackEvent(pushClick, TextUtils.isEmpty(result.title) ? result.url : result.title, TextUtils.isEmpty(result.title) ? result.url : result.title);
                } else if (result.type.equals("webview")) {
                    new BangActivity.BangActivityLauncher(activity, result).launch();
                    // Unlike the id-based branches, the label here is built from the url, again
                    // suffixed with __ and the task id when that is positive.
                    String clickID = result.url;
                    if (result.taskId > 0) {
                        clickID = clickID + "__" + result.taskId;
                    }
                    this.trackEvent(pushClick, result.type, clickID);
                } else if (result.type.equals("groupchat")) {
                    new BangActivity.BangActivityLauncher(activity, result).launch();
                    this.trackEvent(pushClick, result.type, "");
                    what = 90006;
                } else if (result.type.equals("chatnotice")) {
                    openChatNotice(result);
                    this.trackEvent(pushClick, result.type, "");
                    what = 90008;
                } else if (result.type.equals("school_resume")) {
                    openSchoolResume(result);
                    this.trackEvent(pushClick, result.type, result.url);
                    what = 90010;
                } else if (result.type.equals("school_reply")) {
                    this.openSchoolReply(result);
                    what = 90011;
                    this.trackEvent(pushClick, result.type, result.url);
                } else if (result.type.equals("news")) {
                    this.openNewsDetails(result);
                    what = 90012;
                    this.trackEvent(pushClick, result.type, result.id);
                } else if ("blank".equals(result.type) || "schinfo".equals(result.type) || "livechat".equals(result.type)) {
                    new BangActivity.BangActivityLauncher(activity, result).launch();
                    this.trackEvent(pushClick, result.type, result.id);
                } else if ("qa".equals(result.type)) {
                    new BangActivity.BangActivityLauncher(activity, result).launch();
                } else if ("question".equals(result.type)) {
                    new BangActivity.BangActivityLauncher(activity, result).launch();
                } else if ("one2one".equals(result.type)) {
                    new BangActivity.BangActivityLauncher(activity, result).launch();
                } else {
                    new BangActivity.BangActivityLauncher(activity, result).launch();
                }

                //get透传分析
                if (what > 0 && result.gtContentId != null && result.gtMessageId != null) {
                    PushManager.getInstance().sendFeedbackMessage(this, result.gtContentId, result.gtMessageId, what);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    /**
     * Opens the news detail screen for result.newsId with a fresh 32-character random alphanumeric
     * token, flagged as coming from a notification. Any exception is printed and swallowed, so
     * handleNotification still tracks the click and finishes.
     */
    private void openNewsDetails(NotificationResult result) {
        try {
            if (result != null && !TextUtils.isEmpty(result.type) && result.type.equals("news")) {
                String mCallMD5 = CommonUtil.randomAlphanumeric(32);
                new SchoolNewsDetailsActivity.SchoolNewsDetailsLauncher(activity, result.newsId, mCallMD5).setFromNotification(true)
                        .launch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens result.url in the browser only when four conditions hold: the notification uid is
     * non-empty, it equals the current user's uid, isYoukeUser is false, and SchoolMsgActivity is
     * not showing. Otherwise nothing launches, but the caller still tracks the click. A null
     * current user throws and is swallowed here.
     */
    private void openSchoolReply(NotificationResult result) {
        try {
            if (result != null && !TextUtils.isEmpty(result.type) && !TextUtils.isEmpty(result.uid) && result.type.equals("school_reply") && result.uid.equals(BangApplication.getInstance().getCurrentUser().uid) && !AppPreferences.getInstance(this).isYoukeUser()) {
                if (!SchoolMsgActivity.isShowing) {
                    new BrowserActivity.BrowserIntentBuilder(activity, result.url).launch();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same uid, isYoukeUser and isShowing gates as openSchoolReply, but starts
     * SchoolMsgActivity instead of a browser.
     */
    private void openSchoolResume(NotificationResult result) {
        try {
            if (result != null && !TextUtils.isEmpty(result.type) && !TextUtils.isEmpty(result.uid) && result.type.equals("school_resume") && result.uid.equals(BangApplication.getInstance().getCurrentUser().uid) && !AppPreferences.getInstance(this).isYoukeUser()) {
                if (!SchoolMsgActivity.isShowing) {
                    SchoolMsgActivity.start(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens result.url in the knowledge browser, marked as launched from a notification;
     * exceptions are swallowed.
     */
    void openKnowledge(NotificationResult result) {
        try {
            if (result != null && !TextUtils.isEmpty(result.type) && result.type.equals("zhishi")) {
                new BrowserKnowledgeActivity.KnowledgeIntentBuilder(activity, result.url).setFromNotification(true).launch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries JzbUrlJump.tryJump first and falls back to the in-app browser only when that returns
     * false. The title defaults to a single space when empty. The share label is share-Webview-
     * plus the id, so id "55" gives "share-Webview-55".
     */
    void openWebview(NotificationResult result) {
        try {
            if (result != null && !TextUtils.isEmpty(result.type) && result.type.equals("webview")) {
                String title = TextUtils.isEmpty(result.title) ? " " : result.title;
                String ga = "share-Webview-" + result.id;
                if (!JzbUrlJump.tryJump(this, result.url)) {
                    new BrowserActivity.BrowserIntentBuilder(this, result.url).setTitle(title).setGaShareLabel(ga).setNotification(true).setCanNav(false).setClose(false).launch();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts GroupMsgActivity with a plain intent that carries nothing from the notification.
     */
    void openChatNotice(NotificationResult result) {
        try {
            if (result != null && !TextUtils.isEmpty(result.type) && result.type.equals("chatnotice")) {
                startActivity(new Intent(this, GroupMsgActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

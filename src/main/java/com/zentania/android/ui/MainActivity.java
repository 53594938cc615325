/*
 * Old home screen, marked @Deprecated. It builds the home view, starts crash reporting, takes the
 * unread tracker and sends the user's grade when preferences report it unsent. It then routes
 * notification intents by the action extra: the groups action opens group chat, digest opens the
 * picked push list, and any other value may open a single chat and/or a thread post. Whether
 * unread counts are cleared depends on the route and on handledByIntent. onNewIntent runs the same
 * routing for later intents.
 */
package com.zentania.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.ChoicenessPushActivity;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.chat.GroupActivity;
import com.weltario.bang.chat.service.UnreadTracker;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AppPreferences;
import com.zentania.android.home.HomeMVPView;
import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.util.AcraReportSender;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.Logger;

@Deprecated
public class MainActivity extends BaseActivity {

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Taken from application interactors in initServices. handleIntent uses it, so services start
     * before intent routing.
     */
    private UnreadTracker chatService;

    /**
     * Set when the groups, chat or thread route ran. If it is false after routing, the unread
     * tracker is cleared.
     */
    private boolean handledByIntent;


    private HomeMVPView homeView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //页面
        setContentView(R.layout.activity_main);
        // The view is created first, but loading starts only after services, the user check and
        // intent routing, at the final setHasOptionsMenu(true).
        homeView = new HomeMVPView(new ActivityHost(this), getWindow().getDecorView());
        //优先初始化 数据/服务
        initServices();
        //检测用户数据
        checkUser();
        //---> handle intent
        handleIntent();
        //----> beginLoadData
        homeView.getPresenter().setHasOptionsMenu(true);

    }




    private void initServices() {
        // Crash reporting is initialised on the application object.
        AcraReportSender.initCrashlytics(BangApplication.getInstance());//crashlytics
        chatService = BangApplication.getInstance().getInteractors().unreadTracker;
    }


    private void checkUser(){
        final AppPreferences appPreferences = BangApplication.getInstance().getPreferences();
        // Keyed by the current user's uid; sendGrade runs whenever preferences report the grade as
        // unsent for that uid.
        if(!appPreferences.isSendGrade(appPreferences.getUser().uid)){
            BangApplication.getInstance().sendGrade();
        }
    }

    public static final String ACTION_EXTRA= "action";
    public static final String GROUPS_ACTION ="com.weltario.bang.app.GroupsActivity";
    private void handleIntent(){
        final Intent intent = getIntent();
        if (intent != null) {
            final String action = intent.getStringExtra(ACTION_EXTRA);
            // A missing or empty action does nothing at all, including the fallback clear below.
            if (!TextUtils.isEmpty(action)) {
                if (GROUPS_ACTION.equals(action)) {
                    // 打开"帮聊天群"通知
                    new GroupActivity.GroupActivityIntent(this, false).launch();
                    // Group notifications clear all unread counts and mark the intent as handled.
                    chatService.clearAll();
                    handledByIntent = true;
                } else if ("digest".equals(action)) {
                    // 打开"精选推送"通知
                    new ChoicenessPushActivity.IntentFactory(this).launch();
                } else {
                    // 打开单聊天窗口
                    final String roomJid = intent.getStringExtra("notify_room_jid");
                    final String roomName = intent.getStringExtra("notify_room_name");
                    // Both the room id and the room name must be non-empty for the chat to open.
                    if (!TextUtils.isEmpty(roomJid) && !TextUtils.isEmpty(roomName)) {
                        new ChatActivity.ChatParams(this, roomJid).launch();
                        chatService.clearAll();
                        handledByIntent = true;
                    }
                    //来自 消息中心的 跳转 新事情评论
                    final long threadId = getIntent().getLongExtra("notify_thread_id", -1);
                    final long postId = getIntent().getLongExtra("notify_post_id",-1);
                    final int taskId = getIntent().getIntExtra("notify_task_id",-1);
                    // All three extras default to -1, so a thread opens only when every id was
                    // supplied. This check is independent of the chat check above, so one Intent
                    // can open both.
                    if (threadId != -1 && postId != -1 && taskId != -1){
                        new ThreadActivity.ThreadIntentBuilder(this,threadId)
                                .setPostId(postId)
                                .setTaskId(taskId)
                                .setFromNotification(true)
                                .launch();
                        handledByIntent = true;
                    }

                }
                // Example: action digest does not touch handledByIntent, so when the flag is false
                // here the unread tracker is cleared.
                if (!handledByIntent) {
                    BangApplication.getInstance()
                            .getInteractors()
                            .unreadTracker
                            .clearAll();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first because handleIntent reads everything through getIntent().
        setIntent(intent);
        Logger.verbose(TAG,"onNewIntent------>"+intent);
        handleIntent();
    }


}

/*
 * Group chat screen that hands almost all behaviour to a ChatPresenter attached to a DynamicView
 * over the window's decor view. Saved state, new intents and activity results are forwarded to
 * that presenter. On a back press the presenter may intercept first; otherwise the application is
 * notified and the activity finishes. A static flag records whether the screen sits between
 * onResume and onPause, and analytics sessions are paired in the same two callbacks. ChatParams
 * builds and parses the launch intent, which carries a room JID, a type code and an optional
 * course parameter.
 */
package com.weltario.bang.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.chat.service.ChatHelper;
import com.zentania.android.chat.component.ChatPresenter;
import com.zentania.android.course.CourseParam;
import com.zentania.android.dynamic.DynamicView;
import com.zentania.android.dynamic.DynamicViewContract;
import com.zentania.android.mvp.ActivityHost;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.log.Logger;

/**
 * 群聊页面
 */
public class ChatActivity extends SwipeBackActivity {

    private static final String tag = ChatActivity.class.getSimpleName();
    private boolean ready;

    /**
     * True only between onResume and onPause. Because it is volatile, a read from another thread
     * sees the latest write.
     */
    public static volatile boolean isForeground = false;

    private DynamicViewContract dynamicComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dynamic);
        ActivityHost act = new ActivityHost(this);
        this.dynamicComponent = new DynamicView(act, getWindow().getDecorView());
        // The presenter must be attached before the next line, which reaches it through
        // getPresenter() to restore state.
        this.dynamicComponent.setPresenter(new ChatPresenter(act, dynamicComponent));
        this.dynamicComponent.getPresenter().onRestoreState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls return this one instead of the
        // original launch intent.
        setIntent(intent);

        if (this.dynamicComponent != null) {
            this.dynamicComponent.getPresenter().onNewIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.debug(tag, "ChatActivity ====> onDestroy");
        super.onDestroy();
    }


    private boolean isBackHandled() {
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike onNewIntent there is no null check here, so this depends on onCreate having built
        // the component.
        this.dynamicComponent.getPresenter().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key. Otherwise the application is notified and finish()
            // is called, and the event still goes on to super.
            if (this.dynamicComponent.getPresenter().shouldInterceptBack()) {
                return true;
            } else {
                BangApplication.onActivityExit();
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the chat for a room JID using TYPE_ROOM. createIntent may turn a numeric id into a
     * group JID.
     */
    public static final void start(Context context, String roomJId) {
        new ChatParams(context, ChatParams.TYPE_ROOM, roomJId).launch();
    }

    public static class ChatParams extends BaseActivity.IntentLauncher {
        public static final int TYPE_CHAT = 1;
        public static final int TYPE_COURSE = 2;
        public static final int TYPE_ROOM = 3;

        public String roomJid;

        public CourseParam courseParam;

        /**
         * Stays TYPE_CHAT when the two-argument constructor is used.
         */
        public int type = TYPE_CHAT;

        public ChatParams(Context ctx, String roomJid) {
            super(ctx);
            this.roomJid = roomJid;
        }

        public ChatParams(Context ctx, int type, String jid) {
            super(ctx);
            this.type = type;
            // Any type other than the three constants leaves both roomJid and courseParam null.
            switch (type) {
                case TYPE_CHAT:
                    this.roomJid = jid;
                    break;
                case TYPE_COURSE:
                    // Only an all-digit string becomes a course id. For example "42" gives course
                    // 42, while "c42" or "" leaves courseParam null.
                    if (!TextUtils.isEmpty(jid) && TextUtils.isDigitsOnly(jid)) {
                        this.courseParam = new CourseParam(Integer.parseInt(jid), false);
                    }
                    break;
                case TYPE_ROOM:
                    this.roomJid = jid;
                    break;
            }
        }

        public ChatParams(Context ctx, CourseParam param) {
            super(ctx);
            this.type = TYPE_COURSE;
            this.courseParam = param;
        }

        /**
         * Needs a non-null courseParam; the assert only checks this when assertions are enabled.
         * It returns this so calls can be chained.
         */
        public ChatParams setCourseFlag(boolean autoJoin) {
            assert this.courseParam != null;
            this.courseParam.flag = true;
            return this;
        }

        public static ChatParams fromIntent(Context ctx, Intent intent) {
            // When the type is TYPE_COURSE and no "course" parcel exists, a course is built from
            // the "id" extra, which defaults to 0. An empty JID then selects the course
            // constructor, which forces TYPE_COURSE. A non-empty JID uses the typed constructor
            // instead and drops that course. For example type 2 with JID "15" parses course 15
            // from the JID.
            CourseParam param = intent.getParcelableExtra("course");
            String jid = intent.getStringExtra("com.weltario.bang.extra.text_roomJId");
            int type = intent.getIntExtra("type", TYPE_CHAT);
            if (type == TYPE_COURSE && param == null) {
                param = new CourseParam();
                param.courseId = intent.getIntExtra("id", 0);
            }

            return TextUtils.isEmpty(jid) ? new ChatParams(ctx, param) : new ChatParams(ctx, type, jid);
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, ChatActivity.class);
            // The field itself is overwritten with the group JID built from the trimmed digits, so
            // roomJid keeps the converted value after this call.
            if (!TextUtils.isEmpty(roomJid) && roomJid.matches("\\d+")) {
                roomJid = ChatHelper.toGroupJid(roomJid.trim());
            }
            intent.putExtra("com.weltario.bang.extra.text_roomJId", roomJid);
            intent.putExtra("type", type);
            if (null != courseParam) {
                intent.putExtra("course", courseParam);
            }
            return intent;
        }
    }

}

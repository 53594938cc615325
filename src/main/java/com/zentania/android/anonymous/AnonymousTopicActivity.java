/*
 * Shows an anonymous topic screen, opened by the route anon_topic/:id or by an intent built with
 * TopicIntentBuilder. On creation the activity builds its AnonymousTopicView around the content
 * view, passes it the launch intent and starts a refresh. Push and tab events from EventBus are
 * only stored. Each resume delivers them to the presenter half a second later and then clears
 * them, while a USER_CHANGE event turns the options menu on at once.
 */
package com.zentania.android.anonymous;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.anonymous.topic.AnonymousTopicView;
import com.zentania.android.anonymous.topic.IAnonymousTopicView;
import com.zentania.android.event.MainEvent;
import com.zentania.android.model.TabEvent;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The id path segment is parsed as an int, the same type as the "id" extra that createIntent
 * writes.
 */
@com.github.mzule.activityrouter.annotation.Router(value = "anon_topic/:id", intParams = "id")
public class AnonymousTopicActivity extends SwipeBackActivity<IAnonymousTopicView> {

    /**
     * Screen name passed to trackScreen in onCreate.
     */
    public static final String PAGE_TITLE = "真心话话题页";

    /**
     * These events wait here until dispatchPendingEvents runs. A newer event replaces an
     * undelivered one, so only the latest of each kind reaches the presenter.
     */
    protected PushEvent pushEvent;
    protected TabEvent tabEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_anonymous_topic);

        setStatusBarStyle(true);

        initContext();
        // This runs after initContext, so the presenter exists when the screen is tracked.
        trackScreen(PAGE_TITLE);
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new AnonymousTopicView(mvpContext, contentView);
        // The intent is handed over only when the view supplies a presenter, but refreshing starts
        // either way.
        if (presenter.getPresenter() != null) {
            presenter.getPresenter()
                    .handleIntent(getIntent());
        }
        presenter.setRefreshing(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event) {
        pushEvent = event;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainEvent event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
            case USER_CHANGE:
                if (presenter == null || presenter.getPresenter() == null) {
                    return;
                }
                presenter.getPresenter().setHasOptionsMenu(true);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabEvent event) {
        tabEvent = event;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contentView != null) {
            // Delivery runs 500 ms after each resume rather than inside onResume, and only when a
            // content view exists.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchPendingEvents();
                }
            }, 500);
        }
    }

    protected void dispatchPendingEvents() {
        if (presenter != null && presenter.getPresenter() != null) {
            if (pushEvent != null) {
                presenter.getPresenter().onPushEvent(pushEvent);
            }
            if (tabEvent != null) {
                presenter.getPresenter().onTabEvent(tabEvent);
            }
        }
        // Both fields are cleared even when there is no presenter, so events held at that moment
        // are dropped, not retried.
        pushEvent = null;
        tabEvent = null;
    }

    public static class TopicIntentBuilder extends BaseActivity.IntentLauncher {

        private int topicId;
        private String title;
        private int color;

        public TopicIntentBuilder(Context context, int topicId) {
            super(context);
            this.topicId = topicId;
            if (!TextUtils.isEmpty(title) && title.startsWith("#") && title.endsWith("#")) {
                title = title.substring(1, title.length() - 1);
            }
        }

        public TopicIntentBuilder setTitle(String title) {
            this.title = title;
            // Surrounding hash marks are stripped: "#love#" becomes "love" and "##" becomes empty.
            // A lone "#" stays as is because of the length check.
            if (!TextUtils.isEmpty(title) && title.length() > 1 && title.startsWith("#") && title.endsWith("#")) {
                this.title = title.substring(1, title.length() - 1);
            }
            return this;
        }

        public TopicIntentBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        @Override
        public Intent createIntent() {
            // Unset values go in as they stand: title is null unless setTitle was called, and
            // color is 0 unless setColor was called.
            Intent intent = new Intent(context, AnonymousTopicActivity.class);
            intent.putExtra("id", topicId);
            intent.putExtra("title", title);
            intent.putExtra("color", color);
            return intent;
        }
    }

}

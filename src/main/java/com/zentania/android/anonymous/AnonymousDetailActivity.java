/*
 * Shows the detail screen for one anonymous post, opened either by the router path with long
 * params id and replyid or by an intent from DetailIntentBuilder carrying the same extras.
 * onCreate reads the extras. A positive id builds the presenter, hands it the id and reply id as
 * its range and starts a refresh. Any other id shows a toast and finishes. EventBus push events of
 * type ASYNUSER_EVENT and tab events of type 10090, both delivered on the main thread, start a
 * fresh refresh.
 */
package com.zentania.android.anonymous;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.anonymous.detail.AnonDetailView;
import com.zentania.android.anonymous.detail.AnonymousDetailView;
import com.zentania.android.model.TabEvent;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@com.github.mzule.activityrouter.annotation.Router(value = "anon_detail/:id", longParams = {"id", "replyid"})
public class AnonymousDetailActivity extends SwipeBackActivity<AnonDetailView> implements ParamKeys {

    private long detailId;
    private long replyId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anonymous_detail);
        setStatusBarStyle(true);
        // readIntentExtras must run first because initContext reads detailId and replyId.
        if (readIntentExtras()) {
            initContext();
            AnalyticsHelper.trackScreen("真心话详情页");
        } else {
            Toast.makeText(this, R.string.tips_open_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onStop() {
        // presenter is only set when the id was valid, so this depends on initContext having run.
        AnalyticsHelper.trackEvent("真心话", "翻页", presenter.getPresenter().getPageCount()+"页");
        super.onStop();
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new AnonymousDetailView(mvpContext, getWindow().getDecorView());
        // The range must be set before setRefreshing, which starts the load.
        presenter.getPresenter().setRange(detailId, replyId);
        presenter.setRefreshing(true);
    }

    private boolean readIntentExtras() {
        detailId = getIntent().getLongExtra("id", 0L);
        // A missing replyid yields 0, the same value DetailIntentBuilder sends when setReplyId is
        // never called.
        replyId = getIntent().getLongExtra("replyid", 0);

        // A missing id defaults to 0, so this returns false and onCreate aborts.
        return detailId > 0;

    }

    @Override
    public void onBackPressed() {
        // While the photo viewer is open, back only hides it and keeps the activity.
        if(presenter.isPhotoViewerVisible())
            presenter.setPhotoViewerVisible(false);
        else
            super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event){
        if(event.getType() == PushEvent.EventType.ASYNUSER_EVENT){
            presenter.setRefreshing(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabEvent event){
        switch(event.getEventType()){
            case 10090:
                presenter.setRefreshing(true);
                break;
        }
    }

    // Builds the launch intent with the same extra keys that readIntentExtras reads.
    public static class DetailIntentBuilder extends BaseActivity.IntentLauncher{
        private long detailId;
        private long replyId;

        public DetailIntentBuilder(Context context, long detailId) {
            super(context);
            this.detailId = detailId;
        }

        public DetailIntentBuilder setReplyId(long replyId) {
            this.replyId = replyId;
            return this;
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, AnonymousDetailActivity.class);
            intent.putExtra("id", detailId);
            intent.putExtra("replyid", replyId);
            return intent;
        }
    }
}

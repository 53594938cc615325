/*
 * Shows a question-and-answer detail screen for the numeric question id in the launching intent,
 * reachable through the router path qa_detail/:id. onCreate validates the id, builds the detail
 * view and presenter in initContext(), registers with EventBus and tracks the screen. An invalid
 * id leaves the screen with no presenter and no event registration. EventBus events either refresh
 * the presenter, deferred while the screen is not resumed, or forward a finished-order push to it.
 */
package com.zentania.android.qa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.github.mzule.activityrouter.annotation.Router;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.event.MainEvent;
import com.zentania.android.qa.detail.QADetailDelegate;
import com.zentania.android.qa.detail.QADetailView;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(value = "qa_detail/:id", stringParams = "id")
public class QADetailActivity extends SwipeBackActivity<QADetailDelegate> {


    /**
     * Tracking category, also used by the answer screen.
     */
    public static final String EVENT_CATEGORY = "学堂_问答";
    public static final String EVENT_ACTION_DETAIL = "详情页操作";
    public static final String EVENT_ACTION_SHARE = "分享";

    QADetailIntentBuilder params;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_detail);

        if (loadParams()) {
            initContext();

            // The check keeps this object from being registered twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBusHelper.register(this);
            }

            trackScreen("问答_问答详情页_" + params.id);
            trackEvent(EVENT_CATEGORY, "打开详情页", "问题_" + params.id);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private boolean loadParams() {
        params = QADetailIntentBuilder.fromIntent(this, getIntent());
        // Valid ids are non-empty, contain only digits after trimming, and are above zero: " 12 "
        // passes as 12, "0" fails, and "a1" fails before any parsing.
        return !(params == null || TextUtils.isEmpty(params.id) || !TextUtils.isDigitsOnly(params.id.trim()))
                && Integer.parseInt(params.id.trim()) > 0;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainEvent mainEvent) {
        // While not resumed, the refresh is only flagged through pendingRefresh.
        if (resumed) {
            presenter.getPresenter().refresh();
        } else {
            pendingRefresh = true;
        }
    }

    @Subscribe
    public void onEvent(PushEvent event) {
        // Only finished-order pushes are forwarded, together with the push text.
        if (event.getType() == PushEvent.EventType.QA_ORDER_FINISH) {
            presenter.getPresenter().onUserClick(event.getText());
        }
    }


    @Override
    protected void refresh(boolean firstRefresh) {
        presenter.getPresenter().refresh();
    }

    @Override
    protected void initContext() {
        super.initContext();
        // The view is built over the window's decor view; params must already be loaded, since
        // they are passed on before the first refresh.
        presenter = new QADetailView(mvpContext, getWindow().getDecorView());
        presenter.getPresenter().onFilterSelected(params);
        presenter.getPresenter().refresh();

    }

    public static class QADetailIntentBuilder extends BaseActivity.IntentLauncher {
        public final String id;

        public QADetailIntentBuilder(Context context, String id) {
            super(context);
            this.id = id;
        }

        @Override
        public Intent createIntent() {
            Intent intent = null;
            // Returns null when the id is empty or not all digits. The stored extra is trimmed, so
            // " 42 " is sent as "42".
            if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id.trim())) {
                intent = new Intent(context, QADetailActivity.class);
                intent.putExtra("id", id.trim());
            }
            return intent;
        }

        public static QADetailIntentBuilder fromIntent(Context context,
                                                       Intent intent) {
            // Returns null for a null intent; a missing extra gives a builder whose id is null,
            // which loadParams() rejects.
            return intent != null ? new QADetailIntentBuilder(context,
                    intent.getStringExtra("id")) : null;
        }
    }

}

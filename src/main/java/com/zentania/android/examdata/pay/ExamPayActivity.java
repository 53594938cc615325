/*
 * Hosts the exam purchase screen: it inflates the layout and builds the view, which creates its
 * own presenter. It then hands the launch intent to that presenter and starts loading. It closes
 * itself when a purchase-success push event arrives, and the nested builder makes the launch
 * intent that carries the exam id.
 */
package com.zentania.android.examdata.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.daldaza.SwipeBackActivity;
import com.daldaza.BaseActivity.IntentLauncher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExamPayActivity extends SwipeBackActivity<ExamPayMvpView> {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_pay);
        initContext();
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new ExamPayView(mvpContext, contentView);
        // Must run before setHasOptionsMenu, which checks the exam id read here and finishes the
        // screen if it is not positive.
        presenter.getPresenter().readExtras(getIntent());
        presenter.getPresenter().setHasOptionsMenu(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent pushEvent) {
        if (pushEvent.getType() == PushEvent.EventType.EXAM_BUY_SUCCESS) {
            finish();
        }
    }

    public static class ExamPayIntentBuilder extends IntentLauncher {

        public long examId;
        public ExamPayIntentBuilder(Context context, long examId) {
            super(context);
            this.examId = examId;
        }

        @Override
        public Intent createIntent() {

            Intent i = new Intent(context, ExamPayActivity.class);
            i.putExtra("id", examId);
            return i;
        }
    }
}

/*
 * Shows the purchase records for one order, which the router reaches at paper_orderlist/:id.
 * onCreate checks the id extra first. With an id, it builds a PurchaseRecordView, passes the id to
 * its presenter's setExamId and loads; without one, it shows an open-failed toast and closes.
 * PaidListIntentBuilder writes the same "id" key.
 */
package com.zentania.android.examdata;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.github.mzule.activityrouter.annotation.Router;
import com.daldaza.SwipeBackActivity;
import com.daldaza.BaseActivity.IntentLauncher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(value = "paper_orderlist/:id", stringParams = {"id"})
public class ExamDataPaidListActivity extends SwipeBackActivity<ExamDataListView2> implements ParamKeys {

    private String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_data_paid_list);
        if (hasOrderId()) {
            initContext();
        } else {
            Toast.makeText(this, R.string.tips_open_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new PurchaseRecordView(mvpContext, getWindow().getDecorView());
        presenter.getPresenter().setExamId(orderId);
        presenter.loadData(true);
    }

    private boolean hasOrderId() {
        // Also stores the id in orderId, which initContext needs, so this must run before
        // initContext; null and empty both count as missing.
        orderId = getIntent().getStringExtra("id");
        return !TextUtils.isEmpty(orderId);
    }

    public static class PaidListIntentBuilder extends IntentLauncher {

        private String orderId;

        public PaidListIntentBuilder(Context context, String orderId) {
            super(context);
            this.orderId = orderId;
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, ExamDataPaidListActivity.class);
            intent.putExtra("id", orderId);
            return intent;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event) {
        // Only EXAM_MARK_SUCCESS events are handled, and they pass the event's timestamp to
        // setExamId.
        if (event.getType() == PushEvent.EventType.EXAM_MARK_SUCCESS) {
            presenter.getPresenter().setExamId(event.getTimestamp());
        }
    }
}

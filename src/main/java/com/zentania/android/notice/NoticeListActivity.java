/*
 * Screen that shows the notice list for the one type passed in its launch intent. onCreate sets
 * the recycler layout and then runs initContext, which builds the view; that view creates its own
 * presenter. initContext then hands the type to the presenter and shows the list as refreshing.
 * NoticeListIntentBuilder writes the "type" extra that initContext reads.
 */
package com.zentania.android.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.zentania.android.notice.noticelist.NoticeListView;
import com.zentania.android.notice.noticelist.NoticeListViewImpl;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

public class NoticeListActivity extends SwipeBackActivity<NoticeListView> implements ParamKeys {
    public static final String SECRET_TYPE = "secret";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view_list);
        initContext();
    }
    @Override
    protected void initContext() {
        super.initContext();

        presenter = new NoticeListViewImpl(mvpContext, getWindow().getDecorView());
        String type = getIntent().getStringExtra("type");
        // Only the "secret" type changes the status bar style and switches the title bar to the
        // anonymous colors. The extra must be present, since equals is called on it.
        if(type.equals(SECRET_TYPE)) {
            setStatusBarStyle(true);
            presenter.applyAnonymousTheme();
        }
        presenter.getPresenter().setType(type);
        presenter.setRefreshing(true);
    }
    public static class NoticeListIntentBuilder extends BaseActivity.IntentLauncher {
        String type;
        public NoticeListIntentBuilder(Context context, String type) {
            super(context);
            this.type = type;
        }
        @Override
        public Intent createIntent() {
            // The extra key must stay the same as the "type" key read in initContext.
            Intent intent = new Intent(context, NoticeListActivity.class);
            intent.putExtra("type", type);
            return intent;
        }
    }

}

/*
 * Lists the members who follow a school whose id, a String, arrives in the id extra. initContext
 * builds the member view, rebuilds the intent builder from getIntent(), hands it to the presenter
 * as its listener and starts loading. With no Intent it only logs a warning.
 */
package com.zentania.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.zentania.android.component.SchoolFollowMemberComponent;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;
import com.evnera.develop.log.DebugLog;

public class SchoolFollowMemberActivity extends SwipeBackActivity<SchoolFollowMemberComponent.SchoolFollowMemberViewContract> implements ParamKeys {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_follow_member);
        initContext();
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new SchoolFollowMemberComponent.SchoolFollowMemberView(mvpContext,getWindow().getDecorView());
        SchoolFollowMemberIntentBuilder builder = SchoolFollowMemberIntentBuilder.fromIntent(this,getIntent());
        // builder is null only for a null Intent. A missing extra still yields a builder, with a
        // null schoolId, because getStringExtra returns null in that case.
        if (builder != null) {
            presenter.getPresenter().setListener(builder);
            presenter.setRefreshing(true);
        } else {
            DebugLog.warn("school id is null");
        }
    }


    public static final class SchoolFollowMemberIntentBuilder extends BaseActivity.IntentLauncher{
        /**
         * Unlike the int ids in the other builders here, this id is a String and can be null.
         */
        public String schoolId;

        public SchoolFollowMemberIntentBuilder(Context context, String schoolId) {
            super(context);
            this.schoolId = schoolId;
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, SchoolFollowMemberActivity.class);
            intent.putExtra("id",schoolId);
            return intent;
        }

        public static SchoolFollowMemberIntentBuilder fromIntent(Context context,Intent intent){
            // Reads the same id key that createIntent writes.
            return intent != null ? new SchoolFollowMemberIntentBuilder(context,intent.getStringExtra("id")):null;
        }

    }
}

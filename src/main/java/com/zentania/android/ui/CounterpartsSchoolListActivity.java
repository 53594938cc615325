/*
 * Opens the list of counterpart middle schools for the school id carried in its Intent.
 * initContext builds the school view, rebuilds the intent builder from getIntent(), hands it to
 * the presenter and starts a refresh. With no Intent it only logs a warning and loads nothing. The
 * builder writes and reads the id and an optional type under the keys id and type.
 */
package com.zentania.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.zentania.android.component.CounterpartsSchool;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;
import com.evnera.develop.log.DebugLog;

public class CounterpartsSchoolListActivity extends SwipeBackActivity<CounterpartsSchool.SchoolView> implements ParamKeys {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counterparts_school);
        trackScreen("对口中学");
        // Runs after setContentView, so the decor view given to the school view holds this layout.
        initContext();
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new CounterpartsSchool.SchoolViewImpl(mvpContext, getWindow().getDecorView());
        CounterpartsSchoolListIntentBuilder builder = CounterpartsSchoolListIntentBuilder.fromIntent(this,getIntent());
        // builder is null only when getIntent() returned null.
        if(builder != null) {
            presenter.getPresenter().setIntentBuilder(builder);
            presenter.setRefreshing(true);
        }else {
            DebugLog.warn("school id is null");
        }
    }


    public static final class CounterpartsSchoolListIntentBuilder extends BaseActivity.IntentLauncher{
        public int schoolId;
        public int type;
        public CounterpartsSchoolListIntentBuilder(Context context, int schoolId) {
            super(context);
            this.schoolId = schoolId;
        }

        /**
         * Returns this so calls can be chained.
         */
        public CounterpartsSchoolListIntentBuilder setType(int type){
            this.type = type;
            return this ;
        }
        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context,CounterpartsSchoolListActivity.class);
            intent.putExtra("id",schoolId);
            // A type of 0 or less is left out. fromIntent reads a missing type as 0, so both cases
            // come back as 0.
            if (type > 0){
                intent.putExtra("type",type);
            }
            return intent;
        }

        public static CounterpartsSchoolListIntentBuilder fromIntent(Context context,Intent intent){
            CounterpartsSchoolListIntentBuilder intentBuilder = null;
            if (intent != null){
                intentBuilder = new CounterpartsSchoolListIntentBuilder(context,
                        intent.getIntExtra("id", 0));
                intentBuilder.type = intent.getIntExtra("type",0);
            }
            return intentBuilder;
        }
    }


}

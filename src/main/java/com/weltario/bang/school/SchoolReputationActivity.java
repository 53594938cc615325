/*
 * Shows the reviews for one school and keeps them current through the event bus. onCreate reads
 * the school id and loadNew flag and builds the reputation view for that school. It asks the
 * presenter to reload, then registers for events. A committed review resets the sort tab, and an
 * ASYNUSER_EVENT refreshes the list. Activity results are always forwarded to the view.
 */
package com.weltario.bang.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.school.album.SchoolReputation;
import com.zentania.android.event.EventBusHelper;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 口碑点评
 */
public class SchoolReputationActivity extends SwipeBackActivity {

    private int schoolId;
    private SchoolReputation.ReputationView reputationView ;
    /**
     * From the "loadNew" extra; false unless the launcher's setLoadNew sets it.
     */
    private boolean loadNew ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_reputation);

        if (readIntentExtras()) {
            reputationView = new SchoolReputation.ReputationViewImpl(this, getWindow().getDecorView(),schoolId);
            reputationView.getPresenter().reloadAfterSwitch(loadNew);
            // Registration happens only after the view exists, so events always find
            // reputationView set.
            EventBusHelper.register(this);

            trackScreen("口碑点评_" + schoolId);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, of any code, goes to the view.
        reputationView.onActivityResult(requestCode, resultCode, data);
    }

    private boolean readIntentExtras() {
        Intent extras = getIntent();
        schoolId = extras.getIntExtra("schoolId", 0);
        loadNew =  extras.getBooleanExtra("loadNew", false);
        // Any non-zero id passes, so negative ids are accepted as well.
        return schoolId != 0;


    }

    /**
     * No thread mode is given, so EventBus delivers on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(PushEvent event) {
        switch (event.getType()){
            // Other PushEvent types fall through and are ignored.
            case REVIEW_COMMIT_SUCCESS:
                reputationView.getPresenter().resetSortTab();
                break;
            case ASYNUSER_EVENT:
                reputationView.getPresenter().refresh();
                break;
        }

    }

    /**
     * Writes "schoolId" and "loadNew", the keys readIntentExtras reads.
     */
    public static class SchoolReputationLauncher extends BaseActivity.IntentLauncher {
        private int schoolId;
        private boolean loadNew;

        public SchoolReputationLauncher(Context context, int schoolId) {
            super(context);
            this.schoolId = schoolId;
        }
        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, SchoolReputationActivity.class);
            intent.putExtra("schoolId", schoolId);
            intent.putExtra("loadNew", loadNew);

            return intent;
        }

        /**
         * Returns this for chaining after the constructor.
         */
        public  SchoolReputationLauncher setLoadNew(boolean loadNew) {
            this.loadNew = loadNew;
            return this;
        }
    }

}

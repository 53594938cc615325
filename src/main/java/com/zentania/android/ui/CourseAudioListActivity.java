/*
 * Shows the audio course list: onCreate sets the layout, builds the list view in initContext and
 * starts a refresh, then records the page view under PAGE_TITLE.
 */
package com.zentania.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.R;
import com.zentania.android.component.CourseAudioListComponent;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

public class CourseAudioListActivity extends SwipeBackActivity<CourseAudioListComponent.CourseAudioView> {

    private static final String PAGE_TITLE = "音阅台列表页";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycourse_list);
        initContext();
        trackScreen(PAGE_TITLE);
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new CourseAudioListComponent.CourseAudioView(mvpContext,getWindow().getDecorView());
        // Loading starts as soon as the view exists; no arguments are taken from the Intent.
        presenter.setRefreshing(true);
    }

    /**
     * Produces an Intent with no extras.
     */
    public static class CourseAudioListIntentBuilder extends BaseActivity.IntentLauncher{
        public CourseAudioListIntentBuilder(Context context) {
            super(context);
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context,CourseAudioListActivity.class);
            return intent;
        }
    }

}

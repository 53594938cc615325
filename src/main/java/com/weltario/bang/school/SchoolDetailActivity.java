/*
 * Opens the school home page as a generic dynamic view. The content comes from a loader keyed by
 * school id. initContext builds the view and loader and links them, before the saved state is
 * passed to the presenter. The launcher writes the id into the intent and can rebuild itself from
 * one.
 */
package com.weltario.bang.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.R;
import com.zentania.android.base.DynamicBaseView;
import com.zentania.android.dynamic.DynamicViewContract;
import com.zentania.android.school.detail.SchoolDetailLoader;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

/**
 * 校园生活 首页
 */
public class SchoolDetailActivity extends SwipeBackActivity<DynamicViewContract> {
    /**
     * Constant screen name; not used inside this class.
     */
    public static final String TITLE = "学校_43";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        // Must run after setContentView and before onRestoreState, because it creates the
        // presenter that the next line uses.
        initContext();
        // On a first launch savedInstanceState is null and is passed on as is.
        presenter.getPresenter().onRestoreState(savedInstanceState);
    }

    @Override
    protected void initContext() {
        super.initContext();

        // The view is created first, then the loader is built around it, then attached back as its
        // presenter, which makes the two refer to each other.
        presenter = new DynamicBaseView(mvpContext, contentView);

        SchoolDetailLoader loadView = new SchoolDetailLoader(mvpContext, presenter);
        presenter.setPresenter(loadView);
    }




    public static final class SchoolDetailLauncher extends BaseActivity.IntentLauncher {
        public int id;

        public SchoolDetailLauncher(Context context, int id) {
            super(context);
            this.id = id;
        }

        /**
         * Gives null for a null intent, or an id that is missing or 0 and below. Otherwise it
         * gives a launcher for that id.
         */
        public static SchoolDetailLauncher fromIntent(Context context, Intent intent) {
            if (intent == null) {
                return null;
            }

            int id = intent.getIntExtra("id", 0);
            if (id > 0) {
                return new SchoolDetailLauncher(context, id);
            } else {
                return null;
            }
        }

        /**
         * Gives null when id is 0 or below, so callers must check the result before starting it.
         */
        @Override
        public Intent createIntent() {
            Intent intent = null;

            if (id > 0) {
                intent = new Intent(context, SchoolDetailActivity.class);
                intent.putExtra("id", id);
            }

            return intent;
        }
    }
}

/*
 * Hosts the screen for writing a new post. CreateIntentBuilder passes an optional topic id and
 * name; initContext shows the name in CreateAnonymousView and gives the id to its presenter. Focus
 * changes on the window switch the view's keyboard state. Successful results for request codes
 * 2012 and 2013 are forwarded to the presenter, and all other results are dropped.
 */
package com.zentania.android.anonymous;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.zentania.android.anonymous.createAnonymous.CreateAnonymousView;
import com.zentania.android.anonymous.createAnonymous.CreateAnonymousViewContract;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

/**
 * 发表真心话
 */
public class CreateAnonymousActivity extends SwipeBackActivity<CreateAnonymousViewContract> implements ParamKeys {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_anonymous);

        setStatusBarStyle(true);

        initContext();
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new CreateAnonymousView(mvpContext, getWindow()
                .getDecorView());
        // When the builder was given no topic name, this passes null to setTopic.
        presenter.setTopic(getIntent().getStringExtra("topicName"));
        // A missing topicId extra is read as 0, the same value the builder sends when no id was
        // set.
        presenter.getPresenter()
                .setTopicId(getIntent().getIntExtra("topicId", 0));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The keyboard is marked shown while the window has focus and hidden when it loses focus.
        // This relies on presenter having been created in onCreate.
        presenter.setKeyboardShown(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and any other request codes never reach the presenter, although super
        // still receives every result.
        if (requestCode == 2012 || requestCode == 2013) {
            if (resultCode == RESULT_OK) {
                presenter.getPresenter()
                        .onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public static class CreateIntentBuilder extends BaseActivity.IntentLauncher {

        private int topicId;
        private String topicName;

        public CreateIntentBuilder(Context context) {
            super(context);
        }

        public CreateIntentBuilder setTopicId(int topicId) {
            this.topicId = topicId;
            return this;
        }

        public CreateIntentBuilder setTopicName(String topicName) {
            this.topicName = topicName;
            return this;
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, CreateAnonymousActivity.class);
            // The extra keys "topicId" and "topicName" must match the ones read in initContext.
            // An unset topicId is sent as 0.
            intent.putExtra("topicId", topicId);
            intent.putExtra("topicName", topicName);
            return intent;
        }
    }

}

package com.zentania.android.qa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.R;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

/**
 * The expert answers a question with a voice recording (ExpertAnswerComponent's screen). The
 * question id and where the screen was opened from arrive in the intent.
 */
public class ExpertAnswerActivity extends SwipeBackActivity<ExpertAnswerComponent.AnswerViewContract> {

    public static class ExpertAnswerIntentBuilder extends BaseActivity.IntentLauncher {
        public String id;
        /**
         * "NOTIFICATION" when opened from a push; the answer then leads on to the expert's questions.
         */
        public String source;

        public ExpertAnswerIntentBuilder(Context context, String id) {
            super(context);
            this.id = id;
        }

        public ExpertAnswerIntentBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, ExpertAnswerActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("source", source);
            return intent;
        }

        public static ExpertAnswerIntentBuilder fromIntent(Context context, Intent intent) {
            ExpertAnswerIntentBuilder builder = new ExpertAnswerIntentBuilder(context, intent.getStringExtra("id"));
            builder.source = intent.getStringExtra("source");
            return builder;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_answer);
        initContext();
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new ExpertAnswerComponent.AnswerView(mvpContext, getWindow().getDecorView());
        presenter.getPresenter().setParams(ExpertAnswerIntentBuilder.fromIntent(this, getIntent()));
        presenter.getPresenter().setHasOptionsMenu(true);
    }

    @Override
    public void onBackPressed() {
        // The presenter asks before a recorded answer is thrown away, and finishes the screen itself.
        if (presenter == null || !presenter.getPresenter().confirmExit()) {
            super.onBackPressed();
        }
    }
}

/*
 * Shows the exam data introduction screen and records that the current user has seen it.
 * initContext builds an ExamIntroduceView and shows its jump button only when the showButton extra
 * is true. It then appends the user's uid to a JSON array kept in AppPreferences and logs the
 * screen view.
 */
package com.zentania.android.examdata;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.util.AppPreferences;
import com.daldaza.SwipeBackActivity;
import com.daldaza.BaseActivity.IntentLauncher;

import org.json.JSONArray;
import org.json.JSONException;

public class ExamIntroduceActivity extends SwipeBackActivity<ExamIntroView> implements ParamKeys {

    public static class IntroduceIntentBuilder extends IntentLauncher {
        private boolean showButton;
        private String type;

        public IntroduceIntentBuilder(Context context, boolean showButton, String type) {
            super(context);
            this.showButton = showButton;
            this.type = type;
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, ExamIntroduceActivity.class);
            intent.putExtra("showButton", showButton);
            intent.putExtra("type", type);
            return intent;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_first_introduce);
        initContext();
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new ExamIntroduceView(mvpContext, getWindow().getDecorView());
        boolean showButton = getIntent().getBooleanExtra("showButton", false);
        // ExamIntroduceView.showProgress toggles the jump button's visibility, not a progress
        // indicator; a missing extra hides the button.
        presenter.showProgress(showButton);
        presenter.getPresenter().setHasOptionsMenu(true);
        // 标记试题引导已显示
        AppPreferences preferences = AppPreferences.getInstance(self);
        String show = preferences.getExamDataIntroduceShow();
        // An empty preference starts a new array; otherwise the stored array is parsed and
        // extended. The uid is appended on every launch, so it can appear more than once, and if
        // parsing fails nothing is saved.
        if (TextUtils.isEmpty(show)) {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(preferences.getUser().uid);
            preferences.setExamDataIntroduceShow(jsonArray.toString());
        } else {
            try {
                JSONArray jsonArray = new JSONArray(show);
                jsonArray.put(preferences.getUser().uid);
                preferences.setExamDataIntroduceShow(jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        trackScreen("试题资料介绍页");
    }
}

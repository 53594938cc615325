/*
 * Hosts a single fragment chosen by the page name in the launch intent, under a title bar that
 * shows the same name. ReplaceIntentBuilder writes the "id" and "name" extras that onCreate reads
 * back, so both sides must agree on those keys. onCreate builds the fragment, swaps it into the
 * R.id.fragment container and then sets up the title.
 */
package com.weltario.bang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

public class ActivityReplaceFragment extends SwipeBackActivity implements ParamKeys {

    public static final String NEWS_LIST_TITLE = "新闻列表";
    private Fragment contentFragment;
    private String pageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_history_activity);

        long id = getIntent().getLongExtra("id", 0L);
        pageName = getIntent().getStringExtra("name");

        // Only the news list title maps to a fragment here; the intent's id is forwarded to
        // NewsFragment under "id", where it becomes the presenter's last id.
        if (pageName.equals(NEWS_LIST_TITLE)) {
            contentFragment = new NewsFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("id", id);
            contentFragment.setArguments(bundle);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.replace(R.id.fragment, contentFragment);
        beginTransaction.commit();
        // Runs after pageName is assigned, because initTitle shows pageName as the title text.
        initTitle();
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleTextAndIcon(pageName, 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
    }


    public static class ReplaceIntentBuilder extends BaseActivity.IntentLauncher {
        private String pageName;
        public long newsId;

        public ReplaceIntentBuilder withNewsId(long newsId) {
            this.newsId = newsId;
            return this;
        }

        public ReplaceIntentBuilder(final Context context, String pageName) {
            super(context);
            this.pageName = pageName;
        }

        /**
         * Creates Intent from given data
         */
        @Override
        public Intent createIntent() {
            // Returns null when pageName is null or empty, so a nameless page gets no intent;
            // newsId stays 0 unless withNewsId is called first.
            Intent intent = null;
            if (!TextUtils.isEmpty(pageName)) {
                intent = new Intent(this.context, ActivityReplaceFragment.class);
                intent.putExtra("id", newsId);
                intent.putExtra("name", pageName);
            }
            return intent;
        }
    }


}

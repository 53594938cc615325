/*
 * Shows a user's liked content in two swipeable tabs, threads and posts, with a tab indicator
 * bound to the pager. initViews reads the uid from the "uid" intent extra before it sets the pager
 * adapter, and each tab fragment gets that uid in its arguments bundle.
 */
package com.weltario.bang.mycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.weltario.bang.R;
import com.daldaza.SwipeBackActivity;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 他的点赞
 */

public class PersonalPraiseActivity extends SwipeBackActivity {

    private ViewPager pager;
    private TabPageIndicator indicator;
    protected String userId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycenter);

        initTitle();
        initViews();
        trackScreen("个人主页_点赞");
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleAndIcon(R.string.personal_home_thread_title, 0);
        appTitle.setRightVisible(false);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
    }

    private void initViews() {
        userId = getIntent().getStringExtra("uid");
        pager = (ViewPager) this.findViewById(R.id.pager);
        indicator = (TabPageIndicator) this.findViewById(R.id.indicator);

        // Tab fragments come from TabPagerAdapter through the support fragment manager, and the
        // indicator takes its tab titles from getPageTitle.
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        indicator.setViewPager(pager);
        // The listener's callbacks are empty, so changing pages triggers nothing further here.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public static Intent createIntent(Context context, String uid) {
        Intent intent = new Intent(context, PersonalPraiseActivity.class);
        intent.putExtra("uid", uid);
        return intent;
    }

    public static void start(Context context, String uid) {
        Intent intent = createIntent(context, uid);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * As an inner class it reads the activity's userId each time getItem builds a fragment. The
     * tab count comes from titleIds, so the pager only asks for positions 0 and 1.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {

        private int[] titleIds = {R.string.thread, R.string.post};
        private Context appContext = getApplication();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new bundle per fragment keeps the two tabs from sharing one arguments object.
            Bundle bundle = new Bundle();
            bundle.putString("uid", userId);
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new PraisedThreadFragment();
                    fragment.setArguments(bundle);
                    break;
                case 1:
                    fragment = new PraisedPostFragment();
                    fragment.setArguments(bundle);
                    break;
                // Positions other than 0 and 1 return null; getCount keeps the pager from asking
                // for them.
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titleIds.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the thread string and position 1 the post string, both loaded
            // through the application context.
            return appContext.getResources().getString(titleIds[position]);
        }
    }
}

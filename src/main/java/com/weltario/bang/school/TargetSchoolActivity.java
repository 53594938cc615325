/*
 * Shows a two-page list of schools with a segment tab bar kept in step with a ViewPager, plus back
 * and search buttons. The launching intent carries the starting page index and a filterArea flag.
 * onCreate reads both before building the views, because the pager adapter takes the flag and the
 * pager and tabs both start at the index. Page 0 holds FollowedSchoolFragment and page 1 holds
 * FilterSchoolFragment, which receives the flag as its nearby-filter argument. IntentBuilder
 * writes these extras, and page switches and searches are reported through trackEvent.
 */
package com.weltario.bang.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.weltario.bang.R;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zentania.android.ui.search.SearchActivity;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

public class TargetSchoolActivity extends SwipeBackActivity {
	/**
	 * A self-reference used by the anonymous listeners and the inner pager adapter to reach the
	 * activity.
	 */
	private TargetSchoolActivity activity;
	private ImageView backButton;
    private ImageView searchButton;
    private SegmentTabLayout tabLayout;
	private ViewPager viewPager;

	private int initialIndex;
    private boolean filterArea;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_target_school);
		this.activity = this;
		// Must run before initViews, which uses both values to build the adapter and choose the
		// starting page.
		this.readIntentExtras();
		this.initViews();
		this.bindListeners();
		this.trackScreen("学校list");
	}
	
	private void readIntentExtras() {
		// Without extras, the activity starts on page 0 with no area filter.
		this.initialIndex = getIntent().getIntExtra("index", 0);
        this.filterArea = getIntent().getBooleanExtra("filterArea", false);
	}

	private void initViews() {
		this.backButton = (ImageView) findViewById(R.id.appBackDir);
        this.searchButton = (ImageView) findViewById(R.id.searchBtn);
        this.tabLayout = (SegmentTabLayout) findViewById(R.id.tabContainer);
		this.viewPager = (ViewPager) findViewById(R.id.pageContainer);
		this.viewPager.setAdapter(new TabPagerAdapter(this.getSupportFragmentManager(), this.filterArea));
		// ViewPager clamps an index outside 0..1 to its nearest page.
		this.viewPager.setCurrentItem(this.initialIndex);
        // The title order must match the adapter positions: the followed list first and all
        // schools second.
        this.tabLayout.setTabData(new String[]{this.activity.getString(R.string.target_school_tab_text_concern),
                this.activity.getString(R.string.target_school_tab_text_all)});
        this.tabLayout.setCurrentTab(this.initialIndex);
	}

	private void bindListeners() {
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SearchActivity.SearchIntentBuilder(activity)
                        .setType(SearchActivity.SearchType.SCHOOL)
                        .setCategory2("学校_43")
                        .launch();
                trackEvent("学校_43", "学校list", "搜索");
            }
        });
		// Tab taps move the pager, and page changes move the tab back, so either control keeps the
		// other in step.
		this.tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int index) {
                viewPager.setCurrentItem(index);
			}

			@Override
			public void onTabReselect(int index) {
			}
		});
		this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				tabLayout.setCurrentTab(position);
                // Position 0 is reported as the followed list, and any other position as all
                // schools.
                if (position == 0) {
                    trackEvent("学校_43", "学校list", "我的关注");
                } else {
                    trackEvent("学校_43", "学校list", "全部学校");
                }
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Builds the launch intent for this activity; fields left unset keep index 0 and filterArea
	 * false.
	 */
	public static class IntentBuilder extends BaseActivity.IntentLauncher {
		private int index = 0;
        private boolean filterArea = false;

		public IntentBuilder(Context context) {
			super(context);
		}

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, TargetSchoolActivity.class);
            intent.putExtra("index", this.index);
            intent.putExtra("filterArea", this.filterArea);
            return intent;
        }

        public IntentBuilder setIndex(int index) {
            this.index = index;
            return this;
        }

        /**
         * This forces page 1, because the flag only reaches FilterSchoolFragment on that page. A
         * later setIndex call overrides this.
         */
        public IntentBuilder setFilterArea(boolean filterArea) {
            this.filterArea = filterArea;
            this.index = 1;
            return this;
        }
	}

	/**
	 * Supplies the two pages and their titles. FragmentPagerAdapter calls getItem only when no
	 * fragment yet exists for a position, so the flag is fixed when page 1 is first built.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {
        private int[] tabTitles = {R.string.target_school_tab_text_concern, R.string.target_school_tab_text_all};
        private boolean filterArea;

		public TabPagerAdapter(FragmentManager fm, boolean filterArea) {
			super(fm);
            this.filterArea = filterArea;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Only positions 0 and 1 produce a fragment; any other returns null, but getCount
			// keeps requests within that range.
			switch (position) {
				case 0: // 我关注的
					fragment = new FollowedSchoolFragment();
					break;
				case 1: // 全部学校
					fragment = new FilterSchoolFragment();
                    Bundle fragmentArgs = new Bundle();
                    // This key must match the one FilterSchoolFragment reads in onActivityCreated.
                    fragmentArgs.putBoolean("filter2Nearby", this.filterArea);
                    fragment.setArguments(fragmentArgs);
					break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			// The page count is the length of the title array, which is 2.
			return this.tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return activity.getText(this.tabTitles[position]);
		}
	}
}

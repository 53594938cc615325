/*
 * Two-tab pager of a user's friend relations. Tab 0 is a FriendListFragment and tab 1 a
 * FollowFriendFragment, and each gets the "id" extra as its "uid" argument. createIntent packs the
 * starting tab and the user id. initViews reads them back, attaches the pager adapter and selects
 * the starting tab on both the pager and the indicator. onCreate sets the content view first,
 * because initViews looks up the pager and indicator in it.
 */
package com.weltario.bang.mycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.daldaza.SwipeBackActivity;
import com.viewpagerindicator.TabPageIndicator;

public class MyFriendShipActivity extends SwipeBackActivity {


    private TabPageIndicator indicator;
    private ViewPager pager;

    /**
     * Must be read before the pager adapter is set, because getItem copies it into each fragment's
     * arguments. A missing extra gives null.
     */
    private String userId;
    /**
     * Starting tab, 0 when the extra is absent. Only 0 and 1 match a page.
     */
    private int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycenter);
        initTitle();
        initViews();
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleTextAndIcon(getString(R.string.friend_relation), 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
        // The title text is prepared but then hidden.
        appTitle.setTitleVisible(false);
    }

    private void initViews() {
        index = getIntent().getIntExtra("index", 0);
        userId = getIntent().getStringExtra("id");
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FriendShipPagerAdapter(getSupportFragmentManager()));
        pager.setCurrentItem(index);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // setViewPager links the indicator to the pager so later swipes and tab taps stay in step.
        // The pager already holds the start tab, and it is also set on the indicator.
        indicator.setViewPager(pager);
        indicator.setCurrentItem(index);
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


    /**
     * A FragmentStatePagerAdapter can destroy pages it is not showing and later ask getItem again,
     * so each call builds a new fragment with new arguments.
     */
    class FriendShipPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Title resources in tab order. Their length fixes the page count at 2, and getPageTitle
		 * indexes this array directly.
		 */
		public int titles[] = new int[] { R.string.friend, R.string.fans };

		private Context context;

		public FriendShipPagerAdapter(FragmentManager fm) {
			super(fm);
			// Titles are looked up through the application context rather than the hosting
			// activity.
			this.context = BangApplication.getInstance();
		}

		@Override
		public Fragment getItem(int index) {
			Fragment fragment = null;
            Bundle args = new Bundle();
            args.putString("uid", userId);
            switch (index) {
                case 0:
                    fragment = new FriendListFragment();
                    fragment.setArguments(args);
                    break;
                case 1:
                    fragment = new FollowFriendFragment();
                    fragment.setArguments(args);
                    break;
                // Positions other than 0 and 1 fall through and return null; getCount keeps the
                // pager to those two.
                default:
                    break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return context.getResources().getText(titles[position]);
		}
	}

    public static void start(Context context, int index, final String id) {
        Intent intent = createIntent(context, index, id);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * index selects the starting tab; id is the user whose relations the fragments receive as
     * "uid".
     */
    public static Intent createIntent(Context context, int index, final String id) {
        Intent intent = new Intent(context, MyFriendShipActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("id", id);
        return intent;
    }


}

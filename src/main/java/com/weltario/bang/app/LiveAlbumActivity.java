/*
 * Shows two tabs in a ViewPager, each a ChatFragment whose arguments carry "type" 0 or 1, with tab
 * titles taken from string resources. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy. While registered, the listed PushEvent types call notifyDataSetChanged
 * on the pager adapter. Because getItemPosition returns POSITION_NONE, each such event rebuilds
 * both fragments. The selected tab index is kept in the static currentPage.
 */
package com.weltario.bang.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.fragment.ChatFragment;
import com.zentania.android.event.EventBusHelper;
import com.daldaza.SwipeBackActivity;
import com.viewpagerindicator.TabPageIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveAlbumActivity extends SwipeBackActivity {
    private ViewPager pager;
    private TabPageIndicator tabIndicator;
    private AlbumPagerAdapter pagerAdapter;
    /**
     * Static, so it is shared by every instance and outlives this activity. It is updated whenever
     * a tab is selected.
     */
    public static int currentPage = 0;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_mycenter);
        initTitle();
        EventBusHelper.register(this);
        initViews();
    }

    private void initViews(){
        pager = (ViewPager) findViewById(R.id.pager);

        pagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        tabIndicator.setViewPager(pager);
        // The listener is set on the indicator, not on the pager, because the indicator takes over
        // the pager's page events and passes them on to this listener.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    class AlbumPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The order of these ids sets both the tab count and the tab titles, and it must match the
         * type cases in getItem.
         */
        public int[] titleResIds = new int[] { R.string.video_album_group,
                R.string.picture_album_group };
        /**
         * Application context, used only to resolve the tab titles.
         */
        private Context context = BangApplication.getInstance();

        public AlbumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            Fragment fragment = null;
            ChatFragment chatFragment = null;

            Bundle bundle = new Bundle();
            // Position 0 creates a fragment of type 0 and position 1 one of type 1. Any other
            // position returns null.
            switch (arg0) {
                case 0:
                	bundle.putInt("type", 0);
                	
                	chatFragment = new ChatFragment();
                	chatFragment.setArguments(bundle);
					fragment = chatFragment;
					break;
                case 1:
                	bundle.putInt("type", 1);
                	
                	chatFragment = new ChatFragment();
                	chatFragment.setArguments(bundle);
					fragment = chatFragment;
					break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titleResIds.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing fragment as gone, so
            // notifyDataSetChanged recreates them with fresh data.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return context.getResources().getText(titleResIds[position]);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushEvent event){
        // All five listed event types have the same effect: both tabs are rebuilt. Any other type
        // is ignored.
        switch (event.getType()){
            case WX_PAY_SUCCESS://微信支付成功
            case ALI_PAY_SUCCESS://支付宝支付成功
            case USER_INGOT_CHANGE_EVENT://积分变化了
            case ROOMMEMBER_QUITE_EVENT:
                pagerAdapter.notifyDataSetChanged();
                break;
            case APPLY_JOIN_GROUP:
                pagerAdapter.notifyDataSetChanged();
                break;
        }
    }


    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleTextAndIcon("直播群推荐", 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
    }

    public static void start(Context context) {
        Intent intent = createIntent(context);
        if (intent != null) context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate, so events stop reaching this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds an explicit intent for this screen with no extras.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LiveAlbumActivity.class);
        return intent;
    }
}

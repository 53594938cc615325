package com.weltario.bang.app;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.weltario.bang.R;
import com.daldaza.SwipeBackActivity;

/**
 * Screen of the area bangs ("地区帮"): hosts {@link ZoneBangFragment} under the title bar. Opened from
 * the "go" header of the city bang list (CityHeaderBangFragment).
 */
public class ZoneBangActivity extends SwipeBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_history_activity);
        // Added once; after a re-creation the fragment manager restores it.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment, new ZoneBangFragment());
            transaction.commit();
        }
        initTitle();
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleTextAndIcon(getString(R.string.zone_bang_title), 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
    }
}

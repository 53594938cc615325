/*
 * Puts HotThreadFragment, built with a null argument, into R.id.fragment under a title bar reading
 * 热帖 in the frame text color, and reports the screen as 热帖.
 */
package com.weltario.bang.app;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.daldaza.SwipeBackActivity;

/**
 * 热帖: the hot threads of the find grid, shown by HotThreadFragment.
 */
public class HotThreadActivity extends SwipeBackActivity implements ParamKeys {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_thread);
        // Only on first creation; after a re-creation the fragment manager restores the fragment,
        // and replacing it again would discard that copy.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment, HotThreadFragment.newInstance(null));
            ft.commit();
        }
        initTitle();
        trackScreen("热帖");
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleTextAndIcon("热帖", 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
    }
}

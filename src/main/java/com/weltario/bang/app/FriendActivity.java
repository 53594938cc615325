/*
 * Hosts the friend screen: after the swipe-back base setup it inflates the friend layout and
 * titles the bar with the friend string and no icon.
 */
package com.weltario.bang.app;

import android.os.Bundle;

import com.weltario.bang.R;
import com.daldaza.SwipeBackActivity;

public class FriendActivity extends SwipeBackActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        initTitle();
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleAndIcon(R.string.friend, 0);
    }
}

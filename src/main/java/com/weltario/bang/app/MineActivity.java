/*
 * Shows the personal-centre layout and implements MineFragment's PhotoViewHost, handing the
 * fragment the AnimationPhotoView found in that layout through getPhotoView.
 */
package com.weltario.bang.app;

import android.os.Bundle;

import com.weltario.bang.R;
import com.weltario.bang.home.MineFragment;
import com.daldaza.SwipeBackActivity;
import com.daldaza.widget.photo.AnimationPhotoView;

public class MineActivity extends SwipeBackActivity implements MineFragment.PhotoViewHost {
    private AnimationPhotoView photoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);

        initTitle();

        photoView = (AnimationPhotoView) findViewById (R.id.expandedImage);
    }

    @Override
    public void initTitle() {
        super.initTitle();

        appTitle.setTitleAndIcon(R.string.tab_mine, 0);
    }

    @Override
    public AnimationPhotoView getPhotoView() {
        // Returns null until onCreate has looked the view up.
        return photoView;
    }
}

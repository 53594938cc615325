/*
 * Holds the image display options for advertise header rows, built from the hosting activity once
 * a context is set.
 */
package com.zentania.android.home.community;

import android.content.Context;

import com.weltario.bang.R;
import com.zentania.android.recyclerview.advertise_pro.AdvertiseViewItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;

public class AdvertiseHeaderHolder extends AdvertiseViewItem {
    public DisplayImageOptions displayOptions;

    /**
     * The context must be a BaseActivity, or the cast throws ClassCastException. The same drawable
     * is passed for all three drawable arguments.
     */
    @Override
    public void setContext(Context context) {
        super.setContext(context);

        displayOptions = ((BaseActivity) context)
                .buildDisplayOptions(
                        R.drawable.bang_icon_viewflow_big,
                        R.drawable.bang_icon_viewflow_big,
                        R.drawable.bang_icon_viewflow_big)
                .build();
    }

}

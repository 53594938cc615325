/*
 * Acts as the presenter for advertise rows: the holder reads the listener and title from it and,
 * through asAdapter, which returns this object, the imageOptions it keeps as a RecyclerConfig.
 */
package com.zentania.android.recyclerview.advertise_pro;

import android.content.Context;

import com.weltario.bang.R;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.daldaza.BaseActivity;

public class AdvertiseViewItem extends RecyclerConfig implements AdvertiseView {

    /**
     * Starts as an empty string so the analytics label is non-null until setTitle is called.
     */
    private String title = "";

    @Override
    public RecyclerConfig asAdapter() {
        return this;
    }

    public OnAdvertiseClickListener listener;

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // Options are built only for a BaseActivity; for other contexts imageOptions keeps
        // whatever RecyclerConfig holds.
        if (context instanceof BaseActivity) {
            imageOptions = ((BaseActivity)context).buildDisplayOptions(
                    R.drawable.img_classroom_loading2,
                    R.drawable.img_classroom_loading2,
                    R.drawable.img_classroom_loading2).build();
        }
    }

    @Override
    public OnAdvertiseClickListener getListener() {
        return listener;
    }

    @Override
    public void setListener(OnAdvertiseClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }
}

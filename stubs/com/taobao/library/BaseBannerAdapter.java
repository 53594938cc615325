package com.taobao.library;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for VerticalBannerView's BaseBannerAdapter (not served): makes and fills the banner's item views. */
public abstract class BaseBannerAdapter<T> {
    private final List<T> data;

    public BaseBannerAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(VerticalBannerView parent);

    public abstract void setItem(View view, T data);
}

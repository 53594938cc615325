/*
 * Supplies the rows of a vertically scrolling banner. getView inflates an item_banner_vertical
 * row, and the banner view then calls setItem to fill that row from one BannerVerticalMode.
 */
package com.zentania.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weltario.bang.R;
import com.zentania.android.model.BannerVerticalMode;
import com.taobao.library.VerticalBannerView;

import java.util.List;

public class BannerVerticalAdapter extends com.taobao.library.BaseBannerAdapter<BannerVerticalMode> {

    public BannerVerticalAdapter(List<BannerVerticalMode> list, Context context) {
        super(list);
    }

    @Override
    public View getView(VerticalBannerView parentView) {

        return LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_banner_vertical, null);
    }

    @Override
    public void setItem(View item, BannerVerticalMode bannerMode) {

        // The row layout must contain title and summary TextViews; the summary shows the model's
        // detail field.
        TextView txTitle = (TextView) item.findViewById(R.id.title);
        TextView txSummary = (TextView) item.findViewById(R.id.summary);
        txTitle.setText(bannerMode.title);
        txSummary.setText(bannerMode.detail);
    }

}

/*
 * Row holder for one ranked school: bindItem casts the item data to RankInfo and shows its
 * realRank, logo, name and rank change. The sign of rankChange picks one of three styles. Each
 * branch sets text, color and icon visibility, so a recycled row never keeps the previous row's
 * look.
 */
package com.zentania.android.home.schoolfeedmvp;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.pojo.SchoolConcernRankResult;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 最受关注学校榜的一行
 */
public class SchoolConcernRankHolder extends ItemViewHolder<SchoolFeedViewConfig> {

    /**
     * Takes the next shared view-type number when the class loads, so it differs from the other
     * holders using the counter.
     */
    public static final int TYPE_CONCERN_RANK = DataAdapter.nextViewType++;

    @BindView(R.id.concernRank)
    TextView concernRank;

    @BindView(R.id.schoolIcon)
    ImageView schoolIcon;

    @BindView(R.id.schoolName)
    TextView schoolName;

    @BindView(R.id.rankChange)
    TextView rankChange;

    @BindView(R.id.rankStatus)
    ImageView rankStatus;

    public SchoolConcernRankHolder(View itemView, SchoolFeedViewConfig config) {
        super(itemView, config);
        ButterKnife.bind(this, itemView);
        // bindListeners is also called from bindItem, so listeners are set again on every bind.
        bindListeners();
    }

    public static SchoolConcernRankHolder create(LayoutInflater layoutInflater, ViewGroup parent,
                                                 SchoolFeedViewConfig config) {
        View layout = layoutInflater.inflate(R.layout.layout_item_school_concern,
                parent, false);
        return new SchoolConcernRankHolder(layout, config);
    }

    @Override
    public void bindItem(int position, ListItem listItem) {
        super.bindItem(position, listItem);

        bindListeners();
        // The item's data must be a RankInfo; any other type throws ClassCastException.
        SchoolConcernRankResult.RankInfo info = (SchoolConcernRankResult.RankInfo) listItem.getData();

        // realRank is shown, not rank.
        concernRank.setText(String.valueOf(info.realRank));

        ImageLoader.getInstance().displayImage(info.logo,
                schoolIcon,
                presenter.rankAvatarOptions);

        schoolName.setText(info.name);

        // Positive change shows a red count with the up icon; for example, 4 shows "4".
        if (info.rankChange > 0) {
            rankChange.setTextColor(Color.parseColor("#FF3F3F"));
            rankChange.setText(String.valueOf(info.rankChange));
            rankStatus.setVisibility(View.VISIBLE);
            rankStatus.setImageResource(R.drawable.icon_rank_up);
        } else if (info.rankChange < 0) {
            // Negative change shows a green count with the down icon, as an absolute value, so -3
            // shows "3".
            rankChange.setTextColor(Color.parseColor("#22AC38"));
            rankChange.setText(String.valueOf(Math.abs(info.rankChange)));
            rankStatus.setVisibility(View.VISIBLE);
            rankStatus.setImageResource(R.drawable.icon_rank_down);
        } else {
            // No change means grey color, empty text and the icon removed from the layout.
            rankChange.setTextColor(Color.parseColor("#D4D4D4"));
            rankChange.setText("");
            rankStatus.setVisibility(View.GONE);
        }

    }
}

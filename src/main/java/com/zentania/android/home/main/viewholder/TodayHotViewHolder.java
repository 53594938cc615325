/*
 * Shows one "today hot" entry as a title and a category. Taps on the whole row and on the category
 * go to config.hotClickListener as title and type clicks.
 */
package com.zentania.android.home.main.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.zentania.android.base.holder.HolderConfig;
import com.zentania.android.home.main.HomeItem;
import com.zentania.android.home.model.HotTodayResult;
import com.zentania.android.recyclerview.BaseViewHolder;

public class TodayHotViewHolder extends BaseViewHolder<HomeItem, HolderConfig> {
    @BindView(R.id.hot_title)
    TextView hotTitle;
    @BindView(R.id.hot_type)
    TextView hotType;
    @BindView(R.id.discuss_count)
    TextView discussCount;
    @BindView(R.id.praise_count)
    TextView praiseCount;

    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.list_item_today_hot, parent, false);
    }

    /**
     * Both methods receive the HotInfo of the item bound at the time of the tap.
     */
    public interface HotClickListener {
        void onTitleClick(HotTodayResult.HotInfo info);
        void onTypeClick(HotTodayResult.HotInfo info);
    }

    public TodayHotViewHolder(View itemView, HolderConfig config) {
        super(itemView, config);
        ButterKnife.bind(this, itemView);
        // Listeners are set once here and read data when tapped, so a reused holder reports
        // whatever item was bound last. Before the first bind data is null and taps are ignored.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null && TodayHotViewHolder.this.config != null && TodayHotViewHolder.this.config.hotClickListener != null) {
                    TodayHotViewHolder.this.config.hotClickListener.onTitleClick(data.getTodayHotData());
                }
            }
        });
        // The category view has its own listener, so a tap on it calls onTypeClick rather than
        // onTitleClick.
        hotType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null && TodayHotViewHolder.this.config != null && TodayHotViewHolder.this.config.hotClickListener != null) {
                    TodayHotViewHolder.this.config.hotClickListener.onTypeClick(data.getTodayHotData());
                }
            }
        });
    }

    @Override
    public void bindData(HomeItem item) {
        super.bindData(item);
        // Only the title and category text are set from the HotInfo.
        HotTodayResult.HotInfo info = this.data.getTodayHotData();
        hotTitle.setText(info.title);
        hotType.setText(info.category);
    }
}

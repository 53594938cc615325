/*
 * Shows a column card for college-entrance news from the list of CollegeEntranceInfo carried by a
 * HomeItem. The first entry supplies the icon, the name and the column's click target. The first
 * two entries supply two headline titles, and each title opens its entry's cpath in the browser.
 * An optional listener taken from the holder config decides whether the red "new" flag shows, and
 * it is told when the column is clicked. All click listeners are recreated on each bind and
 * capture that bind's list, so a recycled holder always acts on its latest data.
 */
package com.zentania.android.home.main.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity.BrowserIntentBuilder;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.DensityUtil;
import com.zentania.android.base.holder.HolderConfig;
import com.zentania.android.home.main.HomeItem;
import com.zentania.android.home.model.CollegeEntranceResult.CollegeEntranceInfo;
import com.zentania.android.recyclerview.BaseViewHolder;
import com.zentania.android.ui.CollegeEEIActivity.CollegeEEIIntentBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollegeEntranceHolder extends BaseViewHolder<HomeItem, HolderConfig> {

    @BindView(R.id.column_icon)
    ImageView icon;
    @BindView(R.id.column_name)
    TextView name;
    @BindView(R.id.new_flag)
    ImageView newFlag;
    @BindView(R.id.column_layout)
    LinearLayout columnLayout;
    @BindView(R.id.intro_title_one)
    TextView title1;
    @BindView(R.id.intro_title_two)
    TextView title2;

    /**
     * An implementation is supplied through the holder config. On each bind, isNewItem is asked
     * about the first entry only, and onItemClick receives that same entry before any navigation.
     */
    public interface CollegeEntranceListener {
		void onItemClick(CollegeEntranceInfo info);

		boolean isNewItem(CollegeEntranceInfo info);
    }

    public CollegeEntranceHolder(View v, HolderConfig config) {
        super(v, config);
        ButterKnife.bind(this, v);
    }

    public static View createView(LayoutInflater inflater, ViewGroup v) {
        return inflater.inflate(R.layout.list_item_month_attention, v, false);
    }

    @Override
    public void bindData(HomeItem homeItem) {
        super.bindData(homeItem);
        final List<CollegeEntranceInfo> infos = this.data.getCollegeEntranceData();
        // An empty or null list hides the row, so a recycled view shows and opens nothing of the
        // item it held before; any other list shows it again.
        if (infos == null || infos.size() == 0) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        // The column header always describes the first entry, whatever the list length.
        CollegeEntranceInfo info = infos.get(0);
        ImageLoader.getInstance().displayImage(info.image, icon, this.config.iconOptions);
        name.setText(info.name);
		// Without a listener, neither the max width nor the flag visibility is touched, so both
		// keep their state from the previous bind or the layout.
		if(this.config.collegeEntranceListener != null){
			if(this.config.collegeEntranceListener.isNewItem(info)){
				// 有一个大红点，校名字的最大长度要减去大红点的宽度，否则会换行显示。
				int maxWidth = columnLayout.getMeasuredWidth() - newFlag.getMeasuredWidth() - DensityUtil.dipToPx(itemView.getContext(), 5);
				// Measured widths are zero before the first layout pass, so a non-positive result
				// removes the limit. For example, a 300px column, a 20px flag and 5dp at density 2
				// (10px) give 270. Before layout, 0 - 0 - 10 = -10, which becomes
				// Integer.MAX_VALUE.
				name.setMaxWidth(maxWidth > 0 ? maxWidth : Integer.MAX_VALUE);
				newFlag.setVisibility(View.VISIBLE);
			}else{
				// This is the same fallback without the flag: the name may use the column's full
				// measured width, or it is unlimited while that width is still 0.
				name.setMaxWidth(columnLayout.getMeasuredWidth() > 0 ? columnLayout.getMeasuredWidth() : Integer.MAX_VALUE);
				newFlag.setVisibility(View.GONE);
			}
		}
        // With more than two entries, only the first two titles are shown, and the rest are
        // ignored.
        if (infos.size() >= 2) {
            title1.setVisibility(View.VISIBLE);
            title2.setVisibility(View.VISIBLE);
            title1.setText(infos.get(0).title);
            title2.setText(infos.get(1).title);
        } else if (infos.size() == 1) {
            title1.setVisibility(View.VISIBLE);
            title2.setVisibility(View.GONE);
            title1.setText(infos.get(0).title);
        } else {
            title1.setVisibility(View.GONE);
            title2.setVisibility(View.GONE);
        }
        columnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The listener is notified first. Navigation follows only when cid is non-empty
                // and all digits: "123" opens the screen with 123, while "" or "a1" only notifies
                // and logs.
                String cid = infos.get(0).cid;
				if(CollegeEntranceHolder.this.config.collegeEntranceListener != null){
					CollegeEntranceHolder.this.config.collegeEntranceListener.onItemClick(infos.get(0));
				}
                if (!TextUtils.isEmpty(cid) && TextUtils.isDigitsOnly(cid)) {
                    new CollegeEEIIntentBuilder(v.getContext(), Integer.parseInt(cid)).start();
                }

                // The event label is the first entry's name followed by "_list".
                AnalyticsHelper.trackEventWithContext(v.getContext(), "01_关注", "高考资讯", infos.get(0).name + "_list");

            }

        });
        title1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first title always opens the first entry's cpath and logs its name joined
                // with its id.
                new BrowserIntentBuilder(v.getContext(), infos.get(0).cpath).start();
                AnalyticsHelper.trackEventWithContext(v.getContext(), "01_关注", "高考资讯", "资讯详情_" + infos.get(0).name + infos.get(0).id);
            }

        });
        title2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a single entry, title2 is GONE and cannot be clicked, so in practice this
                // handler only runs when a second entry exists.
                new BrowserIntentBuilder(v.getContext(), infos.get(1).cpath).start();
                AnalyticsHelper.trackEventWithContext(v.getContext(), "01_关注", "高考资讯", "资讯详情_" + infos.get(1).name + infos.get(1).id);
            }

        });
    }
}

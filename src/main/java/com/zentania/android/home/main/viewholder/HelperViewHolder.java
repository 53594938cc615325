/*
 * Fills the home page helper strip: each HomeItem's helper list becomes a row of fixed 80 by 90 dp
 * tiles, each with an icon, a name and a red dot, inside a horizontal scroll view. bindData clears
 * the container and rebuilds every tile on each bind. It chooses margins from the screen width, so
 * that four or fewer tiles are spread evenly and more tiles scroll from the left. A tile tap first
 * notifies config.itemClickListener, hides the red dot, opens the item through FindFragment, then
 * logs an analytics event.
 */
package com.zentania.android.home.main.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.home.FindFragment;
import com.weltario.bang.home.model.FindResult;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.ImageUrlHelper;
import com.zentania.android.base.holder.HolderConfig;
import com.zentania.android.home.main.HomeItem;
import com.zentania.android.recyclerview.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HelperViewHolder extends BaseViewHolder<HomeItem, HolderConfig> {

    /**
     * 助手栏容器
     */
    @BindView(R.id.help_info_container)
    LinearLayout helpContainer;
    /**
     * 助手栏滚动view容器
     */
    @BindView(R.id.help_info_scroll)
    HorizontalScrollView helpInfoScroll;

    /**
     * 助手栏view的点击响应事件
     */
    public interface ItemClickListener {
        /**
         * Receives the tapped item, through config.itemClickListener, before the tile opens it.
         */
        void onItemClick(FindResult.FindItem item);
    }

    /**
     * Inflates without attaching, so the RecyclerView can attach the row itself.
     */
    public static View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.layout_home_help, parent, false);
    }

    public HelperViewHolder(View itemView, HolderConfig config) {
        super(itemView, config);
        // Binds the annotated views; bindData relies on them being set.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(HomeItem item) {
        super.bindData(item);
        // Holders are reused, so tiles from the previous item are removed first; without this they
        // would pile up in the row.
        helpContainer.removeAllViews();
        List<FindResult.FindItem> listData = item.getHelperListData();
        if (listData != null) {
            Context context = itemView.getContext();
            int rightMargin = 0;
            /**
             * 根据助手栏view的个数，计算margin值
             * 当助手栏个数小于等于4时，布局方式居中
             * 当助手栏个数大于4时，布局从左自右，每个Item的宽度相等，有右边margin
             */
            int screenW = BangApplication.getInstance().getDisplayInfo().screenWidth;
            if (listData.size() > 4) {
                // With more than four tiles each gets the same right margin, worked so that four
                // tiles and four margins fill the screen minus 40 dp and the fifth tile shows
                // half. Example at 2 px per dp on a 1080 px screen: (1080 - 720) / 4 = 90 px.
                rightMargin = (screenW - DensityUtil.dipToPx(context, 360)) / 4;
            } else {
                int itemWidth = DensityUtil.dipToPx(context, 80 * listData.size());
                // With four or fewer, the free width is split into size + 1 equal gaps, and the
                // first tile also takes the left gap. Example: three tiles at 2 px per dp on 1080
                // px give (1080 - 480) / 4 = 150 px, so 150 + 160 + 150 + 160 + 150 + 160 + 150 =
                // 1080. An empty list adds no tiles.
                rightMargin = (screenW - itemWidth) / (listData.size() + 1);
            }
            for (int i = 0; i < listData.size(); i++) {
                final FindResult.FindItem findItem = listData.get(i);
                /**动态加载助手栏Item的View*/
                View defaultView = LayoutInflater.from(context).inflate(R.layout.layout_help_list_item, helpContainer, false);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPxFloat(context, 80.0F), DensityUtil.dpToPxFloat(context, 90.0F));
                ImageView iconImage = (ImageView) defaultView.findViewById(R.id.help_icon);
                TextView helpName = (TextView) defaultView.findViewById(R.id.help_name);
                final ImageView newFlag = (ImageView) defaultView.findViewById(R.id.new_flag);
                if (listData.size() > 4) {
                    layoutParams.setMargins(0, 0, rightMargin, 0);
                } else {
                    if (i == 0) {
                        layoutParams.setMargins(rightMargin, 0, rightMargin, 0);
                    } else {
                        layoutParams.setMargins(0, 0, rightMargin, 0);
                    }
                }
                helpContainer.addView(defaultView, layoutParams);
                // The model's iconUrl is overwritten with its absolute form, and a copy resized to
                // a config.imageSize square is loaded.
                findItem.iconUrl = ImageUrlHelper.toAbsoluteUrl(findItem.iconUrl);
                ImageLoader.getInstance().displayImage(ImageUrlHelper.buildResizedUrl(findItem.iconUrl, config.imageSize, config.imageSize),
                        iconImage,
                        config.imageOptions);
                helpName.setText(findItem.name);
                newFlag.setVisibility(findItem.isShowRedDot ? View.VISIBLE : View.GONE);
                defaultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (config != null && config.itemClickListener != null) {
                            config.itemClickListener.onItemClick(findItem);
                        }
                        newFlag.setVisibility(View.GONE);
                        FindFragment.openFindItem(findItem, v.getContext());
                        AnalyticsHelper.trackEventWithContext(v.getContext(), "01_关注", "助手推荐", "格子_" + findItem.name);
                    }
                });
            }
        }
    }

}

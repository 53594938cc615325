/*
 * Shows a list of items as one horizontally scrolling row of fixed-size tiles inside a single
 * recycler row. The holder inflates the row layout and binds its container and scroll view. On
 * each bind it empties the container and inflates one 80×90 dp tile per item, with margins worked
 * out from the screen width. Icons and taps come from the presenter's second object when that
 * object is a HigherSchoolHeaderModel; otherwise tiles show only the name and the new-flag.
 */
package com.zentania.android.v2.home.higherschool.viewholder;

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
import com.weltario.bang.home.model.FindResult;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.ImageUrlHelper;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.zentania.android.v2.home.higherschool.bang.HigherSchoolHeaderModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VHGridScroll extends ItemViewHolder {

    /**
     * Taken from the adapter's shared counter when the class loads, so each holder class that
     * draws from it gets its own type number.
     */
    public static final int VIEW_TYPE = DataAdapter.nextViewType++;

    @BindView(R.id.help_info_container)
    LinearLayout gridContainer;

    @BindView(R.id.help_info_scroll)
    HorizontalScrollView gridScroll;


    /**
     * Inflates with attachToRoot false because the recycler attaches the row itself.
     */
    public static VHGridScroll create(LayoutInflater inflater, ViewGroup parent, ItemPresenter presenter) {
        View itemView = inflater.inflate(R.layout.layout_home_help, parent, false);
        return new VHGridScroll(itemView, presenter);
    }

    public VHGridScroll(View itemView, ItemPresenter presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        // Clearing first stops a recycled holder from stacking the previous item's tiles under the
        // new ones.
        gridContainer.removeAllViews();
        Object obj = item.getData();
        if (obj != null) {
            // The item's data must be a List of FindItem; any other non-null type fails with
            // ClassCastException once its elements are used.
            @SuppressWarnings("unchecked")
            List<FindResult.FindItem> items = (List<FindResult.FindItem>) obj;

            Context context = itemView.getContext();

            //获取屏幕参数
            int w = BangApplication.getInstance().getDisplayInfo().screenWidth;

            //计算图标间隔
            int margin = 0;
            // With more than four items, the width left after 360 dp (four and a half 80 dp tiles)
            // is split four ways, e.g. 1440 px at density 3 gives (1440-1080)/4 = 90 px. With four
            // or fewer, the width left after the tiles is split into size+1 gaps, e.g. 3 items on
            // 1080 px at density 3 gives (1080-720)/4 = 90 px. An empty list gives w/1 and no
            // tiles.
            if(items.size() > 4){
                margin = (w - DensityUtil.dipToPx(context, 360)) / 4;
            } else {
                margin = (w - DensityUtil.dipToPx(context,  80 * items.size()))/(items.size()+1);
            }

            for (int i = 0; i < items.size(); i++) {
                FindResult.FindItem poJo = items.get(i);
                LayoutInflater inflater = LayoutInflater.from(context);
                View itemView = inflater.inflate(R.layout.layout_help_list_item, gridContainer, false);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(context, 80), DensityUtil.dipToPx(context, 90));

                ImageView help = (ImageView) itemView.findViewById(R.id.help_icon);
                TextView helpName = (TextView) itemView.findViewById(R.id.help_name);
                ImageView newFlag = (ImageView) itemView.findViewById(R.id.new_flag);
                // With four or fewer items the first tile also gets a left margin, so equal gaps
                // sit at both ends and between tiles. Longer rows start flush left and use right
                // margins only.
                if(items.size() <=4 && i == 0){
                    layoutParams.setMargins(margin, 0, margin, 0);
                } else {
                    layoutParams.setMargins(0, 0, margin, 0);
                }
                gridContainer.addView(itemView, layoutParams);
                // The item's iconUrl is rewritten in place to its absolute form, so the list
                // object held by the ListItem is changed.
                poJo.iconUrl = ImageUrlHelper.toAbsoluteUrl(poJo.iconUrl);

                helpName.setText(poJo.name);
                // The tile carries its item as its tag, so a click listener set below can read the
                // item from the clicked view.
                itemView.setTag(poJo);

                newFlag.setVisibility(poJo.isShowRedDot ? View.VISIBLE : View.GONE);

                // Icons load and taps register only when the presenter supplies a
                // HigherSchoolHeaderModel. config.count is used as both the width and the height
                // of the resized image URL.
                if(presenter != null && presenter.get2() instanceof HigherSchoolHeaderModel){
                    HigherSchoolHeaderModel headerModel = (HigherSchoolHeaderModel) presenter.get2();
                    RecyclerConfig config = headerModel.getBangAdapter();

                    ImageLoader.getInstance().displayImage(ImageUrlHelper.buildResizedUrl(poJo.iconUrl, config.count, config.count), help, config.imageOptions);
                    itemView.setOnClickListener(headerModel.getItemClickListener());
                }

            }

        }
    }
}

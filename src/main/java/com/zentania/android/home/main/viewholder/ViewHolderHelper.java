/*
 * Fills a horizontally scrolling row with one tile per FindItem. bindItem clears the container on
 * every bind, computes a single spacing value from screen width and item count, then inflates each
 * tile at a fixed 80 by 90 dp size. Each tile gets its icon, name and red-dot flag, carries its
 * FindItem as the view tag, and gets presenter.onHelperClickListener, the same listener object for
 * every tile.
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
import com.weltario.bang.home.model.FindResult;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.ImageUrlHelper;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.main.HomeViewData;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ViewHolderHelper extends ItemViewHolder<HomeViewData> {

    public static final int TYPE_HELPER = DataAdapter.nextViewType++;

    @BindView(R.id.help_info_container)
    LinearLayout helpContainer;

    @BindView(R.id.help_info_scroll)
    HorizontalScrollView helpInfoScroll;


    public ViewHolderHelper(View itemView, HomeViewData presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        // Clearing first means a null item or list leaves the row empty instead of showing the
        // previous bind's tiles.
        helpContainer.removeAllViews();
        if (item == null) {
            return;
        }
        List<FindResult.FindItem> items = (List<FindResult.FindItem>) item.getData();
        if (items == null) {
            return;
        }

        Context ctx = itemView.getContext();

        int width = BangApplication.getInstance().getDisplayInfo().screenWidth;
        int leftMargin;
        // Worked example at 1080 px screen width: with 3 items at density 3, tiles take 720 px and
        // (1080 - 720) / 4 gives 90 px; with 6 items at density 2, 360 dp is 720 px and (1080 -
        // 720) / 4 again gives 90 px. An empty list divides by 1 and then adds no tiles.
        if (items.size() > 4) {
            leftMargin = (width - DensityUtil.dipToPx(ctx, 80 * 4 + 40)) / 4;
        } else {
            leftMargin = (width - DensityUtil.dipToPx(ctx, 80 * items.size())) / (items.size() + 1);
        }

        FindResult.FindItem findItem;
        View view;
        for (int i = 0; i < items.size(); i++) {
            findItem = items.get(i);
            view = LayoutInflater.from(ctx)
                    .inflate(R.layout.layout_help_list_item, helpContainer, false);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DensityUtil.dpToPxFloat(ctx, 80.0F)
                    , DensityUtil.dpToPxFloat(ctx, 90.0F));

            ImageView icon = (ImageView) view.findViewById(R.id.help_icon);
            TextView name = (TextView) view.findViewById(R.id.help_name);
            ImageView newFlag = (ImageView) view.findViewById(R.id.new_flag);

            // With four or fewer tiles the first also gets a left margin, so n tiles have n + 1
            // equal gaps and fill the screen width; with more, tiles start flush left and the row
            // scrolls.
            if (items.size() <= 4 && i == 0) {
                layoutParams.setMargins(leftMargin, 0, leftMargin, 0);
            } else {
                layoutParams.setMargins(0, 0, leftMargin, 0);
            }
            helpContainer.addView(view, layoutParams);

            // The resolved absolute URL is written back onto the FindItem, so the object stored as
            // the tag and any later bind see that form.
            findItem.iconUrl = ImageUrlHelper.toAbsoluteUrl(findItem.iconUrl);
            if (presenter != null) {
                RecyclerConfig config = presenter.recommendOptionsHolder;
                String iconUrl =
                        ImageUrlHelper.buildResizedUrl(findItem.iconUrl, config.count, config.count);
                ImageLoader.getInstance().displayImage(iconUrl, icon, config.imageOptions);
            }
            name.setText(findItem.name);
            view.setTag(findItem);

            // The red dot follows the item's isShowRedDot flag on every bind, so a recycled tile
            // never keeps an old dot.
            newFlag.setVisibility(findItem.isShowRedDot ? View.VISIBLE : View.GONE);

            if (presenter != null) {
                view.setOnClickListener(presenter.onHelperClickListener);
            }
        }

    }

    /**
     * Inflating with attachToRoot false gives the row the parent's layout params without adding it
     * to the parent.
     */
    public static ViewHolderHelper create(LayoutInflater inflater, ViewGroup parent,
                                          HomeViewData presenter) {
        return new ViewHolderHelper(inflater.inflate(R.layout.layout_home_help, parent, false),
                presenter);
    }
}

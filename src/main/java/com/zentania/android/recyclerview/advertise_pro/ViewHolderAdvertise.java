/*
 * Binds an advertising carousel row of a RecyclerView list. It sizes the row from the screen width
 * and the item's type code, sets the title and count labels, and feeds the item's Advertise list
 * into a ConvenientBanner. The constructor installs a page listener that keeps the title in step
 * with the visible page. bindItem reuses one AdvertiseHolderCreator per holder and passes it the
 * shared click listener. A tapped page goes to the presenter's listener when one is set; otherwise
 * it is tracked through AnalyticsHelper and its own action runs. Rows are built through create,
 * which inflates the layout first.
 */
package com.zentania.android.recyclerview.advertise_pro;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.weltario.bang.R;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.DensityUtil;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.Advertise;

import java.util.List;

public class ViewHolderAdvertise extends ItemViewHolder<AdvertiseView> {

	/**
	 * Taken once from the counter shared in DataAdapter when the class loads, so each holder class
	 * drawing from that counter gets its own number.
	 */
	public static final int viewType = DataAdapter.nextViewType++;
	protected AdvertiseHolderCreator imageAdapter;
	public ConvenientBanner<Advertise> banner;

	@BindView(R.id.title)
	public TextView title;

	@BindView(R.id.titleBackground)
	public View titleBackground;

	@BindView(R.id.count)
	public TextView countText;

	/**
	 * Reads the bound Advertise from the clicked view's tag; the click is ignored when nothing is
	 * bound, the list is null or empty, or the data is not clickable.
	 */
	private View.OnClickListener clickListener = v -> {
		if (item == null) {
			return;
		}
		AdvertiseData data = (AdvertiseData) item.getData();
		if (data == null || data.items == null || data.items.size() == 0 || !data.clickable) {
			return;
		}
		Object object = v.getTag();
		Advertise item = (Advertise) object;
		// The local item shadows the bound list item; indexOf gives -1 when the tag is not in the
		// current list.
		int index = data.items.indexOf(item);
		if (presenter.getListener() != null) {
			presenter.getListener().onItemClick(index, item);
		} else {
			if (item != null) {
				AnalyticsHelper.trackEventWithContext(
						v.getContext(),
						presenter.getTitle(),
						"轮播图",
						item.uri);
				item.doAction(v.getContext());
			}
		}
	};

	public static final int TYPE_CODE_2016 = 2016;

	/**
	 * 全屏宽，但用固定高度的图片
	 */
	public static final int TYPE_CODE_2017 = 2017;

	/**
	 * 全屏宽，且使用数据中指定高度的图片
	 */
	public static final int TYPE_CODE_2018 = 2018;

	/**
	 * 左右边距不全屏
	 */
	public static final int TYPE_CODE_2019 = 2019;

	public static final int DESIGN_WIDTH = 640;
	public static final int DEFAULT_HEIGHT_DP = 180;
	public static final int SMALL_HEIGHT_DP = 365;
	public static final int AUTO_PLAY_DELAY = 5000;

	public ViewHolderAdvertise(View itemView, AdvertiseView presenter) {
		super(itemView, presenter);
		ButterKnife.bind(this, itemView);
		// Starts the row at the default height so it has a size before the first bind; bindItem
		// replaces it according to the type.
		itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, getDefaultHeight(itemView.getContext())));

		banner = (ConvenientBanner<Advertise>) itemView.findViewById(R.id.convenientBanner);
		banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (item == null) {
					return;
				}
				AdvertiseData aData = (AdvertiseData) item.getData();
				if (aData == null
						|| !aData.showTitle) {
					return;
				}
				List<Advertise> items = aData.items;
				if (items == null || items.size() == 0) {
					return;
				}

				// position comes from the banner's selected page and indexes the bound list; a
				// null or empty title is stored back into the data as an empty string before being
				// shown.
				Advertise a = items.get(position);
				if (a != null) {
					if (TextUtils.isEmpty(a.title)) {
						a.title = "";
					}
					title.setText(a.title);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void bindItem(int position, ListItem listItem) {
		super.bindItem(position, listItem);
		if (listItem == null) {
			return;
		}
		// On null or empty data nothing below runs, so a recycled holder keeps showing its
		// previous pages and labels.
		AdvertiseData data = (AdvertiseData) listItem.getData();
		if (data == null || data.items == null || data.items.size() == 0) {
			return;
		}
		Context context = itemView.getContext();
		title.setVisibility(data.showTitle ? View.VISIBLE : View.GONE);
		titleBackground.setVisibility(data.showTitle ? View.VISIBLE : View.GONE);
		if (data.showTitle) {
			Advertise first = data.items.get(0);
			title.setText(first == null || TextUtils.isEmpty(first.title) ? "" : first.title);
		}
		countText.setVisibility(data.showCount ? View.VISIBLE : View.GONE);
		if (data.showCount) {
			countText.setText(data.countDescription);
		}

		// Type 2017 scales SMALL_HEIGHT_DP by the screen width, type 2018 uses the data's height
		// unchanged as pixels, and every other type uses the default scaled height.
		int targetHeight;
		if (data.type == TYPE_CODE_2017) {
			targetHeight = computeHeight(itemView.getContext(), SMALL_HEIGHT_DP);
		} else if (data.type == TYPE_CODE_2018) {
			targetHeight = data.height;
		} else {
			targetHeight = getDefaultHeight(context);
		}

		itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, targetHeight));
		// Padding is set for type 2019 and cleared for other types, so a recycled holder does not
		// keep it.
		if (data.type == TYPE_CODE_2019) {
			int leftPadding = DensityUtil.dipToPx(context, 10);
			int bottomPadding = DensityUtil.dipToPx(context, 15);
			itemView.setPadding(leftPadding, 0, leftPadding, bottomPadding);
		} else {
			itemView.setPadding(0, 0, 0, 0);
		}

		ImageView.ScaleType type = ImageView.ScaleType.FIT_XY;
		if (data.type == TYPE_CODE_2018) {
			type = ImageView.ScaleType.CENTER_CROP;
		}

		// One creator is built per holder; later binds only update its scale type and display
		// options and keep the same click listener.
		if (imageAdapter == null) {
			imageAdapter = new AdvertiseHolderCreator(
					presenter.asAdapter().imageOptions,
					type,
					clickListener);
		} else {
			imageAdapter.setScaleType(type);
			imageAdapter.setDisplayOptions(presenter.asAdapter().imageOptions);
		}

		banner
				.setPages(imageAdapter, data.items)
				.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
		// With a single page, auto-play, dots and swiping are all switched off, and autoPlay is
		// not consulted.
		if (data.items.size() == 1) {
			banner.stopTurning();
			banner.setPointViewVisible(false);
			banner.setManualPageable(false);
			banner.notifyDataSetChanged();
		} else {
			banner.setManualPageable(true);
			banner.setPageIndicator(new int[]{R.drawable.shape_ad_dot_out, R.drawable.shape_ad_dot_on});
			banner.setPointViewVisible(true);
			banner.notifyDataSetChanged();
			// When auto-play is on, starts it with a 5000 ms delay only when it is not already
			// running, so repeated binds do not restart it.
			if (data.autoPlay) {
				if (!banner.isTurning()) {
					banner.startTurning(AUTO_PLAY_DELAY);
				}
			} else {
				banner.stopTurning();
			}
		}
	}

	public static ViewHolderAdvertise create(
			LayoutInflater inflater,
			ViewGroup parent,
			AdvertiseView presenter) {
		View itemView = inflater.inflate(R.layout.layout_classroom_ad, parent, false);
		return new ViewHolderAdvertise(itemView, presenter);
	}

	public static int getDefaultHeight(Context context) {
		return computeHeight(context, DEFAULT_HEIGHT_DP);
	}

	/**
	 * Scales a height given for a 640-pixel-wide design to the screen width and truncates it: on a
	 * 1080-pixel-wide screen with 180, the rate is 1.6875, which gives 303.75, returned as 303.
	 */
	public static int computeHeight(Context context, int dp) {
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		float width = dm.widthPixels;

		float rate = width / DESIGN_WIDTH;
		float targetHeight = rate * dp;
		return (int) targetHeight;
	}
}

/*
 * Holds a RecyclerView row that shows a rotating banner of Advertise items with an optional title
 * strip. The constructor binds the views, sizes the row to the default scaled height and attaches
 * a page listener that keeps the title in step with the visible page. bindItem reads AdvertiseData
 * from the bound item, picks the row height by style, loads the pages and chooses paging and
 * auto-scroll by ad count. Pages come from bannerHolderCreator and share one click listener.
 */
package com.zentania.android.recyclerview.advertise;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.weltario.bang.R;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.pojo.Advertise;
import com.zentania.android.recyclerview.ItemHolder;

import java.util.List;

/**
 * 内置 广告栏
 * 默认样式
 */
@Deprecated
public class AdvertiseHolder<DT extends AdvertiseDataProvider, PM extends AdvertiseImageProvider> extends ItemHolder<DT, PM> {
  /**
   * Interval in milliseconds passed to startTurning, used only when there is more than one ad.
   */
  public static final int AUTO_SCROLL_MS = 5000;
  public static final int DEFAULT_HEIGHT_DP = 180;
  /**
   * Heights are given as if the screen were this wide, then scaled by the real pixel width; on a
   * 1080px screen the scale is 1.6875, so 180 gives 303px and 320 gives 540px.
   */
  public static final int DESIGN_WIDTH_DP = 640;
  public static final int WIDE_HEIGHT_DP = 320;

  @BindView(R.id.title)
  public TextView title;

  @BindView(R.id.titleBackground)
  public View titleBackground;

  public ConvenientBanner<Advertise> banner;

  /**
   * Compared against data.style in bindItem; any value other than STYLE_WIDE gets the default
   * height.
   */
  public static final int STYLE_DEFAULT = 2016;
  public static final int STYLE_WIDE = 2017;

  private View.OnClickListener itemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // A clicked view without an Advertise tag does nothing, with no tracking and no action.
      Advertise adv = (Advertise) v.getTag();
      if (adv != null) {
        AnalyticsHelper.trackEventWithContext(v.getContext(), "03_学堂", "轮播图", "");
        adv.doAction(v.getContext());
      }
    }
  };

  public AdvertiseHolder(View itemView, PM environment) {
    super(itemView, environment);
    ButterKnife.bind(this, itemView);
    View rootView = itemView;
    rootView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDefaultHeight(itemView.getContext())));
    initBannerPageListener();
  }

  protected void initBannerPageListener() {
    // Looked up by id with an unchecked cast, after the superclass constructor has set itemView.
    banner = (ConvenientBanner<Advertise>) itemView.findViewById(R.id.convenientBanner);
    banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // The listener can fire before the first bindItem, while item is still null.
        if (item == null) {
          return;
        }
        AdvertiseData data = item.getAdvertiseData();
        if (data == null || !data.showTitle) {
          return;
        }
        List<Advertise> advertises = data.advertises;
        if (advertises == null || advertises.size() == 0) {
          return;
        }
        // The page position is used directly as the index into advertises.
        Advertise adv = advertises.get(position);
        if (adv != null) {
          // An empty title is replaced by "" and written back onto the Advertise itself.
          if (TextUtils.isEmpty(adv.title))
            adv.title = "";
          title.setText(adv.title);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  @Override
  public void bindItem(DT arg) {
    super.bindItem(arg);
    AdvertiseData data = arg.getAdvertiseData();
    // With no ads the method returns early, leaving the previous title, height and pages in place.
    if (data.advertises == null || data.advertises.size() == 0) {
      return;
    }
    Context context = itemView.getContext();
    title.setVisibility(data.showTitle ? View.VISIBLE : View.GONE);
    titleBackground.setVisibility(data.showTitle ? View.VISIBLE : View.GONE);
    if (data.showTitle) {
      Advertise first = data.advertises.get(0);
      title.setText(first == null || TextUtils.isEmpty(first.title) ? "" : first.title);
    }
    // STYLE_WIDE scales 320dp; every other style scales the 180dp default.
    int height = (data.style == STYLE_WIDE) ? scaleHeight(itemView.getContext(), WIDE_HEIGHT_DP) : getDefaultHeight(context);
    itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    // Turning is stopped before the pages are replaced, and is restarted below only when there are
    // several ads.
    banner.stopTurning();
    banner.setPages(bannerHolderCreator, data.advertises).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
    // A single ad hides the dots, blocks swiping and is never auto-scrolled.
    if (data.advertises.size() == 1) {
      banner.setPointViewVisible(false);
      banner.setManualPageable(false);
      banner.notifyDataSetChanged();
    } else {
      banner.setManualPageable(true);
      banner.setPageIndicator(new int[]{R.drawable.shape_ad_dot_out, R.drawable.shape_ad_dot_on});
      banner.setPointViewVisible(true);
      banner.notifyDataSetChanged();
      // The isTurning check keeps a rebind from calling startTurning while the banner is already
      // turning.
      if (!banner.isTurning()) {
        banner.startTurning((long) AUTO_SCROLL_MS);
      }
    }
  }

  /**
   * Each page receives the environment's image options, a null scale type and the shared click
   * listener.
   */
  private CBViewHolderCreator bannerHolderCreator = new CBViewHolderCreator() {
    @Override
    public Object createHolder() {
      // 如果需要设置图片是可以缩放的，可以传递　scaleType到 AdvertiseBannerItem 类
      return new AdvertiseBannerItem(environment.getImageOptions(), null, itemClickListener);
    }
  };

  public static View inflateLayout(LayoutInflater inflater, ViewGroup parent) {
    return inflater.inflate(R.layout.layout_classroom_ad, parent, false);
  }

  public static int getDefaultHeight(Context context) {
    return scaleHeight(context, DEFAULT_HEIGHT_DP);
  }

  public static int scaleHeight(Context context, int height) {
    // 按屏幕宽度比例伸缩高度
    float scale = (float) context.getResources().getDisplayMetrics().widthPixels
        / AdvertiseHolder.DESIGN_WIDTH_DP;
    // The cast truncates toward zero, so fractional pixels are dropped.
    return (int) (scale * height);
  }
}

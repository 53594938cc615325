/*
 * A list row that shows advertises in a BGABanner, with a title for each page. Each bind stops
 * autoplay, clears the banner and sizes the row by AdvertiseHolder's rules. It then builds
 * parallel lists of image views and titles, one entry per ad, and restarts autoplay. Each view
 * carries its Advertise as a tag, so the shared listener can log the analytics event and run that
 * ad's action.
 */
package com.zentania.android.recyclerview.advertise;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.weltario.bang.R;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.pojo.Advertise;
import com.zentania.android.recyclerview.ItemHolder;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 基于 BGABanner 实现的广告
 */
@Deprecated
public class AdvertiseHolderS2<DT extends AdvertiseDataProvider, PM extends AdvertiseImageProvider> extends ItemHolder<DT, PM> {
  @BindView(R.id.advertiseBanner)
  protected BGABanner advertiseBanner;

  public AdvertiseHolderS2(View itemView, PM presenter) {
    super(itemView, presenter);
    ButterKnife.bind(this, itemView);
  }

  private View.OnClickListener itemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Views without a tag do nothing; a tag of any other type would fail the cast.
      Object tag = v.getTag();
      if (tag != null) {
        Advertise adv = (Advertise) tag;
        if (adv != null) {
          AnalyticsHelper.trackEventWithContext(v.getContext(), "03_学堂", "轮播图", "");
          adv.doAction(v.getContext());
        }
      }
    }
  };


  @Override
  public void bindItem(DT arg) {
    super.bindItem(arg);
    AdvertiseData data = arg.getAdvertiseData();
    // An empty or null list returns early, and the previous pages keep playing.
    if (data.advertises == null || data.advertises.size() == 0) {
      return;
    }

    Context context = itemView.getContext();
    // 1. 清空原轮播内容
    advertiseBanner.stopAutoPlay();
    advertiseBanner.removeAllViews();//清除所有的子View

    // 2. 调整长宽
    int height = (data.style == AdvertiseHolder.STYLE_WIDE) ? AdvertiseHolder.scaleHeight(itemView.getContext(), AdvertiseHolder.WIDE_HEIGHT_DP) : AdvertiseHolder.getDefaultHeight(context);
    itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

    // 3. 构建位图列表、标题
    List<View> views = new ArrayList<>();
    // Filled in step with views, so each index pairs an ad's image with its title; titles may be
    // null.
    List<String> titles = new ArrayList<>();

    for (Advertise advertise : data.advertises) {
      View v = LayoutInflater.from(context).inflate(R.layout.layout_advertise_item, null);
      ImageView imageView = (ImageView) v;
      // Every ad loads through resizeImageDefaultUrl, using the environment's image options.
      ImageLoader.getInstance().displayImage(ApiUrls.resizeImageDefaultUrl(advertise.image), imageView, environment.getImageOptions());
      v.setTag(advertise);
      v.setOnClickListener(itemClickListener);
      views.add(v);
      titles.add(advertise.title);
    }

    // Passes views and titles as equal-length lists in ad order.
    advertiseBanner.setData(views, null, titles);
    advertiseBanner.startAutoPlay();
  }

  /**
   * Inflates without attaching; the layout must contain the advertiseBanner id.
   */
  public static View inflateLayout(LayoutInflater inflater, ViewGroup parent) {
    return inflater.inflate(R.layout.layout_advertise_s2, parent, false);
  }
}

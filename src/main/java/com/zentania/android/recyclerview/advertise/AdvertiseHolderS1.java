/*
 * A list row that shows advertises in a BGABanner. Each bind stops autoplay and clears the banner.
 * It then sizes the row with AdvertiseHolder's height rules and inflates one ImageView per ad,
 * loaded from the resized URL, before restarting autoplay. Each view carries its Advertise as a
 * tag, so one shared listener can log the analytics event and run that ad's action. Unlike
 * AdvertiseHolder it shows no titles and has no single-ad case.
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
public class AdvertiseHolderS1<DT extends AdvertiseDataProvider, PM extends AdvertiseImageProvider> extends ItemHolder<DT, PM> {
  @BindView(R.id.advertiseBanner)
  protected BGABanner advertiseBanner;

  public AdvertiseHolderS1(View itemView, PM presenter) {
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
    // An empty or null list returns before autoplay is stopped, so the previous content keeps
    // playing.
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

    // 3. 构建位图列表
    List<View> views = new ArrayList<>();

    for (Advertise advertise : data.advertises) {
      // Inflates with no parent, and the cast requires the layout's root to be an ImageView.
      View v = LayoutInflater.from(context).inflate(R.layout.layout_advertise_item, null);
      ImageView imageView = (ImageView) v;
      // Every ad goes through resizeImageDefaultUrl, whatever its myTypeFrom.
      ImageLoader.getInstance().displayImage(ApiUrls.resizeImageDefaultUrl(advertise.image), imageView, environment.getImageOptions());
      v.setTag(advertise);
      v.setOnClickListener(itemClickListener);
      views.add(v);
    }

    // Fresh views are built on every bind, one per ad, in list order.
    advertiseBanner.setData(views);
    advertiseBanner.startAutoPlay();
  }

  /**
   * Inflates without attaching; ButterKnife.bind in the constructor needs the advertiseBanner id
   * in this layout.
   */
  public static View inflateLayout(LayoutInflater inflater, ViewGroup parent) {
    return inflater.inflate(R.layout.layout_advertise_s1, parent, false);
  }
}

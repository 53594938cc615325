/*
 * One page of a ConvenientBanner advertise carousel. createView builds a single ImageView and
 * attaches the shared click listener. UpdateUI then tags that view with the Advertise and loads
 * its picture. Only the last created view is kept, so createView must run before UpdateUI.
 */
package com.zentania.android.recyclerview.advertise;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.weltario.bang.R;
import com.zentania.android.pojo.Advertise;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AdvertiseBannerItem implements Holder<Advertise> {
    private View.OnClickListener clickListener;
    private DisplayImageOptions displayOptions;
    protected ImageView.ScaleType scaleType;
    private ImageView imageView;

    public AdvertiseBannerItem(DisplayImageOptions displayOptions, ImageView.ScaleType scaleType, View.OnClickListener clickListener) {
      this.displayOptions = displayOptions;
      this.scaleType = scaleType;
      this.clickListener = clickListener;
    }

    @Override
    public View createView(Context context) {
      imageView = new ImageView(context);
      // A null scale type falls back to FIT_XY.
      if (scaleType != null)
        imageView.setScaleType(scaleType);
      else
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);//设置图片拉伸显示
      imageView.setOnClickListener(clickListener);
      return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Advertise advertise) {
      // The Advertise is tagged before the image loads, so a click that arrives mid-load still
      // reads this page's ad.
      imageView.setTag(advertise);
      // The bundled default picture is used only for an album ad that has no image. Any other ad
      // without an image still goes through the loader.
      if (TextUtils.isEmpty(advertise.image) && "school_detail_album".equals(advertise.myTypeFrom)) {//添加默认图片
        imageView.setImageResource(R.drawable.bg_school_default);
      } else {
        // Only ads from "home_today_hot" have their URL passed through resizeImageDefaultUrl; all
        // other ads load the raw image URL.
        String imgUrl = "home_today_hot".equals(advertise.myTypeFrom)
            ? ApiUrls.resizeImageDefaultUrl(advertise.image) : advertise.image;
        ImageLoader.getInstance().displayImage(imgUrl, imageView, displayOptions);
      }
    }
  }

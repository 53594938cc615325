/*
 * Row data for an advertise carousel, typed TYPE_IMAGE. It holds the ads, a display style and a
 * show-title flag, and acts as its own AdvertiseDataProvider.
 */
package com.zentania.android.recyclerview.advertise;

import com.zentania.android.pojo.Advertise;
import com.zentania.android.recyclerview.RecyclerAdapterBase;
import com.zentania.android.recyclerview.TypedItem;

import java.util.List;

@Deprecated
public class AdvertiseData extends TypedItem implements AdvertiseDataProvider {
  public List<Advertise> advertises;
  public int style;
  public boolean showTitle;
  /**
   * The short constructor uses STYLE_DEFAULT and leaves showTitle false.
   */
  public AdvertiseData(List<Advertise> advertises) {
    super(RecyclerAdapterBase.TYPE_IMAGE);
    this.advertises = advertises;
    this.style = AdvertiseHolder.STYLE_DEFAULT;
  }

  public AdvertiseData(int style, List<Advertise> advertises, boolean showTitle) {
    super(RecyclerAdapterBase.TYPE_IMAGE);
    this.style = style;
    this.advertises = advertises;
    this.showTitle = showTitle;
  }

  @Override
  public AdvertiseData getAdvertiseData() {
    return this;
  }
}

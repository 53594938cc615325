package com.zentania.android.recyclerview.advertise;

import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.Presenter;
import com.zentania.android.pojo.AdvertiseResult;

import rx.Subscriber;

/** 广告窗的 MVP
 */
@Deprecated
public interface AdvertiseView extends Presenter<MvpView> {
  /** 加载广告内容 */
  void loadAdvertise(AdvertiseRequest request);

  /** 设置订阅回调 */
  void setSubscriber(Subscriber<AdvertiseResult> subscriber);

}

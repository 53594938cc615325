/*
 * Presenter that fetches advertises of one type through AdvertiseInteractor and delivers them to a
 * caller-supplied Subscriber. The fetch is started from setHasOptionsMenu, so setSubscriber must
 * be called first. loadAdvertise does nothing.
 */
package com.zentania.android.recyclerview.advertise;

import com.zentania.android.interactor.AdvertiseInteractor;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.AdvertiseResult;

import rx.Subscriber;

/**
 * 在Presenter中获取服务器数据
 */
@Deprecated
public class AdvertisePresenter extends BasePresenter<MvpView>  implements AdvertiseView {
  protected AdvertiseInteractor.Api interactor;
  protected Subscriber<AdvertiseResult> subscriber;
  /**
   * The advertise type passed to getAd2 on every fetch.
   */
  protected int type;

  public AdvertisePresenter(ViewHost vh, int type) {
    super(vh);
    this.type = type;
    this.interactor = new AdvertiseInteractor.ApiImpl();
  }

  @Override
  public void loadAdvertise(AdvertiseRequest request) {
  }

  @Override
  public void setSubscriber(Subscriber<AdvertiseResult> subscriber) {
    this.subscriber = subscriber;
  }

  @Override
  public void setHasOptionsMenu(boolean hasOptionsMenu) {
    super.setHasOptionsMenu(hasOptionsMenu);
    // With no subscriber set, nothing is fetched.
    if (subscriber == null) return;
    // The request runs on the io scheduler and results arrive on the Android main thread. Each
    // call starts a new request for the same subscriber.
    interactor.getAd2(this.type)
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeOn(rx.schedulers.Schedulers.io())
        .subscribe(subscriber);
  }
}

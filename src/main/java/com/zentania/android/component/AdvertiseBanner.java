/*
 * Shows a strip of advertisement images that fills the screen width at a 640:180 ratio and pages
 * itself. AdvertiseBannerView owns a ConvenientBanner and a presenter. Calling the presenter's
 * loadAdvertise fetches ads off the main thread, hides the view on an error or an empty result,
 * and otherwise passes the list back to showAdvertises. Each page is drawn by a BannerHolder,
 * which stores its Advertise as the ImageView's tag. One shared click listener reads that tag to
 * run the ad's action and record a tracking event.
 */
package com.zentania.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.weltario.bang.R;
import com.weltario.bang.util.DensityUtil;
import com.zentania.android.base.legacy.LegacyFragmentView;
import com.zentania.android.base.legacy.LegacyPresenter;
import com.zentania.android.base.legacy.LegacyPresenterView;
import com.zentania.android.base.legacy.LegacyViewContract;
import com.zentania.android.interactor.AdvertiseInteractor;
import com.zentania.android.pojo.Advertise;
import com.zentania.android.pojo.AdvertiseResult;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;

import java.util.List;

import rx.Subscriber;

public class AdvertiseBanner {

    /**
     * Width and height parts of the banner's 640:180 aspect ratio, used by initViews and
     * getBannerHeight.
     */
    public static final int BANNER_WIDTH_RATIO = 640;
    public static final int BANNER_HEIGHT_RATIO = 180;
    /**
     * Auto-paging period in milliseconds, passed to startTurning when more than one ad is shown.
     */
    public static final int BANNER_INTERVAL = 5000;

    /**
     * Callbacks the presenter drives on the banner view. setCategory and setLabel supply the
     * tracking category and label that are used on click.
     */
    public interface AdvertiseListView extends LegacyViewContract<AdvertiseView> {
        void showAdvertises(List<Advertise> advertises);

        void setCategory(String category);

        void setLabel(String label);
    }

    public interface AdvertiseView extends LegacyPresenterView<AdvertiseListView> {
        void loadAdvertise(int type);
    }

    /**
     * The tracking category and label start as null, so clicks record nothing until both are set.
     */
    public static class AdvertiseBannerView extends LegacyFragmentView<AdvertiseView> implements AdvertiseListView {

        private ConvenientBanner banner;
        private View.OnClickListener clickListener;
        private String category;
        private String label;

        public AdvertiseBannerView(BaseActivity activity, ViewStub stub) {
            super(activity, stub);
            presenter = new AdvertisePresenter(this.activity, this);
        }

        @Override
        public void initViews() {
            super.initViews();
            // The banner is found in contentView and resized by changing its existing layout
            // params to the screen-scaled 640:180 size. Width and height come from two separate
            // DensityUtil calls with the same arguments.
            banner = (ConvenientBanner) contentView.findViewById(R.id.adBanner);
            ViewGroup.LayoutParams lp = banner.getLayoutParams();
            lp.width = DensityUtil.getScreenScaledSize(BANNER_WIDTH_RATIO, BANNER_HEIGHT_RATIO, activity).width;
            lp.height = DensityUtil.getScreenScaledSize(BANNER_WIDTH_RATIO, BANNER_HEIGHT_RATIO, activity).height;

            // One listener is shared by every BannerHolder. It finds the clicked ad through the
            // view tag that UpdateUI sets, so a view with no tag does nothing. The tracking event
            // fires only when both category and label are non-empty, and it uses the ad's image as
            // the event value.
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   Advertise atmp = (Advertise) view.getTag();
                    if (atmp != null) {
                       atmp.doAction(AdvertiseBannerView.this.activity);
                        //doStatistic
                        if(!TextUtils.isEmpty(category) &&  !TextUtils.isEmpty(label))
                            AdvertiseBannerView.this.activity.trackEvent(category, label, atmp.image);
                    }
                }
            };
        }

        @Override
        public void showAdvertises(List<Advertise> advertises) {


            banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<BannerHolder>() {
                @Override
                public BannerHolder createHolder() {
                    return new BannerHolder(clickListener);
                }
            }, advertises)
                    .setPageIndicator(new int[]{R.drawable.shape_ad_dot_out, R.drawable.shape_ad_dot_on})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

            // Paging controls depend on the count. With two or more ads the banner turns every
            // BANNER_INTERVAL, allows swiping and shows the dots. With one ad it stops turning,
            // locks swiping and hides the dots. The presenter hides the view instead of calling
            // this for a null or empty list.
            if (advertises.size() > 1) {
                banner.startTurning((long) BANNER_INTERVAL);
                banner.setManualPageable(true);
                banner.setPointViewVisible(true);
            } else {
                banner.stopTurning();
                banner.setManualPageable(false);
                banner.setPointViewVisible(false);
            }
        }


        @Override
        public void setCategory(String c) {
            this.category = c;
        }

        @Override
        public void setLabel(String label) {
            this.label = label;
        }


    }

    /**
     * Renders one banner page as an ImageView. createView must run before UpdateUI, because
     * UpdateUI writes into the ImageView that createView makes.
     */
    public static class BannerHolder implements com.bigkoo.convenientbanner.holder.Holder<Advertise> {

        private ImageView imageView;
        private DisplayImageOptions displayOptions;
        private View.OnClickListener clickListener;

        public BannerHolder(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches each image to fill the banner's fixed size instead of cropping it.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(clickListener);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Advertise advertise) {
            // Display options are built once per holder and then reused. One placeholder drawable
            // covers loading, an empty URI and failure, with memory and disk caching on.
            if (displayOptions == null) {
                displayOptions = new DisplayImageOptions.Builder()
                                         .showImageOnLoading(R.drawable.img_classroom_loading2)
                                         .showImageForEmptyUri(R.drawable.img_classroom_loading2)
                                         .showImageOnFail(R.drawable.img_classroom_loading2)
                                         .cacheInMemory(true)
                                         .cacheOnDisk(true)
                                         .considerExifParams(true)
                                         .build();
            }
            // The tag is set before the image request, so the shared listener finds the ad now on
            // this page even when a holder is reused for another position.
            imageView.setTag(advertise);
            ImageLoader.getInstance().displayImage(ApiUrls.resizeImageDefaultUrl(advertise.image), imageView, displayOptions);
        }
    }


    /**
     * 广告的获取
     */
    public static class AdvertisePresenter extends LegacyPresenter<AdvertiseListView> implements AdvertiseView {

        private AdvertiseInteractor.Api advertiseInteractor = new AdvertiseInteractor.ApiImpl();

        public AdvertisePresenter(BaseActivity activity, AdvertiseListView advertiseView) {
            super(activity, advertiseView);
        }

        @Override
        public void loadAdvertise(int type) {
            // The request runs on the io scheduler and its results arrive on the main thread. In
            // RxJava, the order of observeOn and subscribeOn here doesn't change that.
            advertiseInteractor.getAd2(type)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new Subscriber<AdvertiseResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure only hides the banner; there is no retry.
                            view.setVisible(false);
                        }

                        @Override
                        public void onNext(AdvertiseResult result) {
                            handleResult(result);
                        }

                        private void handleResult(AdvertiseResult result) {
                            // A null result, a null list or an empty list hides the banner. Only a
                            // non-empty list makes it visible and is passed to showAdvertises.
                            if (result == null || result.advertiseList == null || result.advertiseList.size() <= 0) {
                                view.setVisible(false);
                                return;
                            }
                            view.setVisible(true);
                            view.showAdvertises(result.advertiseList);
                        }
                    });
        }
    }

    /**
     * Computes the banner height for the full screen width without needing a view. For example, a
     * screen 1080 px wide gives 1080 / 640 * 180 = 303.75, which the int cast truncates to 303.
     */
    public static int getBannerHeight(Context context) {
        return (int) (context.getResources().getDisplayMetrics().widthPixels / (float) BANNER_WIDTH_RATIO * BANNER_HEIGHT_RATIO);
    }


}

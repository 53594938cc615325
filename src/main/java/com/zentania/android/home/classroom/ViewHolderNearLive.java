/*
 * Shows a list row holding a paged banner of upcoming live courses, using the list of
 * SClassRoomFutureCourse carried by the bound item. bindItem sizes the banner and its pager, gives
 * the list to ConvenientBanner with a creator that builds one NearLiveBannerHolder per page, and
 * then decides whether pages turn by themselves. Each NearLiveBannerHolder inflates its page in
 * createView and fills it in UpdateUI. A page click fetches legacy course info through a
 * CourseInteractor, opens the course detail screen and logs an analytics event. createView must
 * run before UpdateUI, because UpdateUI writes into the views that createView looks up.
 */
package com.zentania.android.home.classroom;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.weltario.bang.R;
import com.weltario.bang.interactor.CourseInteractor;
import com.weltario.bang.model.ViewFlowItem;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.DensityUtil;
import com.zentania.android.CourseDetailRouter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.SClassRoomFutureCourse;
import com.zentania.android.pojo.SCourseInfoOld;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.evnera.develop.date.TimeFormatUtil;

import java.text.ParseException;
import java.util.List;

import rx.Subscriber;

public class ViewHolderNearLive extends ItemViewHolder<ClassRoomState> {

    /**
     * Takes the next value of the adapter's shared counter when the class loads, so this row type
     * gets an id distinct from other holders that take theirs the same way.
     */
    public static final int viewType = DataAdapter.nextViewType ++;

    public static ViewHolderNearLive create(LayoutInflater inflater, ViewGroup parent, ClassRoomState presenter) {
        return new ViewHolderNearLive(inflater.inflate(R.layout.layout_classroom_live_advance_notice, parent, false), presenter);
    }

    @BindView(R.id.live_banner)
    protected ConvenientBanner mBanner;

    /**
     * Created with the looper of the thread that builds the holder. It only carries the delayed
     * auto-turn restart, so clearing it on each bind drops a restart that was queued for an
     * earlier item.
     */
    private final Handler mTurnHandler = new Handler();

    public ViewHolderNearLive(View itemView, ClassRoomState presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(int position, final ListItem item) {
        super.bindItem(position, item);
        if (item != null) {
            // Unchecked cast. An empty list falls into every single-item branch below, because
            // those branches only test size() > 1.
            final List<SClassRoomFutureCourse> items = (List<SClassRoomFutureCourse>) item.getData();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mBanner.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            ((ViewGroup)mBanner.getViewPager().getParent()).setClipChildren(false);
            mBanner.getViewPager().setClipChildren(false);
            mBanner.getViewPager().setOffscreenPageLimit(3);
            // With several items, a 30dp right margin narrows the pager so the next page shows in
            // that strip. A single item takes the full width.
            if (items.size() > 1) {
                ((RelativeLayout.LayoutParams)mBanner.getViewPager().getLayoutParams()).setMargins(0, 0, DensityUtil.dipToPx(mBanner.getContext(), 30), 0);
            } else {
                ((RelativeLayout.LayoutParams)mBanner.getViewPager().getLayoutParams()).setMargins(0, 0, 0, 0);
            }
            // Uses the same 540x300 base and the same gap choice (50 or 20) as
            // NearLiveBannerHolder.createView, so the banner is as tall as the page image plus
            // 25dp.
            mBanner.getLayoutParams().height = DensityUtil.getScaledSizeWithGap(540, 300, items.size() > 1 ? 50 : 20, mBanner.getContext()).height + DensityUtil.dipToPx(mBanner.getContext(), 25);
            mBanner.setPages(new CBViewHolderCreator<NearLiveBannerHolder>() {

                @Override
                public NearLiveBannerHolder createHolder() {
                    // Every page holder gets the multi flag for the current list, which keeps its
                    // image size consistent with the height set above.
                    return new NearLiveBannerHolder(items.size() > 1);
                }

            }, items);
            mTurnHandler.removeCallbacksAndMessages(null);
            // A banner that was already turning, for example when a 3-item row is rebound while
            // scrolling, is paused with swiping off and resumes after 5 s. An idle banner with
            // several items starts at once. A single item is never turned or swiped.
            if (mBanner.isTurning()) {
                mBanner.stopTurning();
                mBanner.setManualPageable(false);
                if (items.size() > 1) {
                    // The delayed restart is cancelled when the row is rebound.
                    mTurnHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Resumes turning every 5000 ms and turns swiping back on.
                            mBanner.startTurning(5000L);
                            mBanner.setManualPageable(true);
                        }
                    }, 5000L);
                }
            } else {
                if (items.size() > 1) {
                    mBanner.startTurning(5000L);
                    mBanner.setManualPageable(true);
                } else {
                    mBanner.stopTurning();
                    mBanner.setManualPageable(false);
                }
            }
        }
    }

    /**
     * Page view for one upcoming course. multiBanner picks the gap passed to the size calculation.
     */
    @Deprecated
    public static class NearLiveBannerHolder implements Holder<SClassRoomFutureCourse> {
        private View rootView;
        private ImageView liveImage;
        private ImageView teacherAvatar;
        private TextView liveName;
        private TextView teacherName;
        private TextView liveTime;
        private boolean multiBanner = false;

        private DisplayImageOptions courseImageOptions;
        private DisplayImageOptions avatarImageOptions;

        private CourseInteractor.CourseRepository interactor;

        public NearLiveBannerHolder(boolean multi) {
            multiBanner = multi;
        }

        @Override
        public View createView(Context context) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_live_advance_notice_banner_item, null);
            liveImage = (ImageView)rootView.findViewById(R.id.live_image);
            teacherAvatar = (ImageView)rootView.findViewById(R.id.teacher_avatar);
            liveName = (TextView)rootView.findViewById(R.id.live_name);
            teacherName = (TextView)rootView.findViewById(R.id.teacher_name);
            liveTime = (TextView)rootView.findViewById(R.id.live_time);
            ViewGroup.LayoutParams params = liveImage.getLayoutParams();
            ViewFlowItem.ScaleSize size = DensityUtil.getScaledSizeWithGap(540, 300, multiBanner ? 50 : 20, context);
            params.width = size.width;
            params.height = size.height;
            return rootView;
        }

        @Override
        public void UpdateUI(final Context context, int position, final SClassRoomFutureCourse data) {
            // Options and the interactor are built lazily on the first UpdateUI. The context is
            // cast to BaseActivity, so a banner hosted in any other context throws
            // ClassCastException here. openCourse depends on interactor being set here, and its
            // only caller is the click listener installed below.
            if (courseImageOptions == null) {
                courseImageOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.img_classroom_loading2)
                        .showImageForEmptyUri(R.drawable.img_classroom_loading2)
                        .showImageOnFail(R.drawable.img_classroom_loading2)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .build();
                int imageSize = context.getResources().getDimensionPixelSize(R.dimen.schoolIcon);
                avatarImageOptions = ((BaseActivity) context).buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle, R.drawable.icon_avatar_default_circle, imageSize, imageSize).build();

                interactor = new CourseInteractor.CourseInteractorImpl();
            }
            ImageLoader.getInstance().displayImage(ApiUrls.resizeImageDefaultUrl(data.image), liveImage, courseImageOptions);
            ImageLoader.getInstance().displayImage(data.lecturerimg, teacherAvatar, avatarImageOptions);
            liveName.setText(data.title);
            // Uses a fixed label when the course has no lecturer name.
            teacherName.setText(TextUtils.isEmpty(data.lecturer) ? "示例机构" : data.lecturer);

            String timeStr;
            try {
                // startTimeTs is in seconds. Multiplying by 1000L gives milliseconds as a long, so
                // 1,500,000,000 s becomes 1,500,000,000,000 ms with no int overflow.
                timeStr = TimeFormatUtil.formatBlankDate(1000L * data.startTimeTs);
            } catch (ParseException e) {
                // A parse failure shows an error label instead of the time.
                timeStr = "时间转换错误";
                e.printStackTrace();
            }
            liveTime.setText(timeStr);
            // Listeners are replaced on every UpdateUI so they capture the current page's data. An
            // avatar click does nothing when teacher_uid is empty.
            teacherAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(data.teacher_uid)) {
                        PersonalHomeActivity.start(context, data.teacher_uid, data.lecturer);
                    }
                }
            });

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCourse(context, data);
                }
            });
        }

        public void openCourse(final Context context, final SClassRoomFutureCourse futureCourse) {
            // The fetch runs on the io scheduler and delivers on the main thread. Navigation uses
            // course_id from the response, not the tapped courseId. An error is only printed, so
            // no screen opens.
            interactor.getLegacyCourseInfo(futureCourse.courseId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).unsubscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new Subscriber<SCourseInfoOld>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(SCourseInfoOld o) {
                            onCourseLoaded(o);
                        }

                        public void onCourseLoaded(SCourseInfoOld courseInfo) {
                            CourseDetailRouter.openCourseDetail(context, courseInfo.course_id);
                        }
                    });
            // Logged right after subscribing, whether or not the fetch later succeeds.
            AnalyticsHelper.trackEvent("03_学堂", "近期直播", "课程_" + futureCourse.courseId);
        }
    }
}

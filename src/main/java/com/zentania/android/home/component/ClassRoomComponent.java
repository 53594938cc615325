/*
 * Builds the classroom home feed. The presenter loads advertising and classroom data together and
 * turns the combined result into typed items. A RecyclerView adapter renders those items through
 * the view holders here, and tapping a row opens a browser page, a course screen or a live room.
 * Each item answers the getter for its own content kind and returns null from the others, so each
 * holder reads its data through the matching getter. Every holder reads image options from the
 * shared ClassRoomConfig, so initAdapter must build that config before any holder binds. The
 * presenter keeps the last successful load in fragmentResult, and its event handlers ignore events
 * until a load has succeeded.
 */
package com.zentania.android.home.component;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.MenuRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.interactor.CourseInteractor;
import com.weltario.bang.model.ViewFlowItem;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.DensityUtil;
import com.zentania.android.base.ImageOptionsProvider;
import com.zentania.android.base.pullrefresh.BasePTRRecyclerMVPView;
import com.zentania.android.classroom.ClassAudioReadingActivity;
import com.zentania.android.classroom.ClassRoomBrowserActivity;
import com.zentania.android.course.CourseEvent;
import com.zentania.android.course.CourseListActivity;
import com.zentania.android.home.adapter.ClassRoomAdapter;
import com.zentania.android.home.adapter.StoryAdapter;
import com.zentania.android.home.adapter.TalkShowAdapter;
import com.zentania.android.home.model.ClassRoomFragmentResult;
import com.zentania.android.home.pojo.ClassRoomResult;
import com.zentania.android.home.pojo.DailyRead;
import com.zentania.android.home.pojo.ExpertQA;
import com.zentania.android.home.pojo.NewRead;
import com.zentania.android.home.pojo.Story;
import com.zentania.android.home.pojo.TabIcon;
import com.zentania.android.home.pojo.TalkShow;
import com.zentania.android.interactor.AdvertiseInteractor;
import com.zentania.android.interactor.ClassRoomInteractor;
import com.zentania.android.model.ClassRoomEvent;
import com.zentania.android.mvp.Host;
import com.zentania.android.pojo.AdvertiseResult;
import com.zentania.android.pojo.SClassRoomFutureCourse;
import com.zentania.android.pojo.SCourseInfoOld;
import com.zentania.android.recyclerview.BaseItem;
import com.zentania.android.recyclerview.BaseRecyclerPresenter;
import com.zentania.android.recyclerview.BaseViewHolder;
import com.zentania.android.recyclerview.ItemHolder;
import com.zentania.android.recyclerview.ItemListener;
import com.zentania.android.recyclerview.ItemTypes;
import com.zentania.android.recyclerview.RecyclerConfig;
import com.zentania.android.recyclerview.RecyclerListView;
import com.zentania.android.recyclerview.RecyclerPresenter;
import com.zentania.android.recyclerview.TypedItem;
import com.zentania.android.recyclerview.advertise.AdvertiseConfig;
import com.zentania.android.recyclerview.advertise.AdvertiseData;
import com.zentania.android.recyclerview.advertise.AdvertiseItem;
import com.zentania.android.recyclerview.section.OnSectionClickListener;
import com.zentania.android.recyclerview.section.SectionData;
import com.zentania.android.recyclerview.section.Sectionable;
import com.zentania.android.ui.CourseAudioListActivity;
import com.zentania.android.ui.CourseSignUpActivity;
import com.zentania.android.ui.MyCourseListActivity;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.evnera.develop.util.DateUtil;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 学堂
 */
public class ClassRoomComponent {

    /**
     * Section type that onSectionClick sends to the audio reading list instead of a browser page;
     * IconsViewHolder compares tab types against its own "newread" literal rather than this
     * constant.
     */
    public static final String NEW_READ_TYPE = "newread";

    /**
     * Has one accessor per content kind. As the BaseClassRoomItem defaults show, an item returns
     * data only from the accessor for its own kind and null from the rest, so callers check the
     * result before using it.
     */
    public interface ClassRoomItem extends AdvertiseItem<ItemHolder>, TypedItem<ItemHolder> {
        DailyRead getDailyRead();

        StoryItem getStoryData();

        ExpertQA getExpertQA();

        TalkShowItem getTalkShowData();

        ClassRoomTimeLineItem getClassRoomTimeLine();

        IconItem getIconData();

        NewReadItem getNewRead();

    }

    /**
     * Header row for a list section; its type decides where onSectionClick navigates.
     */
    public static class SectionItem extends BaseClassRoomItem {
        public SectionData sectionData;

        public SectionItem(String title, String type) {
            super(ItemTypes.TYPE_SECTION);
            sectionData = new SectionData(title);
            sectionData.type = type;
            // The link is the classroom base URL with the type appended, so type "daily" gives the
            // base URL followed by "daily"; onSectionClick opens this link for any type it does
            // not route itself.
            sectionData.url = AppUrls.classRoomBaseUrl() + type;
        }

        @Override
        public SectionData getSectionData() {
            return sectionData;
        }
    }

    /**
     * Row of tab shortcuts rendered by IconsViewHolder; the list is stored as passed and not
     * copied.
     */
    public static class IconItem extends BaseClassRoomItem {
        public IconItem(List<TabIcon> tabs) {
            super(ClassRoomAdapter.TYPE_ICONS);
            this.tabs = tabs;
        }

        public List<TabIcon> tabs;

        @Override
        public IconItem getIconData() {
            return this;
        }
    }

    /**
     * Grid row of stories; StoryViewHolder reads the list each time it binds.
     */
    public static class StoryItem extends BaseClassRoomItem {
        public List<Story> stories;

        public StoryItem(List<Story> stories) {
            super(ClassRoomAdapter.TYPE_STORY);
            this.stories = stories;
        }

        @Override
        public StoryItem getStoryData() {
            return this;
        }
    }

    /**
     * Grid row of talk shows, rendered two per line by TalkShowViewHolder.
     */
    public static class TalkShowItem extends BaseClassRoomItem {
        public List<TalkShow> shows;

        public TalkShowItem(List<TalkShow> shows) {
            super(ClassRoomAdapter.TYPE_TALK_SHOW);
            this.shows = shows;
        }

        @Override
        public TalkShowItem getTalkShowData() {
            return this;
        }
    }

    /**
     * Carries upcoming courses for the live banner in NearLiveViewHolder.
     */
    public static class ClassRoomTimeLineItem extends BaseClassRoomItem {
        public ClassRoomTimeLineItem(List<SClassRoomFutureCourse> courses) {
            super(ClassRoomAdapter.TYPE_TIME_LINE);
            this.courses = courses;
        }

        public List<SClassRoomFutureCourse> courses;

        @Override
        public ClassRoomTimeLineItem getClassRoomTimeLine() {
            return this;
        }
    }

    /**
     * Every accessor defaults to null, so a subclass overrides only its own getter, returning
     * itself, and passes its view type to the constructor; section and advertise data are null
     * here as well.
     */
    public static class BaseClassRoomItem extends BaseItem<ItemHolder>
            implements ClassRoomItem, Sectionable<ItemHolder>, Cloneable {

        public BaseClassRoomItem() {
            super(ClassRoomAdapter.TYPE_DEFAULT);
        }

        public BaseClassRoomItem(int type) {
            super(type);
        }

        @Override
        public DailyRead getDailyRead() {
            return null;
        }

        @Override
        public StoryItem getStoryData() {
            return null;
        }

        @Override
        public ExpertQA getExpertQA() {
            return null;
        }

        @Override
        public TalkShowItem getTalkShowData() {
            return null;
        }

        @Override
        public ClassRoomTimeLineItem getClassRoomTimeLine() {
            return null;
        }

        @Override
        public IconItem getIconData() {
            return null;
        }

        @Override
        public NewReadItem getNewRead() {
            return null;
        }

        @Override
        public BaseClassRoomItem clone() throws CloneNotSupportedException {
            BaseClassRoomItem item = (BaseClassRoomItem) super.clone();
            return item;
        }

        @Override
        public SectionData getSectionData() {
            return null;
        }

        @Override
        public AdvertiseData getAdvertiseData() {
            return null;
        }
    }

    public static class StoryViewHolder extends BaseViewHolder<ClassRoomItem, ClassRoomConfig> {
        @BindView(R.id.gridView)
        public GridView gridView;
        protected StoryAdapter storyAdapter;

        public StoryViewHolder(View itemView, ClassRoomConfig p) {
            super(itemView, p);
            ButterKnife.bind(this, itemView);

            // Three stories per grid row.
            gridView.setNumColumns(3);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter exists only after the first bind, so taps that arrive before
                    // then are ignored.
                    if (storyAdapter != null) {
                        Story data = (Story) storyAdapter.getItem(position);
                        if (data != null) {
                            ClassRoomBrowserActivity.IntentBuilder clickBuilder =
                                    new ClassRoomBrowserActivity.IntentBuilder(view.getContext(), AppUrls.storyUrl(data.id));
                            clickBuilder.contentType = "audio";
                            clickBuilder.showComment = false;
                            clickBuilder.showTitle = false;
                            clickBuilder.start();
                            AnalyticsHelper.trackEventWithContext(view.getContext(), "03_学堂", "音频", "音频_" + data.id);
                        }
                    }
                }
            });
        }

        @Override
        public void bind(ClassRoomItem data) {
            super.bind(data);
            // The first bind creates the adapter with the story image options and attaches it to
            // the grid. Later binds of a recycled holder reuse that adapter by clearing it,
            // refilling it and notifying it. getStoryData() must be non-null here, so only story
            // items may be bound to this holder.
            if (storyAdapter == null) {
                storyAdapter = new StoryAdapter(itemView.getContext(),
                        ((ClassRoomConfig) config).storyImageOptions);
                storyAdapter.addAll(data.getStoryData().stories);
                gridView.setAdapter(storyAdapter);
            } else {
                storyAdapter.clear();
                storyAdapter.addAll(data.getStoryData().stories);
                storyAdapter.notifyDataSetChanged();

            }
        }

        public static View createView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.layout_classroom_story, parent, false);
        }
    }

    public static class NearLiveViewHolder extends BaseViewHolder<ClassRoomItem, ClassRoomConfig> {
        @BindView(R.id.live_banner)
        protected ConvenientBanner mBanner;
        /**
         * Created while the holder is constructed, so it posts to that thread's looper; it is used
         * only to delay the restart of auto-scrolling, and each bind clears it.
         */
        private final Handler turnHandler = new Handler();

        public NearLiveViewHolder(View itemView, ClassRoomConfig p) {
            super(itemView, p);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(ClassRoomItem data) {
            super.bind(data);
            final List<SClassRoomFutureCourse> courses = data.getClassRoomTimeLine().courses;
            // Below KitKat (API 19) the banner is drawn with a software layer.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mBanner.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            //悬浮显示
            ((ViewGroup) mBanner.getViewPager().getParent()).setClipChildren(false);
            mBanner.getViewPager().setClipChildren(false);
            // Turning off clipping on the pager and its parent, and keeping three pages alive
            // offscreen, lets neighbouring pages draw beside the current one instead of being cut
            // at the pager's bounds.
            mBanner.getViewPager().setOffscreenPageLimit(3);
            if (courses.size() > 1) {
                // 设置两个item之间的间距
                ((RelativeLayout.LayoutParams) mBanner.getViewPager().getLayoutParams()).setMargins(0, 0, DensityUtil.dipToPx(mBanner.getContext(), 30), 0);
            }
            // Uses the same getScaleSize arguments as LiveBannerHolder.createView (50 when there
            // are several courses, 20 for one), so the banner is as tall as the page image plus an
            // extra 25dp.
            mBanner.getLayoutParams().height = DensityUtil.getScaleSize(540,
                    300, courses.size() > 1 ? 50 : 20, mBanner.getContext()).height +
                    DensityUtil.dipToPx(mBanner.getContext(), 25);


            // A new creator is set on every bind; the flag it passes keeps each page's image size
            // in step with the height computed above.
            mBanner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new LiveBannerHolder(courses.size() > 1);
                }
            }, courses);

            // Drops any restart queued by an earlier bind before deciding again, so at most one
            // delayed restart is ever pending.
            turnHandler.removeCallbacksAndMessages(null);
            // If the banner is already turning, the holder is being rebound: scrolling and swiping
            // stop, and for more than one course both resume after 5000 ms, turning every 5000 ms.
            if (mBanner.isTurning()) {
                mBanner.stopTurning();
                mBanner.setManualPageable(false);
                if (courses.size() > 1) {
                    // The runnable holds mBanner, so it runs even if the holder was detached
                    // meanwhile; a later bind cancels it before it runs.
                    turnHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBanner.startTurning(5 * 1000);
                            mBanner.setManualPageable(true);
                        }
                    }, 5 * 1000);
                }

            } else {
                // On a first start, several courses turn every 5000 ms with swiping allowed, while
                // a single course stays still and cannot be swiped.
                if (courses.size() > 1) {
                    mBanner.startTurning(5 * 1000);
                    mBanner.setManualPageable(true);
                } else {
                    mBanner.stopTurning();
                    mBanner.setManualPageable(false);
                }
            }


        }

        public static View createView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.layout_classroom_live_advance_notice, parent, false);
        }
    }

    /**
     * Builds one banner page. hasMultiple chooses the same size margin that NearLiveViewHolder
     * uses for the banner height.
     */
    public static class LiveBannerHolder implements com.bigkoo.convenientbanner.holder.Holder<SClassRoomFutureCourse> {
        private ImageView liveImage;
        private ImageView teacherAvatar;
        private TextView liveName;
        private TextView teacherName;
        private TextView liveTime;
        private DisplayImageOptions options;
        private DisplayImageOptions avatarOptions;
        private View bannerView;
        private CourseInteractor.Api interactor;
        private boolean hasMultiple = false;

        public LiveBannerHolder(boolean hasMultiple) {
            this.hasMultiple = hasMultiple;
        }

        @Override
        public View createView(Context context) {
            // Inflated without a parent; the image gets the width and height from getScaleSize so
            // every page matches the banner's computed height.
            bannerView = LayoutInflater.from(context).inflate(R.layout.layout_live_advance_notice_banner_item, null);
            liveImage = (ImageView) bannerView.findViewById(R.id.live_image);
            teacherAvatar = (ImageView) bannerView.findViewById(R.id.teacher_avatar);
            liveName = (TextView) bannerView.findViewById(R.id.live_name);
            teacherName = (TextView) bannerView.findViewById(R.id.teacher_name);
            liveTime = (TextView) bannerView.findViewById(R.id.live_time);
            ViewGroup.LayoutParams liveParams = liveImage.getLayoutParams();
            ViewFlowItem.ScaleSize size = DensityUtil.getScaleSize(540,
                    300, hasMultiple ? 50 : 20, context);
            liveParams.width = size.width;
            liveParams.height = size.height;
            return bannerView;
        }

        @Override
        public void UpdateUI(final Context context, int position, final SClassRoomFutureCourse data) {
            // Options and the interactor are built on the first UpdateUI and kept for this holder.
            // The context must be a BaseActivity or the cast throws ClassCastException. openCourse
            // uses the interactor set here, so it works only after UpdateUI has run.
            if (options == null) {
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.img_classroom_loading2)
                        .showImageForEmptyUri(R.drawable.img_classroom_loading2)
                        .showImageOnFail(R.drawable.img_classroom_loading2)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .build();

                int radiusSize = context.getResources().getDimensionPixelSize(R.dimen.schoolIcon);
                avatarOptions = ((BaseActivity) context).circleImageOptions(R.drawable.icon_avatar_default_circle,
                        R.drawable.icon_avatar_default_circle, radiusSize, radiusSize)
                        .build();

                interactor = new CourseInteractor.ApiImpl();
            }
            ImageLoader.getInstance().displayImage(data.image, liveImage, options);
            ImageLoader.getInstance().displayImage(data.lecturerimg, teacherAvatar, avatarOptions);
            liveName.setText(data.title);
            // A null or empty lecturer shows a fixed fallback name.
            teacherName.setText(TextUtils.isEmpty(data.lecturer) ? "示例机构" : data.lecturer);
            String time;
            try {
                // Converts the start time from seconds to milliseconds; the long literal keeps the
                // multiplication in long arithmetic, so 1,700,000,000 s becomes 1,700,000,000,000
                // ms without int overflow. A ParseException shows a fixed error text instead.
                time = DateUtil.formatDateTime(data.startTimeTs * 1000L);
            } catch (ParseException e) {
                time = "时间转换错误";
                e.printStackTrace();
            }
            liveTime.setText(time);
            // Both listeners are replaced on every UpdateUI so they capture the course currently
            // shown on this page.
            teacherAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the teacher's profile only when a teacher uid is present; otherwise
                    // the tap does nothing.
                    if (!TextUtils.isEmpty(data.teacher_uid)) {
                        PersonalHomeActivity.launch(context, data.teacher_uid, data.lecturer);
                    }
                }
            });
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCourse(context, data);
                }
            });
        }

        /**
         * Fetches the course on an io thread and handles the answer on the main thread. The
         * analytics event is logged as soon as the request is subscribed, before any response. On
         * failure the trace is printed and nothing opens.
         */
        public void openCourse(final Context context, SClassRoomFutureCourse data) {
            interactor.getCourseInfo(data.courseId)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.io()).unsubscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new Subscriber<SCourseInfoOld>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(SCourseInfoOld res) {
                            handleCourseInfo(res);

                        }

                        public void handleCourseInfo(SCourseInfoOld info) {
                            // Users who have signed up go straight to the live room (mode 2,
                            // course id as a string); everyone else goes to the sign-up page.
                            if (info.isSignUp) { // 跳转到直播间
                                new ChatActivity.IntentBuilder(context, 2, String.valueOf(info
                                        .course_id)).start();
                            } else { // 跳转到课程详情

                                new CourseSignUpActivity.IntentBuilder(context, info.course_id).start();
                            }
                        }
                    });
            AnalyticsHelper.trackEvent("03_学堂", "近期直播", "课程_" + data.courseId);

        }
    }

    public static class NewReadViewHolder extends BaseViewHolder<ClassRoomItem, ClassRoomConfig> {

        public NewReadViewHolder(final View itemView, ClassRoomConfig p) {
            super(itemView, p);

            // Views are looked up directly; this holder does not use ButterKnife binding.
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            views = (TextView) itemView.findViewById(R.id.views);
            replies = (TextView) itemView.findViewById(R.id.reply);
            // The listener reads boundItem at tap time, so it follows the latest bind; rows whose
            // item has no NewReadItem or no data ignore the tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (boundItem != null) {
                        NewReadItem item = boundItem.getNewRead();
                        if (item != null && item.data != null) {
                            String newReadId = String.valueOf(item.data.id);
                            new ClassAudioReadingActivity.IntentBuilder(v.getContext(), newReadId).start();
                            AnalyticsHelper.trackEvent("03_学堂", "打开音阅台内容", "音阅_" + newReadId);
                        }
                    }

                }
            });
        }

        private ImageView image;
        private TextView title;
        private TextView views;
        private TextView replies;

        @Override
        public void bind(ClassRoomItem data) {
            super.bind(data);
            NewReadItem item = data.getNewRead();
            // Skips rendering when the item is not a NewReadItem; when it is, item.data must be
            // non-null because its fields are read directly.
            if (item != null) {
                ImageLoader.getInstance().displayImage(item.data.image,
                        image, ((ClassRoomConfig) config).newReadImageOptions);
                title.setText(item.data.title);
                views.setText(String.valueOf(item.data.views));
                replies.setText(String.valueOf(item.data.replies));
            }
        }

        public static View createView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.layout_item_course_audio, parent, false);
        }
    }

    public static class DailyReadingHolder extends BaseViewHolder<ClassRoomItem, ClassRoomConfig> {

        public DailyReadingHolder(View itemView, ClassRoomConfig p) {
            super(itemView, p);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (boundItem != null) {
                        DailyRead data = boundItem.getDailyRead();
                        if (data != null) {
                            // Opens the daily-read page with comments shown and the title hidden,
                            // and passes the id as content id, then logs an analytics event keyed
                            // by that id.
                            ClassRoomBrowserActivity.IntentBuilder clickBuilder =
                                    new ClassRoomBrowserActivity.IntentBuilder(v.getContext(), AppUrls.dailyReadUrl(data.id));
                            clickBuilder.contentId = data.id;
                            clickBuilder.contentType = "daily";
                            clickBuilder.showComment = true;
                            clickBuilder.showTitle = false;
                            clickBuilder.start();
                            AnalyticsHelper.trackEventWithContext(v.getContext(), "03_学堂", "图文", "图文_" + data.id);
                        }
                    }

                }
            });
        }

        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.summary)
        public TextView summary;
        @BindView(R.id.image)
        public ImageView imageView;


        @Override
        public void bind(ClassRoomItem data) {
            super.bind(data);
            // When data is non-null, getDailyRead() must also be non-null; the image loads only
            // when a config is present because the options come from it.
            if (data != null) {
                DailyRead dailyRead = data.getDailyRead();
                title.setText(dailyRead.title);
                summary.setText(dailyRead.subtitle);
                if (config != null) {
                    ImageLoader.getInstance().displayImage(dailyRead.image,
                            imageView, ((ClassRoomConfig) config).dailyImageOptions);
                }
            }
        }

        public static View createView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.layout_daily_reading, parent, false);
        }
    }

    public static class IconsViewHolder extends BaseViewHolder<ClassRoomItem, ClassRoomConfig> {
        private LinearLayout iconsContainer;

        public IconsViewHolder(View itemView, ClassRoomConfig p) {
            super(itemView, p);
            iconsContainer = (LinearLayout) itemView.findViewById(R.id.icons_container);
        }

        @Override
        public void bind(ClassRoomItem data) {
            // Clearing first means a rebind rebuilds the row instead of appending to it; an item
            // without icon data leaves the row empty.
            iconsContainer.removeAllViews();
            IconItem iconItem = data.getIconData();
            if (iconItem != null) {
                int margin = DensityUtil.dipToPx(itemView.getContext(), 20);
                for (int i = 0; i < iconItem.tabs.size(); i++) {
                    final TabIcon tab = iconItem.tabs.get(i);
                    View itemView = LayoutInflater.from(this.itemView.getContext()).inflate(
                            R.layout.item_classroom_icons, iconsContainer, false);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                    // Every icon gets a 20dp left margin and the last one also gets a right
                    // margin, so n icons have n+1 equal gaps; 4 icons give 5 gaps of 20dp.
                    if (i == iconItem.tabs.size() - 1) {
                        layoutParams.setMargins(margin, 0, margin, 0);
                    } else {
                        layoutParams.setMargins(margin, 0, 0, 0);
                    }
                    ImageView imageView = (ImageView) itemView.findViewById(R.id.icons_icon);
                    TextView textView = (TextView) itemView.findViewById(R.id.icons_title);
                    textView.setText(tab.title);
                    // Without an icon URL, a built-in drawable is picked first by type, then by id
                    // "1" to "4", and otherwise falls back to tab_6. type must be non-null here,
                    // and id must be non-null when no type matches.
                    if (TextUtils.isEmpty(tab.icon)) {
                        if (tab.type.equals("course")) {
                            imageView.setImageResource(R.drawable.icon_classroom_tab_1);
                        } else if (tab.type.equals("daily")) {
                            imageView.setImageResource(R.drawable.icon_classroom_tab_2);
                        } else if (tab.type.equals("broadcast")) {
                            imageView.setImageResource(R.drawable.icon_classroom_tab_3);
                        } else if (tab.type.equals("qa")) {
                            imageView.setImageResource(R.drawable.icon_classroom_tab_4);
                        } else if (tab.type.equals("newread")) {
                            imageView.setImageResource(R.drawable.icon_classroom_tab_9);
                        } else if (tab.id.equals("1")) {
                            imageView.setImageResource(R.drawable.icon_classroom_tab_5);
                        } else if (tab.id.equals("2")) {
                            imageView.setImageResource(R.drawable.icon_classroom_tab_6);
                        } else if (tab.id.equals("3")) {
                            imageView.setImageResource(R.drawable.icon_classroom_tab_7);
                        } else if (tab.id.equals("4")) {
                            imageView.setImageResource(R.drawable.icon_classroom_tab_8);
                        } else {
                            imageView.setImageResource(R.drawable.icon_classroom_tab_6);
                        }
                    } else {
                        ImageLoader.getInstance().displayImage(tab.icon,
                                imageView, ((ClassRoomConfig) config).iconImageOptions);
                    }
                    // A non-empty tab.url always wins. Otherwise course types open the course
                    // list, "newread" opens the audio list, and any other type opens a browser
                    // page built from the type.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(tab.url)) {
                                ClassRoomBrowserActivity.IntentBuilder clickBuilder = new ClassRoomBrowserActivity.IntentBuilder(IconsViewHolder.this.itemView.getContext(), tab.url);
                                clickBuilder.title = tab.title;
                                clickBuilder.showComment = false;
                                clickBuilder.showTitle = true;
                                clickBuilder.start();
                            } else {
                                if (tab.type.equals("course") || tab.type.equals("course_category")) {
                                    int cateId = 0;
                                    // An empty id means category 0; a non-numeric id makes
                                    // Integer.parseInt throw NumberFormatException.
                                    if (!TextUtils.isEmpty(tab.id)) {
                                        cateId = Integer.parseInt(tab.id);
                                    }
                                    CourseListActivity.IntentBuilder clickBuilder = new CourseListActivity.IntentBuilder(IconsViewHolder.this.itemView.getContext()).categoryId(cateId);
                                    clickBuilder.start();
                                } else if (tab.type.equals("newread")) {
                                    new CourseAudioListActivity.IntentBuilder(IconsViewHolder.this.itemView.getContext()).start();
                                } else {
                                    String url = "";
                                    // "broadcast" maps to the "audio" path; any other type is
                                    // appended as is, so "qa" gives the base URL followed by "qa".
                                    if (tab.type.equals("broadcast")) {
                                        url = AppUrls.classRoomBaseUrl() + "audio";
                                    } else {
                                        url = AppUrls.classRoomBaseUrl() + tab.type;
                                    }
                                    ClassRoomBrowserActivity.IntentBuilder clickBuilder =
                                            new ClassRoomBrowserActivity.IntentBuilder(IconsViewHolder.this.itemView.getContext(), url);
                                    clickBuilder.title = tab.title;
                                    clickBuilder.showComment = false;
                                    clickBuilder.showTitle = true;
                                    clickBuilder.start();
                                }
                            }

                        }
                    });

                    iconsContainer.addView(itemView);

                }
            }
        }

        public static View createView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.layout_classroom_icons_list, parent, false);
        }
    }

    /**
     * Inflates the same layout as StoryViewHolder but shows two talk shows per row.
     */
    public static class TalkShowViewHolder extends BaseViewHolder<ClassRoomItem, ClassRoomConfig> {
        @BindView(R.id.gridView)
        public GridView gridView;
        protected TalkShowAdapter talkShowAdapter;

        public TalkShowViewHolder(View itemView, ClassRoomConfig p) {
            super(itemView, p);
            ButterKnife.bind(this, itemView);

            gridView.setNumColumns(2);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (talkShowAdapter != null) {
                        TalkShow data = (TalkShow) talkShowAdapter.getItem(position);
                        if (data != null) {
                            // Both branches log the same analytics event afterwards. The sign-up
                            // branch needs a numeric id, because Integer.valueOf throws
                            // NumberFormatException otherwise.
                            if (data.isSignUp) {
                                // 直接进入直播间
                                new ChatActivity.IntentBuilder(view.getContext(), 2, data.id).start();
                            } else {
                                // 打开报名页
                                CourseSignUpActivity.IntentBuilder clickBuilder = new CourseSignUpActivity.IntentBuilder(view.getContext(),
                                        Integer.valueOf(data.id));
                                clickBuilder.start();
                            }
                            AnalyticsHelper.trackEventWithContext(view.getContext(), "03_学堂", "录播视频课", "录播课_" + data.id);
                        }
                    }
                }
            });
        }

        @Override
        public void bind(ClassRoomItem data) {
            super.bind(data);
            // With no talk-show data, the grid keeps whatever it showed before. Otherwise the
            // adapter is created once and then refilled in place, as in StoryViewHolder.
            if (data == null || data.getTalkShowData() == null) {
                return;
            }
            if (talkShowAdapter == null) {
                talkShowAdapter = new TalkShowAdapter(itemView.getContext(), ((ClassRoomConfig) config).talkShowImageOptions);
                talkShowAdapter.addAll(data.getTalkShowData().shows);
                gridView.setAdapter(talkShowAdapter);
            } else {
                talkShowAdapter.clear();
                talkShowAdapter.addAll(data.getTalkShowData().shows);
                talkShowAdapter.notifyDataSetChanged();

            }
        }

        public static View createView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.layout_classroom_story, parent, false);
        }
    }

    public static class ExpertQAViewHolder extends BaseViewHolder<ClassRoomItem, ClassRoomConfig> {
        @BindView(R.id.question)
        public TextView question;
        @BindView(R.id.answer)
        public TextView answer;

        public ExpertQAViewHolder(View itemView, ClassRoomConfig p) {
            super(itemView, p);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (boundItem != null) {
                        ExpertQA data = boundItem.getExpertQA();
                        if (data != null) {
                            ClassRoomBrowserActivity.IntentBuilder clickBuilder =
                                    new ClassRoomBrowserActivity.IntentBuilder(v.getContext(), AppUrls.expertQAUrl(String.valueOf(data.id)));
                            clickBuilder.contentType = "qa";
                            clickBuilder.contentId = String.valueOf(data.id);
                            clickBuilder.showTitle = false;
                            clickBuilder.showComment = true;
                            clickBuilder.start();
                            AnalyticsHelper.trackEventWithContext(v.getContext(), "03_学堂", "专家问答", "专家问答_" + data.id);
                        }
                    }

                }
            });
        }

        @Override
        public void bind(ClassRoomItem data) {
            super.bind(data);
            if (data != null) {
                ExpertQA dailyRead = data.getExpertQA();
                if (dailyRead != null) {
                    question.setText(dailyRead.question);
                    answer.setText(dailyRead.answer);

                }
            }
        }

        public static View createView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.layout_expert_qa, parent, false);
        }
    }

    /**
     * Does not override bind, so the button does the same thing whatever item is bound: it opens a
     * fixed external form in the generic browser activity.
     */
    public static class ExpertQAButtonViewHolder extends BaseViewHolder<ClassRoomItem, ClassRoomConfig> {
        @BindView(R.id.buttonAsk)
        public TextView button;

        public ExpertQAButtonViewHolder(View itemView, ClassRoomConfig p) {
            super(itemView, p);
            ButterKnife.bind(this, itemView);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new BrowserActivity.BrowserIntentBuilder(v.getContext(),
                            "https://jinshuju.net/f/example").start();

                }
            });
        }

        public static View createView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.layout_expert_qa_button, parent, false);
        }
    }

    /**
     * Wraps one NewRead for NewReadViewHolder; getNewRead returns the wrapper, and holders read
     * its data field.
     */
    public static class NewReadItem extends BaseClassRoomItem {
        public NewRead data;

        public NewReadItem(NewRead data) {
            super(ClassRoomAdapter.TYPE_NEW_READ);
            this.data = data;

        }

        @Override
        public NewReadItem getNewRead() {
            return this;
        }
    }

    /**
     * One instance is shared by every holder of the adapter; each holder reads the image options
     * set up by init.
     */
    public static class ClassRoomConfig extends RecyclerConfig implements ImageOptionsProvider, AdvertiseConfig {
        public DisplayImageOptions dailyImageOptions;
        public DisplayImageOptions storyImageOptions;
        public DisplayImageOptions talkShowImageOptions;
        public DisplayImageOptions newReadImageOptions;
        public DisplayImageOptions iconImageOptions;
        public OnSectionClickListener sectionListener;

        @Override
        public void init(Context context) {
            super.init(context);
            // The context must be a BaseActivity, because the image option builders come from it.
            BaseActivity options = (BaseActivity) context;
            resources = context.getResources();
            // Daily and story images are requested as squares whose side is the matching dimension
            // resource.
            int dailyReadingImageSize = resources.getDimensionPixelSize(R.dimen.home_daily_image);
            dailyImageOptions = options.imageOptions(R.drawable.img_classroom_loading1, R.drawable.img_classroom_loading1,
                    dailyReadingImageSize, dailyReadingImageSize).build();
            int storySize = resources.getDimensionPixelSize(R.dimen.home_story_image);
            storyImageOptions = options.imageOptions(R.drawable.img_classroom_loading1, R.drawable.img_classroom_loading1,
                    storySize, storySize).build();
            talkShowImageOptions = options.imageOptions(R.drawable.img_classroom_loading2,
                    R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2).build();
            // The display type is changed on the activity between the talk-show and icon builders,
            // so only the icon and new-read options are built after the change; moving this call
            // changes which options it affects.
            options.setDisplayType(0);
            iconImageOptions = options.imageOptions(R.drawable.img_classroom_loading1,
                    R.drawable.img_classroom_loading1, R.drawable.img_classroom_loading1).build();
            newReadImageOptions = options.imageOptions(R.drawable.img_classroom_loading2,
                    R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2).build();
        }

        @Override
        public DisplayImageOptions getBannerImageOptions() {
            // Banner images reuse the talk-show options.
            return talkShowImageOptions;
        }

        @Override
        public ItemListener getItemListener() {
            // No shared item listener; each holder installs its own click handling.
            return null;
        }

        @Override
        public OnSectionClickListener getSectionClickListener() {
            return sectionListener;
        }
    }

    public interface ClassRoomListView extends RecyclerListView<ClassRoomPresenterView> {

        @Override
        void showState(int flag);

        @Override
        void onLoaded(boolean fullLoad);

        @Override
        void setAdapter(RecyclerView.Adapter adapter);

    }

    public interface ClassRoomPresenterView extends RecyclerPresenter<ClassRoomListView, ClassRoomItem> {

        void onClassRoomEvent(ClassRoomEvent event);

        void onCourseEvent(CourseEvent event);

        void updateVisibility();
    }

    /**
     * Creates its presenter in the constructor and passes itself as the presenter's list view.
     */
    public static class ClassRoomRecyclerView extends BasePTRRecyclerMVPView<ClassRoomPresenterView> implements ClassRoomListView {
        public ClassRoomRecyclerView(@MenuRes Host host, View contentView) {
            super(host, contentView);
            presenter = new ClassRoomPresenter(host, this);

        }
    }

    public static class ClassRoomPresenter extends BaseRecyclerPresenter<ClassRoomListView, ClassRoomAdapter, ClassRoomConfig, ClassRoomItem> implements ClassRoomPresenterView, OnSectionClickListener {
        protected ClassRoomInteractor.Api classRoomInteractor;
        protected AdvertiseInteractor.Api advertiseInteractor;
        /**
         * Collects load subscriptions; every call to load adds one more.
         */
        protected rx.subscriptions.CompositeSubscription subscriptions;


        public ClassRoomPresenter(Host host, ClassRoomListView listView) {
            super(host, listView);
        }

        @Override
        protected void init() {
            super.init();
            subscriptions = new rx.subscriptions.CompositeSubscription();
            advertiseInteractor = new AdvertiseInteractor.ApiImpl();
            classRoomInteractor = new ClassRoomInteractor.ApiImpl();

        }

        @Override
        public void initAdapter() {
            // The config is built before the adapter so holders find their image options, and the
            // presenter registers as section listener so header taps reach onSectionClick.
            config = new ClassRoomConfig();
            config.init(host.getContext());
            config.sectionListener = this;
            adapter = new ClassRoomAdapter(host.getContext(), null, config);
        }

        /**
         * Last successful combined result; it stays null until the first success, and the event
         * handlers return early while it is null.
         */
        protected ClassRoomFragmentResult fragmentResult;

        @Override
        public void load(boolean fullLoad) {
            super.load(fullLoad);
            // Posts visible=false while loading; a successful load posts true again through
            // handleResult and updateVisibility.
            postVisibleEvent(false);
            // Both requests must succeed for the zip to emit; if either fails nothing new is shown,
            // the error is printed and the load is ended.
            Observable<ClassRoomFragmentResult> result = Observable.zip(advertiseInteractor.getAdvertise(), classRoomInteractor.getClassRoom(), new rx.functions.Func2<AdvertiseResult, ClassRoomResult, ClassRoomFragmentResult>() {
                @Override
                public ClassRoomFragmentResult call(AdvertiseResult advertiseResult, ClassRoomResult classRoomResult) {
                    ClassRoomFragmentResult fragmentResult = new ClassRoomFragmentResult();
                    fragmentResult.advertiseResult = advertiseResult;
                    fragmentResult.classRoomResult = classRoomResult;
                    return fragmentResult;
                }
            });

            // The zipped work runs on a new thread and results are delivered on the main thread,
            // so the view updates in onResult and onError happen there.
            subscriptions.add(result.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.newThread()).unsubscribeOn(rx.schedulers.Schedulers.newThread()).subscribe(new Subscriber<ClassRoomFragmentResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    view.onLoaded(false);
                }

                @Override
                public void onNext(ClassRoomFragmentResult fragmentResult) {
                    onResult(fragmentResult);

                }

                public void onResult(ClassRoomFragmentResult result) {
                    // Stored before handleResult so updateVisibility sees a non-null result and
                    // posts visible=true.
                    ClassRoomPresenter.this.fragmentResult = result;
                    handleResult(result);
                    view.onLoaded(false);

                }
            }));

        }

        protected void handleResult(ClassRoomFragmentResult result) {
            updateVisibility();
            view.showState(2);


            view.showState(0);

            // The list is replaced with the items produced by the combined result.
            setItems(result.getDataList());
        }

        @Override
        public void updateVisibility() {
            // Posts true once any load has succeeded and false before that.
            postVisibleEvent(fragmentResult != null);
        }


        @Override
        public void onClassRoomEvent(ClassRoomEvent event) {
            if (event == null || fragmentResult == null) {
                return;
            }
            ClassRoomResult classRoomResult = fragmentResult.classRoomResult;
            if (classRoomResult == null) {
                return;
            }
            // Only type 1 does anything; every other type, including type 2 posted by
            // postVisibleEvent, is ignored here.
            switch (event.type) {
                case 1:
                    // The login check runs only when the result asks for it; if ensureLogin
                    // returns false, the course list is not opened.
                    if (classRoomResult.isNeedLogin && !BangApplication.getInstance().getAccountManager().loginHelper.ensureLogin(host.getContext())) {
                        return;
                    }
                    MyCourseListActivity.IntentBuilder builder = new MyCourseListActivity.IntentBuilder(host.getContext());
                    builder.start();

                    break;

                default:
                    break;
            }
        }

        @Override
        public void onCourseEvent(com.zentania.android.course.CourseEvent event) {
            if (event == null || fragmentResult == null) {
                return;
            }
            ClassRoomResult classRoomResult = fragmentResult.classRoomResult;
            if (classRoomResult == null) {
                return;
            }

            switch (event.type) {
                // For type 1102 with a positive id, the stored result marks that course and the
                // whole adapter redraws; id 57 is passed as "57", and ids of zero or less are
                // ignored.
                case 1102:
                    int course_id = event.getCourseId();
                    if (course_id > 0) {
                        classRoomResult.updateCourseStatus(String.valueOf(course_id), true);
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * Wraps the flag under the key "visible" in a type 2 ClassRoomEvent on the default
         * EventBus, so every ClassRoomEvent subscriber receives it.
         */
        public void postVisibleEvent(boolean visible) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("visible", visible);
            EventBus.getDefault().post(new ClassRoomEvent(2, bundle));
        }

        @Override
        public void onSectionClick(Sectionable item) {

            if (item != null) {
                SectionData data = item.getSectionData();
                if (data != null) {
                    // data.type must be non-null here. "sccourse" opens the full course list with
                    // no category filter.
                    if (data.type.equals("sccourse")) {
                        new CourseListActivity.IntentBuilder(host.getContext()).start();
                    } else if (data.type.equals(NEW_READ_TYPE)) {

                        new CourseAudioListActivity.IntentBuilder(host.getContext()).start();
                        AnalyticsHelper.trackEvent("03_学堂", "音阅台列表", "");
                    } else {
                        // Any other section opens its own link with the section title shown and
                        // comments hidden, then logs its list view.
                        ClassRoomBrowserActivity.IntentBuilder clickBuilder = new ClassRoomBrowserActivity.IntentBuilder(host.getContext(), data.url);
                        clickBuilder.title = data.title;
                        clickBuilder.showComment = false;
                        clickBuilder.showTitle = true;
                        clickBuilder.start();
                        trackSection(host.getContext(), data.type);
                    }

                }
            }
        }

        /**
         * Only these four types are logged; other types record nothing.
         */
        protected void trackSection(Context context, String type) {
            if ("sccourse".equals(type)) {
                AnalyticsHelper.trackEventWithContext(context, "03_学堂", "录播视频课列表", "");
            } else if ("daily".equals(type)) {
                AnalyticsHelper.trackEventWithContext(context, "03_学堂", "图文列表", "");
            } else if ("audio".equals(type)) {
                AnalyticsHelper.trackEventWithContext(context, "03_学堂", "音频列表", "");
            } else if ("qa".equals(type)) {
                AnalyticsHelper.trackEventWithContext(context, "03_学堂", "专家问答列表", "");
            }

        }
    }
}

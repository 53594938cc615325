/*
 * Deprecated Parcelable model of a course: chat room, price and purchase flags, teacher profile
 * and recommendations. Its videos are split into a list of recorded videos, one live video and the
 * one currently playing. Its methods turn this state into list items for two screens, pick the
 * video to play after a given one, and test whether a video belongs to the course. writeToParcel
 * and the Parcel constructor must write and read the same fields in the same order, so any new
 * field must be added to both at the same position.
 */
package com.zentania.android.model;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.weltario.bang.R;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.chat.component.courseinfo.ViewHolderCourseTeacherInfo;
import com.zentania.android.course.recommend_pro.VHCourseRecommend;
import com.zentania.android.pojo.CourseRecommend;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.section_pro.SectionModel;
import com.zentania.android.recyclerview.text.SpannableText;
import com.zentania.android.recyclerview.text.TextStyle;
import com.zentania.android.util.ApiUrls;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CourseInfo implements Parcelable {

    public String roomId;
    public String serviceDomain;
    public String image;
    @SerializedName("is_buy")
    public boolean isBuy;
    public int price;
    public String intro;
    public int numbers;
    public int popularity;
    public int courseId;
    public boolean isLike;
    public String title;
    public long serverTime;

    /**
     * 视频实体列表
     */
    public List<CourseVideo> videoList;
    /**
     * 直播视频实体
     */
    public CourseVideo liveVideo;
    /**
     * 当前正在播放的视频
     */
    public CourseVideo currentPlayingVideo;

    public String teacherAssess;

    @SerializedName("recommend")
    public List<CourseRecommend> recommendList;

    @SerializedName("is_comment")
    public boolean isComment;
    public String teacherName;
    public String screenshot;
    public String teacherIntro;
    @SerializedName("teacher_image")
    public String teacherAvatarUrl;
    public String paymentMode;
    public int teacherId;
    public String teacher_motto;
    public int likes;
    public boolean isSignUp;
    public int id;

    /**
     * Joins roomId and serviceDomain with @ and appends a fixed domain suffix; a null part becomes
     * the text "null" through string concatenation.
     */
    public String getRoomJId() {
        return roomId + "@" + serviceDomain + ".zentania.com";
    }

    /**
     * Builds the URL from id, not courseId.
     */
    public String getSingUpUrl() {
        return ApiUrls.schoolClassCourseUrl(id);
    }

    /**
     * Lists recorded videos first, then the live video, which is skipped when it has no liveUrl.
     * Each video's isPlaying flag is rewritten through equals against currentPlayingVideo, so
     * calling this changes the videos themselves. A null or empty list yields only the live item,
     * or nothing at all.
     */
    public List<ListItem> getCourseVideoListData() {
        List<ListItem> listItems = new ArrayList<>();
        if (videoList != null && videoList.size() > 0) {
            for (CourseVideo courseVideo : videoList) {
                courseVideo.isPlaying = courseVideo.equals(currentPlayingVideo);
                listItems.add(DefaultListItem.ofData(courseVideo));
            }
        }

        if (liveVideo != null && !TextUtils.isEmpty(liveVideo.liveUrl)) {
            liveVideo.isPlaying = liveVideo.equals(currentPlayingVideo);
            listItems.add(DefaultListItem.ofData(liveVideo));
        }
        return listItems;
    }

    /**
     * Builds the detail list in a fixed order: intro text, spacer, teacher header, teacher info
     * card. Then comes a title and content pair for each of personal intro, motto and impression
     * that is non-blank after trimming. If there are recommendations, a spacer, a header titled
     * related_recommend and one row per recommendation follow. The same spacer and divider
     * instances are added more than once.
     */
    public List<ListItem> getRecyclerViewData(Context context) {
        Resources res = context.getResources();

        List<ListItem> data = new ArrayList<>();
        DefaultListItem spaceItem = DividerHolder.createPlainSpace(res);
        DefaultListItem divider = DividerHolder.createLineDivider(res);
        DefaultListItem header = SectionModel.createHeader(res, R.string.title_teacher_info);
        TextStyle headerStyle = createHeaderStyle(res);
        TextStyle teacherInfoTitleStyle = createTeacherInfoTitleStyle(res);
        TextStyle teacherInfoStyle = createTeacherInfoContentStyle(res);

        DefaultListItem intro = SpannableText.ofText(this.intro, headerStyle);

        data.add(intro);
        data.add(spaceItem);
        data.add(header);
        data.add(DefaultListItem.ofTypeAndData(ViewHolderCourseTeacherInfo.VIEW_TYPE, this));

        if ((teacherIntro != null && !TextUtils.isEmpty(teacherIntro.trim()))) {
            // The pair items are derived from the intro item through SpannableText, swapping in
            // the resource string or text and the given style.
            data.add(SpannableText.replaceWithResource(intro, res, R.string.personal_introduction, teacherInfoTitleStyle));
            data.add(SpannableText.replaceText(intro, teacherIntro, teacherInfoStyle));
        }

        if ((teacher_motto != null && !TextUtils.isEmpty(teacher_motto.trim()))) {
            data.add(SpannableText.replaceWithResource(intro, res, R.string.title_motto, teacherInfoTitleStyle));
            data.add(SpannableText.replaceText(intro, teacher_motto, teacherInfoStyle));
        }

        // The impression text uses a copy of the content style with no bottom margin and extra top
        // padding. If copy3 throws, the style stays null and is passed on as null.
        TextStyle teacherAssessStyle = null;
        try {
            teacherAssessStyle = teacherInfoStyle.copy3();
            teacherAssessStyle.marginBottom = 0;
            teacherAssessStyle.paddingTop = res.getDimensionPixelSize(R.dimen.course_info_padding_top);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        if ((teacherAssess != null && !TextUtils.isEmpty(teacherAssess.trim()))) {
            data.add(SpannableText.replaceWithResource(intro, res, R.string.title_impression, teacherInfoTitleStyle));
            data.add(SpannableText.replaceText(intro, teacherAssess, teacherAssessStyle));
        }

        if (recommendList != null && recommendList.size() > 0) {
            data.add(spaceItem);
            data.add(SectionModel.copyOf(header).setTitle(res, R.string.related_recommend)
                    .setBottomLineVisible(true).toItem());
            for (CourseRecommend recommend : recommendList) {
                data.add(DefaultListItem.ofTypeAndData(VHCourseRecommend.VIEW_TYPE, recommend));
                // A divider follows every recommendation, including the last.
                data.add(divider);
            }
        }

        return data;
    }

    /**
     * Title and content styles share text size T7 and differ in color; only the content style adds
     * vertical margins.
     */
    private TextStyle createTeacherInfoTitleStyle(Resources res) {
        TextStyle ts = TextStyle.createDefault(res);
        ts.textSize = res.getDimensionPixelSize(R.dimen.text_T7);
        ts.textColor = res.getColor(R.color.text_C4);
        return ts;
    }

    private TextStyle createTeacherInfoContentStyle(Resources res) {
        TextStyle ts = TextStyle.createDefault(res);
        ts.textSize = res.getDimensionPixelSize(R.dimen.text_T7);
        ts.textColor = res.getColor(R.color.text_C6);

        ts.marginTop = res.getDimensionPixelSize(R.dimen.course_info_content_margin_top);
        ts.marginBottom = res.getDimensionPixelSize(R.dimen.course_info_content_margin_bottom);
        return ts;
    }

    private TextStyle createHeaderStyle(Resources res) {
        TextStyle ts = TextStyle.createDefault(res);
        ts.setInset(res, R.dimen.course_info_padding_top);
        ts.setColor(res, R.color.text_C4).setTextSize(res, R.dimen.text_T3);
        return ts;
    }

    public CourseInfo() {
    }

    /**
     * Play order is the recorded videos in list order, then the live video if it has a liveUrl,
     * then nothing. With list [A, B] and live L with a URL: null gives A, A gives B, B gives L and
     * L gives null, while a video not in the list gives A. With no recorded videos, null or any
     * non-live video gives L.
     */
    public CourseVideo getNextCourseVideo(CourseVideo currentVideo) {
        CourseVideo result = null;

        if (currentVideo == null) {
            if (videoList != null && videoList.size() > 0) {
                result = videoList.get(0);
            } else if (liveVideo != null && !TextUtils.isEmpty(liveVideo.liveUrl)) {
                result = liveVideo;
            }
        } else {
            // The live video is last, so nothing follows it. This check runs first, so the live
            // video is never looked up in the list.
            if (liveVideo != null && liveVideo.equals(currentVideo)) {
                // 当前播放的是直播视频，没有下一个
                result = null;
            } else {
                if (videoList != null && videoList.size() > 0) {
                    int index = videoList.indexOf(currentVideo);
                    // An unknown current video restarts at the first recorded one.
                    if (index < 0) {
                        return videoList.get(0);
                    } else if (index + 1 < videoList.size()) {
                        return videoList.get(index + 1);
                    }
                }

                // Reached when the current video is the last recorded one or the list is empty.
                if (liveVideo != null && !TextUtils.isEmpty(liveVideo.liveUrl)) {
                    result = liveVideo;
                }
            }
        }
        return result;
    }

    /**
     * True when the video equals the live video or any recorded one.
     */
    public boolean contains(CourseVideo currentVideo) {
        return (liveVideo != null && liveVideo.equals(currentVideo))
                || (videoList != null && videoList.contains(currentVideo));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order defines the parcel layout: booleans as one byte each, lists through
     * writeTypedList, single videos through writeParcelable, and serverTime last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.roomId);
        dest.writeString(this.serviceDomain);
        dest.writeString(this.image);
        dest.writeByte(this.isBuy ? (byte) 1 : (byte) 0);
        dest.writeInt(this.price);
        dest.writeString(this.intro);
        dest.writeInt(this.numbers);
        dest.writeInt(this.courseId);
        dest.writeByte(this.isLike ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.teacherAssess);
        dest.writeString(this.teacherName);
        dest.writeInt(this.popularity);
        dest.writeString(this.screenshot);
        dest.writeString(this.teacherIntro);
        dest.writeString(this.teacherAvatarUrl);
        dest.writeString(this.paymentMode);
        dest.writeInt(this.teacherId);
        dest.writeString(this.teacher_motto);
        dest.writeInt(this.likes);
        dest.writeByte(this.isSignUp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isComment ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.recommendList);
        dest.writeParcelable(this.liveVideo, flags);
        dest.writeTypedList(this.videoList);
        dest.writeParcelable(this.currentPlayingVideo, flags);
        dest.writeLong(this.serverTime);
    }

    /**
     * Reads in exactly the order writeToParcel writes; any byte other than 0 becomes true.
     */
    protected CourseInfo(Parcel in) {
        this.id = in.readInt();
        this.roomId = in.readString();
        this.serviceDomain = in.readString();
        this.image = in.readString();
        this.isBuy = in.readByte() != 0;
        this.price = in.readInt();
        this.intro = in.readString();
        this.numbers = in.readInt();
        this.courseId = in.readInt();
        this.isLike = in.readByte() != 0;
        this.title = in.readString();
        this.teacherAssess = in.readString();
        this.teacherName = in.readString();
        this.popularity = in.readInt();
        this.screenshot = in.readString();
        this.teacherIntro = in.readString();
        this.teacherAvatarUrl = in.readString();
        this.paymentMode = in.readString();
        this.teacherId = in.readInt();
        this.teacher_motto = in.readString();
        this.likes = in.readInt();
        this.isSignUp = in.readByte() != 0;
        this.isComment = in.readByte() != 0;
        this.recommendList = in.createTypedArrayList(CourseRecommend.CREATOR);
        this.liveVideo = in.readParcelable(CourseVideo.class.getClassLoader());
        this.videoList = in.createTypedArrayList(CourseVideo.CREATOR);
        this.currentPlayingVideo = in.readParcelable(CourseVideo.class.getClassLoader());
        this.serverTime = in.readLong();
    }

    /**
     * Standard Parcelable factory that Android looks up by the field name CREATOR.
     */
    public static final Creator<CourseInfo> CREATOR = new Creator<CourseInfo>() {
        @Override
        public CourseInfo createFromParcel(Parcel source) {
            return new CourseInfo(source);
        }

        @Override
        public CourseInfo[] newArray(int size) {
            return new CourseInfo[size];
        }
    };
}

/*
 * Holds one school detail response, filled from JSON through Gson field names, and turns it into
 * row lists for recycler views: the main detail rows, an admission section, a matched-schools
 * section and a follower row. Each builder fills a transient cache field on its first call and
 * returns that same list afterwards, so later changes to the source fields are not reflected. The
 * main list pulls in the follower rows through the follower builder, which also fills the follower
 * cache. The object is parcelable, and it can be copied into a School model by toSchool.
 */
package com.zentania.android.pojo;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.model.ChartDataModel;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.chart.ViewHolderLineChart;
import com.zentania.android.recyclerview.icontext.IconTextData;
import com.zentania.android.recyclerview.section_pro.SectionModel;
import com.zentania.android.recyclerview.text.SpannableText;
import com.zentania.android.recyclerview.text.TextStyle;
import com.zentania.android.school.detail.School;
import com.zentania.android.school.detail.VHSchoolDetailFollow;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途:学校详情
 * <p>
 */
public class SSchoolDetail implements Parcelable {
    /**
     * Used both as the link type of the matched-schools header and as the order of every
     * matched-school row, so the two can be paired when handling clicks.
     */
    public static final int TYPE_SCHOOL_MATCHED = 2016;
    @SerializedName("school")
    public SSchoolInfoDetail schoolInfo;

    @SerializedName("followers")
    public List<Long> followerList;

    @SerializedName("admission")
    public String admissionProspectus;

    @SerializedName("scores")
    public List<SCutoffScore> scoreList;

    @SerializedName("admission_url")
    public String admissionUrl;


    @SerializedName("matched_schools")
    public List<SSDSchoolMatched> schoolMatchedList;


    /**
     * Row caches: null means not yet built. Being transient, Gson skips them, and they are not
     * parcelled either.
     */
    public transient List<ListItem> dataList;
    public transient List<ListItem> admissionDataList;
    public transient List<ListItem> schoolMatchedDataList;


    public transient List<ListItem> dataListSchoolFollow;


    /**
     * Gives the schoolInfo rows followed by the follower rows. If schoolInfo is null the follower
     * builder also adds nothing, so the list is empty.
     */
    public List<ListItem> getRecyclerViewData(Context context) {
        if (dataList != null) {
            return dataList;
        }
        dataList = new ArrayList<>();

        if (schoolInfo != null) {
            dataList.addAll(schoolInfo.getRecyclerViewData(context));
        }

        dataList.addAll(getRecyclerViewDataSchoolFollow(context));

        return dataList;
    }


    /**
     * Reads schoolInfo.type without a null check, so schoolInfo must be set before this is called.
     */
    public List<ListItem> getRecyclerViewDataListAdmission(Context context) {
        if (admissionDataList != null) {
            return admissionDataList;
        }
        admissionDataList = new ArrayList<>();

        Resources res = context.getResources();

        // Type 1 switches both the header label and the secondary text. Every other type keeps the
        // middle-school wording.
        int id = R.string.middle_school_admission_prospectus;
        String sortName = "录取招生";
        if (schoolInfo.type == 1) {
            id = R.string.school_admission_prospectus;
            sortName = "招生简章";
        }

        DefaultListItem admissionSection = SectionModel.createWithMoreText(res, id, R.string.view_detail).useWebType()
                .setUrl(admissionUrl).setSecondaryText(sortName).toItem();
        // A line chart is built only for two or more scores. With one or no score, the prospectus
        // text is shown if present; otherwise the list stays empty.
        if (scoreList != null && scoreList.size() > 1) {
            admissionDataList.add(admissionSection);
            ChartDataModel model = new ChartDataModel();
            for (int i = 0; i < scoreList.size(); i++) {
                SCutoffScore data = scoreList.get(i);
                model.xValues.add(String.valueOf(data.year));
                // Scores are trimmed and parsed as floats, and a non-numeric score throws
                // NumberFormatException. For example, years 2019 and 2020 with scores "650.5" and
                // " 660" give x labels "2019" and "2020" and entries (0, 650.5) and (1, 660.0).
                model.yValues.add(new Entry(i, Float.parseFloat(data.score.trim())));
            }
            admissionDataList.add(DefaultListItem.ofTypeAndData(ViewHolderLineChart.viewType, model));
            admissionDataList.add(DividerHolder.createPlainSpace(res));
        } else if (!TextUtils.isEmpty(admissionProspectus)) {
            admissionDataList.add(admissionSection);
            TextStyle textStyle = TextStyle.createDefault(res);
            // The chained assignment gives all four paddings the same activity padding value.
            textStyle.paddingLeft = textStyle.paddingRight = textStyle.paddingTop = textStyle.paddingBottom =
                    res.getDimensionPixelSize(R.dimen.activity_padding);
            textStyle.maxLines = 6;
            textStyle.textSize = res.getDimensionPixelSize(R.dimen.text_T5);
            // Fixed line height of 25dp, converted to pixels with the device metrics: the spacing
            // added to each line is that height less the text size.
            int lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, BangApplication.getInstance().getDisplayInfo().displayMetrics);
            // For example, if 25dp converts to 50px and the text size is 28px, the spacing is
            // 22px. Text taller than the line height is clamped to zero spacing.
            textStyle.lineSpacing = Math.max(0, lineHeight - textStyle.textSize);
            textStyle.textColor = res.getColor(R.color.text_C666);
            admissionDataList.add(SpannableText.ofContext(context, admissionProspectus, textStyle));
            admissionDataList.add(DividerHolder.createPlainSpace(res));
        }


        return admissionDataList;
    }


    /**
     * Gives the header, then each matched school followed by one shared divider instance. For
     * three schools the result is header, A, divider, B, divider, C, space. Type 2 picks the
     * primary-school label, and schoolInfo must be non-null when the list is non-empty.
     */
    public List<ListItem> getRecyclerViewDataListSchoolMatched(Context context) {
        if (schoolMatchedDataList != null) {
            return schoolMatchedDataList;
        }
        schoolMatchedDataList = new ArrayList<>();
        if (schoolMatchedList != null && schoolMatchedList.size() > 0) {
            Resources res = context.getResources();
            DefaultListItem divider = DividerHolder.createLineDivider(res);
            int sortId = R.string.school_matched;
            String sortName = "对口中学_list";
            if (2 == schoolInfo.type) {
                sortId = R.string.primary_school_matched;
                sortName = "对口小学_list";
            }
            String sortName0 = res.getString(sortId);
            schoolMatchedDataList.add(new SectionModel(sortName0).setLinkType(String.valueOf(TYPE_SCHOOL_MATCHED)).setSecondaryText(sortName).toItem());
            for (SSDSchoolMatched data : schoolMatchedList) {
                schoolMatchedDataList.add(IconTextData.create(String.valueOf(data.id), data.logo, data.name)
                        .setOrder(TYPE_SCHOOL_MATCHED).toItem());
                schoolMatchedDataList.add(divider);
            }
            // The loop ran at least once, so the last element is a divider. It is dropped so the
            // section ends with the plain space instead.
            schoolMatchedDataList.remove(schoolMatchedDataList.size() - 1);
            schoolMatchedDataList.add(DividerHolder.createPlainSpace(res));

        }


        return schoolMatchedDataList;
    }

    /**
     * Changes followerList in place: the current user's id is moved to the front when the school
     * is followed and removed otherwise.
     */
    public List<ListItem> getRecyclerViewDataSchoolFollow(Context context) {
        if (dataListSchoolFollow != null) {
            return dataListSchoolFollow;
        }

        dataListSchoolFollow = new ArrayList<>();


        //关注数据处理

        if (schoolInfo != null && followerList != null && followerList.size() > 0) {
            // The uid string must be numeric, or parsing throws NumberFormatException.
            long userId = Long.parseLong(BangApplication.getInstance().getCurrentUser().uid);
            // A primitive long cannot widen to int, so it is boxed and the remove(Object) overload
            // applies. Only the first matching id is removed, and no index is involved.
            followerList.remove(userId);//	删除关注列表已有自己
            if (schoolInfo.isFollowed) {
                followerList.add(0, userId);//如果关注这个学校，则当前用户显示在第一个
            }
            dataListSchoolFollow.add(DividerHolder.createLineDivider(context.getResources()));
            // The row's data is this whole object, so its view holder can read followerList and
            // schoolInfo.
            dataListSchoolFollow.add(DefaultListItem.ofTypeAndData(VHSchoolDetailFollow.viewType, this));
        }

        // This check runs after the removal. For a list holding only the current user, who does
        // not follow the school, the follower row is still added, and followCount becomes 0.
        if (schoolInfo != null && followerList != null && followerList.size() == 0) {
            schoolInfo.followCount = 0;//	关注列表为空 ,则关注数为0
        }
        return dataListSchoolFollow;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The cached lists are not parcelled, so they come back null after unparcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor exactly.
        dest.writeParcelable(this.schoolInfo, flags);
        dest.writeList(this.followerList);
        dest.writeString(this.admissionProspectus);
        dest.writeList(this.scoreList);
        dest.writeString(this.admissionUrl);
        dest.writeTypedList(this.schoolMatchedList);
    }

    public SSchoolDetail() {
    }

    /**
     * The two lists are allocated first because readList fills an existing list rather than
     * creating one.
     */
    protected SSchoolDetail(Parcel in) {
        this.schoolInfo = in.readParcelable(SSchoolInfoDetail.class.getClassLoader());
        this.followerList = new ArrayList<Long>();
        in.readList(this.followerList, Long.class.getClassLoader());
        this.admissionProspectus = in.readString();
        this.scoreList = new ArrayList<SCutoffScore>();
        in.readList(this.scoreList, SCutoffScore.class.getClassLoader());
        this.admissionUrl = in.readString();
        this.schoolMatchedList = in.createTypedArrayList(SSDSchoolMatched.CREATOR);
    }

    public static final Parcelable.Creator<SSchoolDetail> CREATOR = new Parcelable.Creator<SSchoolDetail>() {
        public SSchoolDetail createFromParcel(Parcel source) {
            return new SSchoolDetail(source);
        }

        public SSchoolDetail[] newArray(int size) {
            return new SSchoolDetail[size];
        }
    };


    /**
     * When schoolInfo is null, only followerIds is set. The level string must parse as a float, or
     * this throws.
     */
    public School toSchool() {
        School school = new School();
        if (schoolInfo != null) {
            school.schoolId = schoolInfo.id;
            school.schoolName = schoolInfo.name;
            school.address = schoolInfo.alias;
            school.schoolType = schoolInfo.type;
            school.followed = schoolInfo.isFollowed;// 是否关注该学校
            school.followCount = schoolInfo.followCount;

            school.rating = Float.parseFloat(schoolInfo.level);//评价分数
            school.reviewCount = schoolInfo.voteCount;//评论数
            school.isOpen = schoolInfo.isStudied;
            school.isClosed = schoolInfo.isMarked;

            school.shareUrl = schoolInfo.shareUrl;
            school.logoUrl = schoolInfo.logo;

            school.photoUrls = schoolInfo.coverList;
            school.albumTitle = schoolInfo.coverDesc;
            school.ownerId = schoolInfo.albumThreadId;

            school.category = schoolInfo.forumId;
            school.phone = schoolInfo.forumName;

            school.isCertified = schoolInfo.isReceiveResume;

            school.website = schoolInfo.resumeUrl;

            school.description = schoolInfo.basicInfoUrl;
        }

        // The same list reference is assigned, so it also reflects the reordering done by the
        // follower builder.
        school.followerIds = followerList;//学校关注用户id

        return school;
    }
}

/*
 * Models a preschool record that Gson reads from JSON field names and that Android passes between
 * components as a Parcelable, and turns it into display data. The raw fields feed three derived
 * outputs: a School copy via toSchool, a colored multi-row introduction text that also counts its
 * rows into maxLines, and two RecyclerView item lists for admission and official evaluations. The
 * item lists are cached in transient fields after the first call, so later edits to the source
 * fields do not show until those caches are set back to null. The Parcel constructor must read
 * fields in the order writeToParcel writes them.
 */
package com.zentania.android.pojo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.section_pro.SectionModel;
import com.zentania.android.recyclerview.text.SpannableText;
import com.zentania.android.recyclerview.text.TextStyle;
import com.zentania.android.school.detail.School;
import com.zentania.android.school.detail.VHSDPreschoolEvaluation;

import java.util.ArrayList;
import java.util.List;

public class SPreschool extends SSchool
{
    /**
     * Reads fields in exactly the order writeToParcel writes them, after the superclass part;
     * changing the order or the set of fields on one side only shifts every later read. The two
     * lists are created here because readList fills an existing list.
     */
    protected SPreschool(Parcel in)
    {
        super(in);
        isFollowed = in.readByte() != 0;
        followCount = in.readInt();
        followerList = new ArrayList<>();
        in.readList(followerList, Long.class.getClassLoader());
        logo = in.readString();
        basicInfoUrl = in.readString();
        forum = in.readParcelable(SPreschoolForum.class.getClassLoader());
        level = in.readString();
        property = in.readString();
        fee = in.readInt();
        summary = in.readString();
        establishDate = in.readString();
        area = in.readString();
        master = in.readString();
        admissionProspectus = in.readString();
        admissionUrl = in.readString();
        shareUrl = in.readString();
        evaluationList = new ArrayList<>();
        in.readList(evaluationList,SPreschoolEvaluation.class.getClassLoader());
    }

    /** 头部信息 */
    @SerializedName("followed")
    public boolean isFollowed;
    @SerializedName("follows")
    public int followCount;
    @SerializedName("followers")
    public List<Long> followerList;
    @SerializedName("icon")
    public String logo;
    @SerializedName("base_info_url")
    public String basicInfoUrl;
    public SPreschoolForum forum;
    @SerializedName("school_level")
    public String level;
    @SerializedName("property")
    public String property;
    @SerializedName("fee")
    public int fee;

    /** SummaryItem 数据 */
    public String alias;
    public String city;
    public String summary;
    @SerializedName("establish_date")
    public String establishDate;
    @SerializedName("provice")
    public String province;
    // 区域：越秀区
    @SerializedName("area")
    public String area;
    @SerializedName("school_master")
    public String master;

    /** Admission数据 */
    @SerializedName("planing")
    public String admissionProspectus;
    @SerializedName("planing_url")
    public String admissionUrl;
    @SerializedName("review_url")
    public String evaluationUrl;
    @SerializedName("share_url")
    public String shareUrl;

    /** 官方评价 */
    @SerializedName("offical_reviews")
    public List<SPreschoolEvaluation> evaluationList;

    /**
     * Copies identity, follow state, share link and several header fields into a new School with
     * schoolType fixed at 0; followerIds gets the same list reference.
     */
    public School toSchool()
    {
        School school = new School();

        school.schoolId = id;
        school.schoolName = name;
        school.address = alias;
        school.schoolType = 0;

        school.followed = isFollowed;
        school.followCount = followCount;
        school.shareUrl = shareUrl;

        school.logoUrl = logo;
        school.province = level;
        school.district = property;
        school.grade = fee;
        school.description = basicInfoUrl;

        // Without a forum, category and phone keep whatever School sets by default.
        if (forum != null)
        {
            school.category = forum.id;
            school.phone = forum.name;
        }

        school.followerIds = followerList;

        return school;
    }

    /** SummaryItem 数据结束 ******************************************/

    public transient int maxLines;
    /**
     * Rebuilds the text on each call and resets maxLines first, so the count matches the returned
     * text. Each non-empty row adds one; a summary adds one through appendKeyValue plus three
     * more, so all five rows and a summary give 5 + 1 + 3 = 9.
     */
    public SpannableStringBuilder getSchoolBasicIntroduce()
    {
        maxLines = 0;

        int fontBlack333 = Color.parseColor("#333333");
        int fontGrey555 = Color.parseColor("#555555");

        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Later keys carry a leading newline, so an empty name makes the text start with a line
        // break.
        appendKeyValue(sb, "中文名称：",     name, fontBlack333, fontGrey555);
        appendKeyValue(sb, "\n创办时间：",      establishDate, fontBlack333, fontGrey555);
        // A null province or city counts as empty, so the row is skipped only when both are empty.
        appendKeyValue(sb, "\n所属地区：",    (province == null ? "" : province) + (city == null ? "" : city), fontBlack333, fontGrey555);
        appendKeyValue(sb, "\n学校类别：",    property, fontBlack333, fontGrey555);
        appendKeyValue(sb, "\n现任校长：",      master, fontBlack333, fontGrey555);
        if (TextUtils.isEmpty(summary))
        {
            return sb;
        }

        String summaryKey = "学校简介：";
        String preSummary = "\n" + summary;
        // The key "\n学校简介：" is 6 characters, so with 40 characters already built the span begins
        // at 46 and covers only the summary value.
        int sbLengthBeforeSummary = sb.length() + ("\n" + summaryKey).length();    // 要设置悬挂缩进的开始位置
        // 25dp converted to pixels; LeadingMarginSpan.Standard(indent, 0) gives the first line of
        // each covered paragraph this margin and later lines none.
        int indent = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, BangApplication.getInstance().getDisplayInfo().displayMetrics);
        appendKeyValue(sb, "\n" + summaryKey, preSummary, fontBlack333, fontGrey555);
        int sbLengthAfterSummary = sb.length();    // 要设置悬挂缩进的结束位置
        sb.setSpan(new LeadingMarginSpan.Standard(indent, 0), sbLengthBeforeSummary, sbLengthAfterSummary, 0);
        maxLines += 3;

        return sb;
    }

    /**
     * Appends nothing and leaves maxLines unchanged when the value is null or empty, so no bare
     * key appears. Otherwise the colors are measured from the old end: key "\n创办时间：" (6 chars) and
     * value "2001" color start to start+6 and start+6 to start+10.
     */
    private SpannableStringBuilder appendKeyValue(SpannableStringBuilder sb, String key, String value, final int fontColorKey, final int fontColorValue)
    {
        int start = sb.length();
        if (!TextUtils.isEmpty(value))
        {
            ++maxLines;
            sb.append(key).append(value);
            sb.setSpan(new ForegroundColorSpan(fontColorKey),    start,                              start + key.length(),                      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(fontColorValue),  start + key.length(),    start + key.length() + value.length(),    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /** SchoolAdmission 数据 */
    public transient List<ListItem> dataListAdmission;

    /**
     * Returns the cached list after the first call, so the context is only used once. The list
     * holds the web-link header, the prospectus parsed from HTML into a text item capped at 6
     * lines, and a spacer, or stays empty without a prospectus.
     */
    public List<ListItem> getRecyclerViewDataListAdmission(Context context)
    {
        if (dataListAdmission != null)
        {
            return dataListAdmission;
        }
        dataListAdmission = new ArrayList<>();
        Resources res = context.getResources();
        DefaultListItem itemHead = SectionModel.createWebLink(res.getString(R.string.preschool_admission_prospectus), admissionUrl).setSecondaryText("招生信息").toItem();
        // The header is added only together with the body, so no section title appears without
        // content.
        if (!TextUtils.isEmpty(admissionProspectus))
        {
            dataListAdmission.add(itemHead);
            TextStyle style = TextStyle.createDefault(res);
            style.paddingLeft = style.paddingRight = style.paddingTop = style.paddingBottom =
                    res.getDimensionPixelSize(R.dimen.school_info_padding);
            style.maxLines = 6;
            style.textSize = res.getDimensionPixelSize(R.dimen.text_T5);
            style.textColor = res.getColor(R.color.text_C666);
            SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(admissionProspectus));
            dataListAdmission.add(SpannableText.ofSpannable(builder,style));

            dataListAdmission.add(DividerHolder.createPlainSpace(res));
        }
        return dataListAdmission;
    }

    /**
     * Official evaluation
     */

    public transient List<ListItem> dataListEvaluation;

    /**
     * Cached like the admission list. sortEvaluation runs first and drops unrated entries from
     * evaluationList itself, so the emptiness check sees only kept entries.
     */
    public List<ListItem> getRecyclerViewDataEvaluation(Context context)
    {
        if (dataListEvaluation != null)
        {
            return dataListEvaluation;
        }
        dataListEvaluation = new ArrayList<ListItem>();

        sortEvaluation();
        if (evaluationList == null || evaluationList.size() <= 0)
        {
            return dataListEvaluation;
        }

        Resources res = context.getResources();
        /** Divider */
        DefaultListItem itemDivider = DividerHolder.createLineDivider(res);

        /** header */
        DefaultListItem itemHead = SectionModel.createWebLink(res.getString(R.string.official_evaluation), evaluationUrl).setSecondaryText("官方评价").toItem();
        dataListEvaluation.add(itemHead);

        /** Evaluation */
        for (SPreschoolEvaluation item : evaluationList)
        {
            // One divider instance is reused after every entry.
            dataListEvaluation.add(DefaultListItem.ofTypeAndData(VHSDPreschoolEvaluation.viewType, item));
            dataListEvaluation.add(itemDivider);
        }

        /** 移除最后的分割线 */
        dataListEvaluation.remove(dataListEvaluation.size() - 1);

        // With the trailing divider gone, n evaluations give a header, n entries, n − 1 dividers
        // and this spacer, e.g. 3 entries make 7 items. The earlier emptiness check guarantees a
        // divider to remove.
        dataListEvaluation.add(DividerHolder.createPlainSpace(res));

        return dataListEvaluation;
    }

    /**
     * Removes in place every evaluation whose level is null, empty, "0" or "0.0"; order is
     * unchanged. Walking from the end keeps the indices still to visit valid after each removal.
     */
    public void sortEvaluation()
    {
        if (evaluationList == null || evaluationList.size() == 0)
        {
            return;
        }

        for (int i = evaluationList.size() - 1; i >= 0; --i)
        {
            SPreschoolEvaluation item = evaluationList.get(i);
            if (TextUtils.isEmpty(item.level) || item.level.equals("0") || item.level.equals("0.0"))
            {
                evaluationList.remove(i);
            }
        }
    }

    /******************************************/

    public SPreschool()
    {
    }

    /**************** Parcelable *****************************************/

    public static final Parcelable.Creator<SPreschool> CREATOR = new Parcelable.Creator<SPreschool>()
    {
        @Override
        public SPreschool createFromParcel(Parcel source)
        {
            return new SPreschool(source);
        }

        @Override
        public SPreschool[] newArray(int size)
        {
            return new SPreschool[size];
        }
    };

    /**
     * Fields not written here, such as alias, city, province and evaluationUrl, are not restored
     * when the object is read back from a parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.isFollowed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.followCount);
        dest.writeList(this.followerList);
        dest.writeString(this.logo);
        dest.writeString(this.basicInfoUrl);
        dest.writeParcelable(this.forum, flags);
        dest.writeString(this.level);
        dest.writeString(this.property);
        dest.writeInt(this.fee);
        dest.writeString(this.summary);
        dest.writeString(this.establishDate);
        dest.writeString(this.area);
        dest.writeString(this.master);
        dest.writeString(this.admissionProspectus);
        dest.writeString(this.admissionUrl);
        dest.writeString(this.shareUrl);
        dest.writeList(this.evaluationList);
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**************** end Parcelable *************************************/
}

/*
 * Holds one exam listing (ids, text, price, flags) that Android can pass as a Parcel and that can
 * be shallow-copied. Static factories build partly filled instances. toListItem wraps the item for
 * a list row, and toHomeExam copies every field into a DataHomeExamV2 and derives display text and
 * a formatted price. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, or every field after the first mismatch is read wrongly.
 */
package com.zentania.android.examdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.util.MoneyFormatter;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.v2.home.mainpage.model.DataHomeExamV2;

import java.util.Arrays;

public class DataExamData implements Parcelable,Cloneable {
    public long id;

    public long seriesId;

    public String name;

    public String description;

    public String title;

    public String downloadCount;

    public long createTime;

    public String price;

    public boolean isFree;

    public long updateTime;

    public String coverUrl;

    public float score;

    public boolean isHot;

    public boolean isVip;

    public DataExamData() {
    }

    /**
     * Returns true for a null or empty source; otherwise returns true only if the exact string is
     * in the examSources resource array. It reads resources through the application instance, so
     * that instance must already exist.
     */
    public static boolean isValidSource(String source) {
        String[] examSources = BangApplication.getInstance().getResources().getStringArray(R.array.examSources);
        return TextUtils.isEmpty(source) || Arrays.asList(examSources).contains(source);
    }

    /**
     * Fields not set here keep their defaults (0, null, false). So two objects from fromName("A")
     * and fromName("B") both have ids 0 and compare equal.
     */
    public static DataExamData fromName(String name) {
        DataExamData data = new DataExamData();
        data.name = name;
        return data;
    }

    public static DataExamData fromDetails(String name, String title, String price) {
        DataExamData data = new DataExamData();
        data.name = name;
        data.title = title;
        data.price = price;
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o instanceof DataExamData) {
            DataExamData data = (DataExamData) o;
            // Equality uses only id and seriesId, so two items with the same ids but different
            // names or prices are equal. hashCode uses the same fields.
            return data.id == id && data.seriesId == seriesId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XOR of its high and low 32 bits, then combined with 31.
        // This uses only the fields that equals compares.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (seriesId ^ (seriesId >>> 32));
        return result;
    }

    /**
     * Trims the price and parses it only when it is all digits; "12.5", "-3" or null give 0.
     */
    public int getPriceValue() {
        return !TextUtils.isEmpty(price) && TextUtils.isDigitsOnly(price.trim()) ? Integer.parseInt(price.trim()) : 0;
    }

    public DefaultListItem toListItem() {
        return DefaultListItem.ofTypeAndData(ViewHolderExamData.VIEW_TYPE, this);
    }

    public DataHomeExamV2 toHomeExam() {
        DataHomeExamV2 homeExam = new DataHomeExamV2();
        homeExam.examCount = 2;
        homeExam.id = id;
        homeExam.seriesId = seriesId;
        homeExam.name = name;
        homeExam.description = description;
        homeExam.title = title;
        homeExam.downloadCount = downloadCount;
        homeExam.createTime = createTime;
        homeExam.price = price;
        homeExam.isFree = isFree;
        homeExam.updateTime = updateTime;
        homeExam.coverUrl = coverUrl;
        homeExam.score = score;
        homeExam.isHot = isHot;
        homeExam.isVip = isVip;

        homeExam.examSubtitle = "";
        homeExam.examTitle = name;
        // A null title is treated as empty. With title "120", downloadCount "5" and score 4.5, the
        // result is "120次下载 | 5 | 评分4.5".
        StringBuilder summary = new StringBuilder(title == null ? "" : title);
        summary.append("次下载 | ").append(downloadCount).append(" | 评分").append(score);
        homeExam.examCover = summary.toString();
        homeExam.examUrl = BangApplication.getInstance().getString(R.string.title_exam_pay);
        // Free or VIP items keep the raw price and are marked not finished. Other items are marked
        // finished. When their untrimmed price is all digits, it becomes the U+FFE5 sign followed
        // by MoneyFormatter's output. A price such as " 30" stays as it is because, unlike in
        // getPriceValue, it is not trimmed here.
        if (isFree || isVip) {
            homeExam.examFinished = false;
        } else {
            homeExam.examFinished = true;
            if (!TextUtils.isEmpty(price) && TextUtils.isDigitsOnly(price)) {
                homeExam.price = TextUtils.concat("\uffe5", MoneyFormatter.formatPrice(Integer.parseInt(price))).toString();
            }
        }
        return homeExam;
    }

    @Override
    protected DataExamData clone() throws CloneNotSupportedException {
        // Delegates to cloneExam, which uses Object.clone. That copies every field, and the String
        // fields keep pointing to the same objects.
        return cloneExam();
    }
    protected DataExamData cloneExam() throws CloneNotSupportedException {
        return (DataExamData) super.clone();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as one byte each, 1 for true and 0 for false. The order here is the
        // contract for the Parcel constructor below.
        dest.writeLong(this.id);
        dest.writeLong(this.seriesId);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.title);
        dest.writeString(this.downloadCount);
        dest.writeLong(this.createTime);
        dest.writeString(this.price);
        dest.writeByte(this.isFree ? (byte) 1 : (byte) 0);
        dest.writeLong(this.updateTime);
        dest.writeString(this.coverUrl);
        dest.writeFloat(this.score);
        dest.writeByte(this.isHot ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVip ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Any non-zero byte is read back
     * as true.
     */
    protected DataExamData(Parcel in) {
        this.id = in.readLong();
        this.seriesId = in.readLong();
        this.name = in.readString();
        this.description = in.readString();
        this.title = in.readString();
        this.downloadCount = in.readString();
        this.createTime = in.readLong();
        this.price = in.readString();
        this.isFree = in.readByte() != 0;
        this.updateTime = in.readLong();
        this.coverUrl = in.readString();
        this.score = in.readFloat();
        this.isHot = in.readByte() != 0;
        this.isVip = in.readByte() != 0;
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel. newArray only
     * allocates an array whose elements are null.
     */
    public static final Creator<DataExamData> CREATOR = new Creator<DataExamData>() {
        @Override
        public DataExamData createFromParcel(Parcel source) {return new DataExamData(source);}

        @Override
        public DataExamData[] newArray(int size) {return new DataExamData[size];}
    };
}

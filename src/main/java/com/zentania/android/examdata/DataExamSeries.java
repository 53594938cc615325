/*
 * Holds an exam series' display data, with Parcelable support for passing it between screens and
 * toHomeExam for mapping it onto a home-page DataHomeExamV2 entry.
 */
package com.zentania.android.examdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.zentania.android.v2.home.mainpage.model.DataHomeExamV2;

public class DataExamSeries implements Parcelable {

    public String title;

    public String name;

    public String summary;

    public boolean isVip;

    public String coverUrl;

    public boolean isMarked;

    public DataExamSeries() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order; booleans are stored as
        // single bytes.
        dest.writeString(this.title);
        dest.writeString(this.name);
        dest.writeString(this.summary);
        dest.writeByte(this.isVip ? (byte) 1 : (byte) 0);
        dest.writeString(this.coverUrl);
        dest.writeByte(this.isMarked ? (byte) 1 : (byte) 0);
    }

    protected DataExamSeries(Parcel in) {
        this.title = in.readString();
        this.name = in.readString();
        this.summary = in.readString();
        this.isVip = in.readByte() != 0;
        this.coverUrl = in.readString();
        this.isMarked = in.readByte() != 0;
    }

    public static final Creator<DataExamSeries> CREATOR = new Creator<DataExamSeries>() {
        @Override
        public DataExamSeries createFromParcel(Parcel source) {return new DataExamSeries(source);}

        @Override
        public DataExamSeries[] newArray(int size) {return new DataExamSeries[size];}
    };

    public DataHomeExamV2 toHomeExam() {
        DataHomeExamV2 homeExam = new DataHomeExamV2();
        // Maps title to examSubtitle, name to examTitle and summary to examCover, and sets
        // examCount to 1 where DataExamData uses 2. examFinished mirrors isVip directly, and price
        // is always the fixed button_exam_cheap string, since this class has no price field.
        homeExam.examCount = 1;
        homeExam.examSubtitle = title;
        homeExam.examTitle = name;
        homeExam.examCover = summary;
        homeExam.coverUrl = coverUrl;
        homeExam.examFinished = isVip;
        homeExam.examUrl = BangApplication.getInstance().getString(R.string.title_exam_pay);
        homeExam.price = BangApplication.getInstance().getString(R.string.button_exam_cheap);
        return homeExam;
    }
}

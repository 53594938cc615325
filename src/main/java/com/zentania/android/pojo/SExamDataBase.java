/*
 * Shared fields and conversion for server exam items, plus Parcelable support. `toExamData` copies
 * the fields into a `DataExamData`, and subclasses extend that result. `getPdfSize` formats the
 * byte size in megabytes for display.
 */
package com.zentania.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.examdata.DataExamData;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SExamDataBase implements Parcelable {
    public String type;

    public String title;

    public int price;

    @SerializedName("score")
    public int goldPrice;

    @SerializedName("pdf_url")
    public String pdfUrl;

    @SerializedName("pdf_size")
    public long pdfSize;

    @SerializedName("isbuy")
    public int isBuy;

    public DataExamData toExamData() {
        // The copy targets use different names from the sources: `type` goes to `coverUrl`,
        // `pdfUrl` to `description`, `pdfSize` to `createTime`, and the formatted size to
        // `downloadCount`. `goldPrice` is not copied.
        DataExamData dataExamData = new DataExamData();
        dataExamData.coverUrl = type;
        dataExamData.name = title;
        dataExamData.price = String.valueOf(price);
        // `isFree` is true only when `isBuy` is exactly 1.
        dataExamData.isFree = isBuy == 1;
        dataExamData.description = pdfUrl;
        dataExamData.createTime = pdfSize;
        dataExamData.downloadCount = getPdfSize();
        return dataExamData;
    }

    public String getPdfSize() {
        // Bytes to megabytes, worked as 1572864 / 1048576 = 1.5. Going through `String.valueOf`
        // then `setScale(2)` gives "1.50". Ties round half-even.
        float data = ((float) pdfSize) / (1024 * 1024);
        String dataStr = new BigDecimal(String.valueOf(data)).setScale(2, RoundingMode.HALF_EVEN).toString();
        return BangApplication.getInstance().getResources().getString(R.string.file_size_exam_data_pattern, dataStr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor field for field. Any
        // field added to one must be added to the other.
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeInt(this.price);
        dest.writeInt(this.goldPrice);
        dest.writeString(this.pdfUrl);
        dest.writeLong(this.pdfSize);
        dest.writeInt(this.isBuy);
    }

    public SExamDataBase() {
    }

    protected SExamDataBase(Parcel in) {
        this.type = in.readString();
        this.title = in.readString();
        this.price = in.readInt();
        this.goldPrice = in.readInt();
        this.pdfUrl = in.readString();
        this.pdfSize = in.readLong();
        this.isBuy = in.readInt();
    }

    /**
     * Always recreates the base class, so subclass fields are not restored from a parcel.
     */
    public static final Parcelable.Creator<SExamDataBase> CREATOR = new Parcelable.Creator<SExamDataBase>() {
        @Override
        public SExamDataBase createFromParcel(Parcel source) {
            return new SExamDataBase(source);
        }

        @Override
        public SExamDataBase[] newArray(int size) {
            return new SExamDataBase[size];
        }
    };
}

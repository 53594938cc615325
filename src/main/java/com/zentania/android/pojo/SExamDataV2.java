/*
 * Exam item of the second API shape. It adds id, mark, rating, hit-count and free flags on top of
 * the base conversion.
 */
package com.zentania.android.pojo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.examdata.DataExamData;

public class SExamDataV2 extends SExamDataBase {

    public long id;

    @SerializedName("ismark")
    public int isMark;

    public int hits;

    @SerializedName("isfree")
    public int isFree;

    public String star;

    public int grade;

    public int subject;

    @SerializedName("show_day")
    public String date;

    @Override
    public DataExamData toExamData() {
        DataExamData dataExamData = super.toExamData();
        // The item id is stored in the `updateTime` slot.
        dataExamData.updateTime = id;
        if (!TextUtils.isEmpty(star)) {
            // A non-numeric rating string makes `parseFloat` throw.
            dataExamData.score = Float.parseFloat(star);
        }
        String hitsStr = String.valueOf(hits);
        // Above 9999, the last four digits are cut off, not rounded. 123456 becomes "12万次下载",
        // while 9999 stays "9999次下载".
        if (hits > 9999) {
            dataExamData.title = hitsStr.substring(0, hitsStr.length() - 4) + "万次下载";
        } else {
            dataExamData.title = hitsStr + "次下载";
        }
        // `isVip` is true only for `isFree` equal to 1. `isHot` is true for any positive mark.
        dataExamData.isVip = isFree == 1;
        dataExamData.isHot = isMark > 0;
        return dataExamData;
    }
}

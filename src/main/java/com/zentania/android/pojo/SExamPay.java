/*
 * Pay options response. It turns the "today" and "month" nodes into `ExamPayItem` rows, and
 * exposes the server tip text and the order parameters.
 */
package com.zentania.android.pojo;

import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.examdata.pay.ExamPayItem;

public class SExamPay extends BaseGetResult {

    public SExamPayRes res;

    /**
     * Returns null without a "today" node. Otherwise it builds an item with the fixed today title,
     * the server's price and the server's title as summary.
     */
    public ExamPayItem getDataExamPay() {
        ExamPayItem examPayItem = null;
        if (res != null && res.todayExam != null) {
            examPayItem = new ExamPayItem();
            examPayItem.price = res.todayExam.price;
            examPayItem.title = BangApplication.getInstance().getString(R.string.today_exam);
            examPayItem.summary = res.todayExam.title;
        }
        return examPayItem;
    }

    /**
     * Returns null without a "month" node. This item carries both the current and the old price,
     * and it is always flagged `cheap`.
     */
    public ExamPayItem getDataExamSeriesPay() {
        ExamPayItem examPayItem = null;
        if (res != null && res.monthExam != null) {
            examPayItem = new ExamPayItem();
            examPayItem.title = BangApplication.getInstance().getString(R.string.month_pay_exam);
            examPayItem.summary = res.monthExam.summary;
            examPayItem.price = res.monthExam.nowPrice;
            examPayItem.originalPrice = res.monthExam.oldPrice;
            examPayItem.cheap = true;
            examPayItem.validDate = res.monthExam.date;
        }
        return examPayItem;
    }

    public String getTips() {
        // An empty tip string is reported as null, so callers only need a null check.
        if (res != null && !TextUtils.isEmpty(res.tips)) {
            return res.tips;
        }
        return null;
    }

    /**
     * The "shiti" node's parameters, to be sent back when placing the order. Null when "res" is
     * missing.
     */
    public SExamOrderParam getOrderParam() {
        if (res != null) {
            return res.orderExam;
        }
        return null;
    }

    /**
     * Wire names for the nodes come from the `SerializedName` annotations, "shiti" and "msg" among
     * them.
     */
    public static class SExamPayRes {

        @SerializedName("today")
        public SExamPayToday todayExam;

        @SerializedName("month")
        public SExamPayMonth monthExam;

        @SerializedName("shiti")
        public SExamOrderParam orderExam;

        @SerializedName("msg")
        public String tips;
    }


    public static class SExamPayToday {

        public String title;

        public int price;
    }

    public static class SExamPayMonth {

        public String summary;

        public String date;

        @SerializedName("nowprice")
        public int nowPrice;

        @SerializedName("oldprice")
        public int oldPrice;
    }
}

/*
 * Holds the display data for one purchase option and formats its price and validity text; two
 * factories build a single-exam item and a monthly package.
 */
package com.zentania.android.examdata.pay;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;

public class ExamPayItem {
    public String title;
    public String summary;
    public boolean cheap;
    public int price;
    public int originalPrice;
    public String validDate;

    /**
     * Price is kept in hundredths and integer division drops the remainder, so 2000 shows as ¥20
     * and 150 as ¥1.
     */
    public String getPriceText() {
        return "¥" + price / 100;
    }

    public String getValidDateText() {
        // Fills the pattern_valid_date string resource with validDate through the application
        // instance.
        return BangApplication.getInstance().getString(R.string.pattern_valid_date, validDate);
    }

    public String getOriginalPriceText() {
        return "¥" + originalPrice / 100;
    }

    public static ExamPayItem createDefault() {

        ExamPayItem item = new ExamPayItem();
        item.price = 100;
        item.title = "今日试题";
        item.summary = "六年级奥数天天练";
        return item;
    }

    public static ExamPayItem createMonthlyPackage() {

        ExamPayItem item = ExamPayItem.createDefault();
        item.title = "包月购买";
        item.summary = "优惠购买30天精选试题";
        item.price = 2000;
        item.cheap = true;
        item.validDate = "2016-10-10";
        item.originalPrice = 3000;
        return item;
    }
}

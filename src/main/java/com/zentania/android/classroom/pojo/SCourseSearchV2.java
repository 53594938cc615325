/*
 * Gson model of one search result that also formats its price labels from app string resources
 * through the application instance. The two show methods use the same conditions as the matching
 * text methods, except that the original price is also hidden when free or equal to the price.
 */
package com.zentania.android.classroom.pojo;

import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.pojo.SCourseSearch;

public class SCourseSearchV2 {

    @SerializedName("cid")
    public int cid;

    @SerializedName("name")
    public String name;

    @SerializedName("views")
    public int views;

    @SerializedName("stime")
    public String stime;

    @SerializedName("etime")
    public String etime;

    @SerializedName("cover")
    public String cover;

    @SerializedName("price")
    public String price;

    @SerializedName("orig_price")
    public String origPrice;

    @SerializedName("is_free")
    public int isFree;

    public boolean isFree() {
        return isFree == 1;
    }

    /**
     * Free takes priority over price, so a free course gets the free label even when price is set.
     * Otherwise the price goes through the price pattern, and an empty price gives an empty
     * string.
     */
    public String getPriceText() {
        String priceText = "";
        if(isFree()) {
            priceText = BangApplication.getInstance().getString(R.string.free);
        } else if (!TextUtils.isEmpty(price))
            priceText = BangApplication.getInstance().getString(R.string.pattern_course_price, price);

        return priceText;
    }

    public String getOriginPriceText() {
        String priceText = "";
        if (!TextUtils.isEmpty(origPrice))
            priceText = BangApplication.getInstance().getString(R.string.pattern_course_price, origPrice);

        return priceText;
    }

    public boolean isShowPrice() {
        return isFree() || !TextUtils.isEmpty(price);
    }

    /**
     * The comparison is on strings, so price "99" and orig_price "99" hide the original price,
     * while "99" and "99.00" show it.
     */
    public boolean isShowOriginPrice() {
        return !isFree() && !TextUtils.isEmpty(origPrice) && !origPrice.equals(price);
    }

    /**
     * Wraps this object by reference instead of copying its fields.
     */
    public SCourseSearch toSCourseSearch() {
        SCourseSearch search = new SCourseSearch();
        search.courseSearchV2 = this;

        return search;
    }


}

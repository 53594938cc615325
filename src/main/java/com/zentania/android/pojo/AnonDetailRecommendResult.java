/*
 * Gson model for a recommendation response whose objects field is a single RecommendInfo, not a
 * list, carrying an id, title, intro, image and url.
 */
package com.zentania.android.pojo;

import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;

public class AnonDetailRecommendResult extends Result {

    @SerializedName("objects")
    public RecommendInfo recommendInfo;

    public static class RecommendInfo {
        public int id;
        public String title;
        public String intro;
        public String image;
        public String url;
    }
}

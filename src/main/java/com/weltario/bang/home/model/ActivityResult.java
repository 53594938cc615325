/*
 * Response model for a paged list of activities under the "res" key, each with ids, a title, a
 * target URL, an image URL and a template name.
 */
package com.weltario.bang.home.model;

import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ActivityResult extends Result {

    /**
     * Pre-built so that a response without a "res" key still yields an empty Activities with an
     * empty list.
     */
    @SerializedName("res")
    public Activities res = new Activities();

    public static class Activities {

        public List<Activity> list = new ArrayList<>();
        public int current_page;
        public int total_page;
        public int total;
        public int skip;
        public int isShowManageBtn;
        public String moreurl;
    }

    public static class Activity {
        public int aid;
        public int iscmp;
        public long tid;
        public String title;
        public String tourl;
        public String imgurl;
        public String showtpl;
        public int id;
    }
}

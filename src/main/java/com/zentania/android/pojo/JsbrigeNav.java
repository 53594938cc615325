/*
 * Gson model for a navigation bar: a show flag kept as a string, and a list of buttons that each
 * have an icon URL, a title and a func value.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JsbrigeNav {

    @SerializedName("is_show")
    public String isShow;
    public List<JsbrigeNavItem> btnList;

    public class JsbrigeNavItem {

        @SerializedName("icon_url")
        public String iconUrl;
        @SerializedName("icon_title")
        public String iconTitle;
        public String func;

    }

}

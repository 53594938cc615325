/*
 * Picks at most one onboarding guide to show on the home list and wraps it as list rows. The
 * server sends four GuideInfo entries. getCurrentGuideInfo checks a per-user timestamp from
 * appSettings, chooses the first displayable entry in a fixed priority, and records its kind in
 * mType. getRecyclerViewData caches the resulting rows in dataList until reset() discards them, so
 * appSettings must be set before the first build.
 */
package com.zentania.android.home.model;

import android.content.Context;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.util.AppPreferences;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.main.guide.GuideItem;
import com.zentania.android.recyclerview.DividerHolder;

import java.util.ArrayList;
import java.util.List;

public class MainGuideResult {
    /**
     * The JSON keys "1" to "4" line up with the TYPE_ constants below.
     */
    @SerializedName("1")
    public GuideInfo school;
    @SerializedName("2")
    public GuideInfo guest;
    @SerializedName("3")
    public GuideInfo mobile;
    @SerializedName("4")
    public GuideInfo cupgame;

    public static final int TYPE_SCHOOL = 1;
    public static final int TYPE_GUEST = 2;
    public static final int TYPE_MOBILE = 3;
    public static final int TYPE_CUPGAME = 4;

    /**
     * Written only by getCurrentGuideInfo, and it keeps its previous value when no guide is
     * chosen.
     */
    public int mType;

    /**
     * Gson skips transient fields, so the caller fills these and the response never does.
     */
    public transient AppPreferences appSettings;
    protected transient List<ListItem> dataList;
    protected transient GuideInfo nowGuideInfo;

    /**
     * Builds once, and later calls return the same list until reset(). With no current guide, the
     * cached list stays empty.
     */
    public List<ListItem> getRecyclerViewData(Context context) {
        if (dataList == null) {
            dataList = new ArrayList<>();
            nowGuideInfo = getCurrentGuideInfo();
            if (nowGuideInfo != null) {
                dataList.add(nowGuideInfo.getRecyclerViewData(context));
                dataList.add(DividerHolder.createPlainSpace(context.getResources()));
            }
        }
        return dataList;
    }


    public GuideInfo getCurrentGuideInfo() {
        GuideInfo result = null;
        if (appSettings != null) {
            long cycleTime = appSettings.getMainGuideTime(appSettings.getUser().uid);
            // show the guide at most once a week
            if (cycleTime == 0 || System.currentTimeMillis() - cycleTime > 604800000) {
                // Priority is school, guest, mobile, then cupgame, and only the first entry with
                // display set wins.
                if (school.display) {
                    result = school;
                    mType = TYPE_SCHOOL;
                    // The default label fills only an empty buttonText. It is written into the
                    // shared GuideInfo, so it stays for later calls.
                    if (TextUtils.isEmpty(result.buttonText)) {
                        result.buttonText = "关注目标校";
                    }
                } else if (guest.display) {
                    result = guest;
                    mType = TYPE_GUEST;
                    if (TextUtils.isEmpty(result.buttonText)) {
                        result.buttonText = "立即补全";
                    }
                } else if (mobile.display) {
                    result = mobile;
                    mType = TYPE_MOBILE;
                    if (TextUtils.isEmpty(result.buttonText)) {
                        result.buttonText = "绑定手机号";
                    }
                } else if (cupgame.display) {
                    result = cupgame;
                    mType = TYPE_CUPGAME;
                    if (TextUtils.isEmpty(result.buttonText)) {
                        result.buttonText = "关注杯赛";
                    }
                }
            }
        }
        return result;
    }

    public static class GuideInfo {
        @SerializedName("guide_type")
        public int type;
        public boolean display;
        public String msg;
        public boolean enable;
        public transient String buttonText;

        public DefaultListItem getRecyclerViewData(Context context) {
            GuideItem guideItem = new GuideItem();
            // Logged-in users see their name followed by a full-width comma, and others see a
            // generic greeting.
            guideItem.title = BangApplication.getInstance().getCurrentUser().isLogin() ? BangApplication.getInstance().getCurrentUser().uname + "，" : "Hi，";
            guideItem.subtitle = msg;
            guideItem.imageUrl = buttonText;
            guideItem.sortOrder = type;
            return guideItem.toViewItem();
        }
    }

    /**
     * Expects an earlier getRecyclerViewData call. After this, the next call rebuilds the rows and
     * selects the guide again.
     */
    public void reset() {
        dataList.clear();
        dataList = null;
    }

}

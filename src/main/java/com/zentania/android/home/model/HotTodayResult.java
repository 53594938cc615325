/*
 * Converts the trending list into rows, splitting the entries by whether each has an image.
 * Entries with an image become advertisements in a synthesized AdvertiseResult, which renders
 * them. Entries without an image become text rows. The rows are built once and cached. HotInfo
 * also maps an entry to an Advertise, and handles a tap by opening a thread or a URL and sending
 * an analytics event.
 */
package com.zentania.android.home.model;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.main.viewholder.ViewHolderTodayHot;
import com.zentania.android.pojo.Advertise;
import com.zentania.android.pojo.AdvertiseResult;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.util.JzbUrlJump;

import java.util.ArrayList;
import java.util.List;

public class HotTodayResult {
    @SerializedName("objects")
    public List<HotInfo> hotInfos;

    protected transient List<ListItem> dataList;

    public List<ListItem> getRecyclerViewData(Context context) {
        if (dataList == null) {
            dataList = new ArrayList<>();
            Resources resources = context.getResources();
            if (hotInfos != null && hotInfos.size() > 0) {
                List<ListItem> textDataList = new ArrayList<>();
                AdvertiseResult advertiseResult = new AdvertiseResult();
                advertiseResult.advertiseList = new ArrayList<>();
                advertiseResult.isShowTitle = true;
                // isShowTitle and type 2017 are handed to the ad result, which reads them when it
                // builds its rows.
                advertiseResult.type = 2017;
                for (HotInfo info : hotInfos) {
                    if (info != null) {
                        if (!TextUtils.isEmpty(info.imageUrl)) {
                            advertiseResult.advertiseList.add(info.toAdvertise());
                        } else {
                            textDataList.add(DefaultListItem.ofTypeAndData(ViewHolderTodayHot.viewType, info));
                            textDataList.add(DividerHolder.createLineDivider(resources));
                        }
                    }
                }
                // Called even when no entry has an image, so the rows produced then come entirely
                // from how the ad result handles an empty list.
                List<ListItem> listItems = advertiseResult.getRecyclerViewData(context);
                if (listItems.size() > 0) {
                    // Removes the last row of the ad block, if the block produced any.
                    listItems.remove(listItems.size() - 1);
                }

                dataList.addAll(listItems);
                dataList.addAll(textDataList);
                // Removes the divider added after the last text row. For example, three text
                // entries give three rows and two dividers, followed by one plain space.
                if (textDataList.size() > 0) {
                    dataList.remove(dataList.size() - 1);
                }

                dataList.add(DividerHolder.createPlainSpace(resources));
            }
        }

        return dataList;
    }

    public static class HotInfo {
        public String title;
        public String type;
        public int comments;
        @SerializedName("create_time")
        public String createTime;
        @SerializedName("image_url")
        public String imageUrl;
        public String url;
        public String category;
        @SerializedName("category_id")
        public int categoryId;
        public int id;
        /**
         * The JSON key "tags" fills label.
         */
        @SerializedName(value = "tags")
        public String label;

        public Advertise toAdvertise() {
            Advertise advertise = new Advertise();
            advertise.id = id;
            advertise.uri = url;
            advertise.image = imageUrl;
            advertise.title = title;
            advertise.myType = type;
            advertise.myTypeFrom = "home_today_hot";

            return advertise;
        }

        public void doAction(Context context) {
            String value = "";
            // "def" and "tags" open the thread by id, and "article" and "webview" jump to the URL.
            // Any other type opens nothing but still sends an event.
            switch (type) {
                case "def":
                case "tags":
                    new ThreadActivity.ThreadIntentBuilder(context, id).start();
                    value = String.valueOf(id);
                    break;

                case "article":
                case "webview":
                    new JzbUrlJump(url);
                    JzbUrlJump.jump(context, url);
                    value = String.valueOf(url);
                    break;

                default:
                    break;

            }

            // The prefix depends on imageUrl. For example, type "def", id 42 and no image give
            // "nav_今日热点_pic_42".
            if (TextUtils.isEmpty(imageUrl)) {
                value = "nav_今日热点_pic_" + value;
            } else {
                value = "nav_今日热点_" + value;
            }

            if (!TextUtils.isEmpty(value)) {
                AnalyticsHelper.trackEventWithContext(context, "01_关注", "nav_今日热点", value);

            }
        }
    }
}

/*
 * Subscription feed entry that acts as a HotNewsAdapter.ActionItem. Gson fills its fields, getData
 * maps them into a DefaultAction for display, and doAction opens either a browser page or a thread
 * depending on type. getTimeText formats the creation time on first use and then caches it. Two
 * entries are equal when their ids match.
 */
package com.zentania.android.pojo;

import android.content.Context;
import android.text.TextUtils;

import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.TimeUtils;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.adapter.HotNewsAdapter;
import com.zentania.android.util.ApiUrls;

/**
 * 用于常态话订阅栏目
 */
public class LabelContent implements HotNewsAdapter.ActionItem{

    public static final String CONSTANT_FROM_HOME = "home";
    public static final String CONSTANT_FROM_LIST = "list";

    public long id;
    public int type;//1:进入帖子，2:进入网页内容
    public String title;
    public String summary;
    public String[] tags;

    @SerializedName("json")
    public LabelContentCount count;

    @SerializedName("create_time")
    public String createTime;
    @SerializedName("update_time")
    public String updateTime;

    /**
     * Transient, so Gson neither reads nor writes it; LabelContentResult.getHotNewsDataList copies
     * the owning result's group here.
     */
    public transient SLabelGroup labelGroup;

    public long chktime;

    public int tagGroupPosition;

    @Override
    public boolean equals(Object o) {
        // Only id is compared, so a reloaded entry with the same id counts as the same item in
        // list lookups.
        return o != null && o instanceof LabelContent && ((LabelContent)o).id == id;
    }

    @Override
    public HotNewsAdapter.DefaultAction getData() {
        HotNewsAdapter.DefaultAction data = new HotNewsAdapter.DefaultAction();
        data.title = title;
        // createTime is parsed as a long, so the subtitle is set only when the string is
        // non-empty; otherwise subtitle keeps its default.
        if (!TextUtils.isEmpty(createTime)){
            data.subtitle = TimeUtils.formatForumTime(Long.parseLong(createTime));
        }
        // count comes from the json key; replies and likes are copied into iconRes and sortOrder
        // as they are.
        data.iconRes = count.replies;
        data.sortOrder = count.likes;
        if (tags != null) {
            if (tags != null && tags.length > 0){
                // Only the first tag becomes the action URL; with no tags actionUrl is left unset.
                data.actionUrl = tags[0];
            }
        }

        return data;
    }

    @Override
    public String getCacheKey() {
        // Example: id 42 gives the key LabelContent_42.
        return LabelContent.class.getSimpleName() + "_" + id;
    }

    @Override
    public void doAction(Context context, String from) {
        switch (type) {
            case 2:
                // Web content opens only for a positive id; the thread branch has no such check.
                if (id > 0) {
                    StringBuffer urlBuffer = new StringBuffer();
                    urlBuffer.append(ApiUrls.zixunItemUrl(id));
                    // A question mark is added when the URL has none (indexOf gives -1) or it sits
                    // at index 0; for example, a URL without a query and from set to home ends
                    // with ?from=home.
                    if (urlBuffer.indexOf("?") <= 0) {
                        urlBuffer.append("?");
                    }
                    urlBuffer.append("from").append("=").append(from);
                    new BrowserActivity.BrowserIntentBuilder(context, urlBuffer.toString()).start();
                }
                break;
            case 1:
                ThreadActivity.ThreadIntentBuilder builder = new ThreadActivity.ThreadIntentBuilder(context, id);
                builder.from = from;
                builder.showRelated = true;
                builder.start();
                break;
            // Any type other than 1 or 2 does nothing.
            default:
                break;
        }
    }

    @Override
    public String getGACode() {
        return "nav_订阅_" + id;
    }

    @Override
    public String getAction() {
        return "nav_订阅";
    }

    /**
     * Transient cache, filled on the first call that can format a time and reused after that.
     */
    private transient String timeText;
    public String getTimeText() {
        // Formats only when nothing is cached and createTime is a non-empty string of digits, so a
        // non-numeric value returns null instead of failing to parse.
        if (TextUtils.isEmpty(timeText)
                && !TextUtils.isEmpty(createTime)
                && TextUtils.isDigitsOnly(createTime)) {
            timeText = TimeUtils.formatForumTime(Long.parseLong(createTime));
        }
        return timeText;
    }
}

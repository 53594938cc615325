/*
 * Holds one exam-related article from the server and adapts it to the hot-news row. getData
 * formats its time, and doAction opens its "cpath" url in a browser screen. getGACode and
 * getAction build tracking codes from the label group that CollegeEEIContentListResult attaches.
 */
package com.zentania.android.pojo;

import android.content.Context;
import android.text.TextUtils;

import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.util.TimeUtils;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.adapter.HotNewsAdapter;
import com.evnera.develop.date.TimeFormatUtil;

import java.text.ParseException;

/**
 * 高考相关消息实体类
 */
public class CollegeEEIContent implements HotNewsAdapter.ActionItem {

    public String cid;
    public String name;

    @SerializedName("cpath")
    public String url;

    public String id;
    public String title;
    public String onpic;
    @SerializedName("ctime")
    public String createTime;

    public SLabelGroup labelGroup;

    @Override
    public HotNewsAdapter.DefaultAction getData() {
        HotNewsAdapter.DefaultAction data = new HotNewsAdapter.DefaultAction();
        data.title = title;
        data.cacheKey = getCacheKey();
        if(!TextUtils.isEmpty(createTime)){
            try {
                // parseDateTime gives milliseconds, and dividing by 1000 gives the seconds
                // formatForumTime expects.
                long time = TimeFormatUtil.parseDateTime(createTime).getTime() / 1000L;
                data.subtitle = TimeUtils.formatForumTime(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public String getCacheKey() {
        return CollegeEEIContent.class.getSimpleName() + "_" + id;
    }

    @Override
    public void doAction(Context context,String type) {
        // Always opens url in the browser screen; the type argument is not read.
        new BrowserActivity.BrowserIntentBuilder(context,url).start();
    }

    @Override
    public String getGACode() {
        // Uses a fixed prefix and prefers the group's name over groupName. For example name "news"
        // and id "7" give prefix + "news_7"; with no group the code is prefix + "7".
        return labelGroup != null ?
                "高考_" + (TextUtils.isEmpty(labelGroup.name) ? labelGroup.groupName : labelGroup.name) + "_" + id :
                "高考_" + id;
    }

    @Override
    public String getAction() {
        // labelGroup must be non-null here, since it is read without a check.
        return "高考_" + (TextUtils.isEmpty(labelGroup.name) ? labelGroup.groupName : labelGroup.name);
    }

    @Override
    public boolean equals(Object o) {
        if(o != null && o instanceof CollegeEEIContent){
            CollegeEEIContent forumItem = (CollegeEEIContent)o;
            // TextUtils.equals treats two null ids as equal and does not throw on null.
            return TextUtils.equals(forumItem.id, id);
        }
        return false;
    }
}

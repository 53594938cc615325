/*
 * One news article from the CMS list, adapted to HotNewsAdapter.ActionItem so the hot-news list
 * can show it and react to taps. parentResultRes and labelGroup are filled by
 * CMSNewsResultRes.getHotNewsDataList. doAction opens nothing while parentResultRes is null.
 */
package com.zentania.android.pojo;

import android.content.Context;
import android.text.TextUtils;

import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.util.TimeUtils;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.adapter.HotNewsAdapter;
import com.zentania.android.util.ApiUrls;

public class CMSNews implements HotNewsAdapter.ActionItem {
    public int id;
    public String title;
    public String intro;
    public String onpic;
    public int comments;
    public int hits;
    public String ctime;
    public String author;
    @SerializedName("aid")
    public long articleId;

    public int sid;

    public CMSNewsResultRes parentResultRes;
    public SLabelGroup labelGroup;

    @Override
    public HotNewsAdapter.DefaultAction getData() {
        HotNewsAdapter.DefaultAction defaultAction = new HotNewsAdapter.DefaultAction();
        defaultAction.title = title;
        defaultAction.iconRes = comments;
        defaultAction.cacheKey = getCacheKey();
        if (!TextUtils.isEmpty(ctime)) {
            // ctime is parsed as a number, so a non-numeric value throws NumberFormatException
            // here, while a null or empty value leaves the subtitle unset.
            defaultAction.subtitle = TimeUtils.formatForumTime(Long.parseLong(ctime));
        }

        return defaultAction;
    }

    @Override
    public void doAction(Context context, String mimeType) {
        if (parentResultRes != null) {
            // The article URL needs the list's typeId as well as this item's articleId.
            String url = ApiUrls.articleInfoUrl(parentResultRes.typeId, articleId);
            new BrowserActivity.BrowserIntentBuilder(context, url).launch();
        }
    }

    @Override
    public String getGACode() {
        // With a label group, the code is nav_ plus the name (or groupName when the name is empty)
        // plus _articleId; without one it is nav_ plus id. Example: an empty name, groupName
        // "city" and articleId 42 give "nav_city_42".
        return labelGroup != null ? "nav_" + (TextUtils.isEmpty(labelGroup.name) ? labelGroup.groupName :
                labelGroup.name) + "_" + articleId : "nav_" + id;
    }

    @Override
    public String getAction() {
        return "nav_" + (TextUtils.isEmpty(labelGroup.name) ? labelGroup.groupName : labelGroup.name);
    }

    /**
     * 每条新闻单独的cacheKey
     */
    @Override
    public String getCacheKey() {
        // Keyed by id, matching equals; for example, id 7 gives "CMSNews_7".
        return CMSNews.class.getSimpleName() + "_" + id;
    }

    @Override
    public boolean equals(Object obj) {
        // Two items are equal when their ids match, regardless of title or articleId.
        return obj != null && obj instanceof CMSNews && ((CMSNews) obj).id == this.id;
    }
}

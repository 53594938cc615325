/*
 * Holds one curated pushed item that Gson fills and that HotNewsAdapter shows and opens. getData
 * builds the row from the title, the comment count and a friendly time parsed from pushDate.
 * doAction trims uri and routes by the task_type string, mapped through ChoicenessPushType, to a
 * thread screen, a URL jump or a knowledge browser. Analytics codes come from labelGroup's name,
 * or from its groupName when name is empty.
 */
package com.zentania.android.pojo;

import android.content.Context;
import android.text.TextUtils;

import com.weltario.bang.app.BrowserKnowledgeActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.adapter.HotNewsAdapter;
import com.zentania.android.util.JzbUrlJump;
import com.evnera.develop.date.TimeFormatUtil;

import java.util.HashMap;
import java.util.Map;

public class ChoicenessPush implements HotNewsAdapter.ActionItem {

    public String resource_uri;
    public String id;

    public String tag;

    @SerializedName("title")
    public String summary;

    @SerializedName("summary")
    public String title;
    @SerializedName("image")
    public String imageUrl;
    @SerializedName("comments")
    public int commentCount;
    @SerializedName("push_date")
    public String pushDate;

    @SerializedName("is_pushing")
    public boolean isPush;

    @SerializedName("task_type")
    public String type;

    public String uri;

    public SLabelGroup labelGroup;

    @Override
    public boolean equals(Object o) {
        // Items are equal when their id strings match; all other fields are ignored.
        if(o != null && o instanceof ChoicenessPush) {
            ChoicenessPush other = (ChoicenessPush)o;
            return other.id.equals(id);
        }
        return false;
    }

    public enum ChoicenessPushType{
        THREAD("def"),
        WEBVIEW("webview"),
        KNOWLEDGE("zhishi"),
        CHOICENESS_PUSH("digest"),
        UNKNOWN("");

        private String type;
        private static final Map<String, ChoicenessPushType> map;

        static {
            // The lookup map is keyed by each constant's wire string, so UNKNOWN is stored under
            // the empty string.
            map = new HashMap<String, ChoicenessPushType>();
            for (ChoicenessPushType right : ChoicenessPushType.values()) {
                map.put(right.toString(), right);
            }
        }

        private ChoicenessPushType(String s){
            type = s;
        }

        public String toString() {
            return this.type;
        }

        /**
         * Unmatched or null keys fall back to UNKNOWN, so "zhishi" gives KNOWLEDGE and "news"
         * gives UNKNOWN.
         */
        public static ChoicenessPushType getType(String right) {
            return map.containsKey(right) ? map.get(right):UNKNOWN;
        }

    }

    /**
     * Opens the item with a null type argument; routing depends on the type field.
     */
    public final void startThreadAction(Context context) {
        doAction(context,null);
    }

    @Override
    public HotNewsAdapter.DefaultAction getData() {
        HotNewsAdapter.DefaultAction data = new HotNewsAdapter.DefaultAction();
        data.title = title;
        // The comment count is carried in the iconRes slot of the row data.
        data.iconRes = commentCount;
        data.cacheKey = getCacheKey();
        long time = TimeFormatUtil.parseDate(pushDate).getTime();
        String pubTime = TimeFormatUtil.formatFriendlyTime(time);
        data.subtitle = pubTime;
        return data;
    }

    @Override
    public String getCacheKey() {
        // The key joins the class name and the id, so id "42" gives "ChoicenessPush_42".
        return ChoicenessPush.class.getSimpleName() + "_" + id;
    }

    @Override
    public void doAction(Context context,String type) {
        if(!TextUtils.isEmpty(uri)) {
            // The trimmed uri is written back to the field, so later getGACode calls see the
            // trimmed value.
            uri = uri.trim();
            ChoicenessPushType pushType = ChoicenessPushType.getType(this.type);
            switch (pushType){
                case THREAD:
                    // A thread opens only when uri is all digits, so "1234" opens thread 1234
                    // while "t1234" does nothing; the CHOICENESS_PUSH and UNKNOWN types also do
                    // nothing.
                    if(TextUtils.isDigitsOnly(uri)) {
                        new ThreadActivity.ThreadIntentBuilder(context, Long.parseLong(uri)).start();
                    }
                    break;
                case WEBVIEW:
                    JzbUrlJump.jump(context,uri);
                    break;
                case KNOWLEDGE:
                    new BrowserKnowledgeActivity.KnowledgeIntentBuilder(context,uri).start();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public String getGACode() {
        // With a labelGroup whose name is "", groupName "math" and uri "77", this gives
        // "nav_math_77"; with no labelGroup, id "5" gives "nav_5".
        return labelGroup != null ?
         "nav_" + (TextUtils.isEmpty(labelGroup.name) ? labelGroup.groupName : labelGroup.name) + "_" + uri:
                "nav_" + id;
    }

    @Override
    public String getAction() {
        return "nav_" + (TextUtils.isEmpty(labelGroup.name) ? labelGroup.groupName : labelGroup.name);
    }
}

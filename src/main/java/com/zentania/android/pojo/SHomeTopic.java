/*
 * A home-feed topic read from JSON. It wraps itself in a list item for the VHHomeTopic view type
 * and, when tapped, opens a target chosen by taskType. doAction trims uri and dispatches on the
 * type: thread ids go to ThreadActivity, knowledge uris to BrowserKnowledgeActivity and web uris
 * to JzbUrlJump, while digest and unknown types do nothing.
 */
package com.zentania.android.pojo;

import android.content.Context;
import android.text.TextUtils;

import com.weltario.bang.app.BrowserKnowledgeActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.util.JzbUrlJump;
import com.zentania.android.v2.home.mainpage.viewholder.VHHomeTopic;

public class SHomeTopic {

    /**
     * Values of taskType that doAction switches on.
     */
    public static final String TYPE_TASK_THREAD = "def";
    public static final String TYPE_TASK_ZHISHI = "zhishi";
    public static final String TYPE_TASK_WEB = "webview";
    public static final String TYPE_TASK_DIGEST = "digest";

    @SerializedName("id")
    public int id;
    @SerializedName("tag_id")
    public int tagId;
    @SerializedName("summary")
    public String summary;
    @SerializedName("title")
    public String title;
    @SerializedName("uri")
    public String uri;
    @SerializedName("tag_name")
    public String tagName;
    @SerializedName("tag_uri")
    public String tagUri;
    @SerializedName("tag_icon_url")
    public String tagIconUrl;
    @SerializedName("is_pushing")
    public boolean isPushing;
    /**
     * The push_date JSON key is stored in createTime.
     */
    @SerializedName("push_date")
    public String createTime;
    @SerializedName("task_type")
    public String taskType;

    /**
     * The item's data is this object itself, so the view holder reads its fields directly.
     */
    public DefaultListItem build(){
        DefaultListItem item= DefaultListItem.ofTypeAndData(VHHomeTopic.TYPE_TOPIC,this);
        return item;
    }

    public void doAction(Context context){
        // A null or empty uri means no action; the trimmed value is written back to the field, so
        // later calls see it already trimmed.
        if(!TextUtils.isEmpty(uri)) {
            uri = uri.trim();
            // taskType must be non-null here, since a switch on a null String throws
            // NullPointerException.
            switch (taskType){
                case TYPE_TASK_THREAD:
                    // Only an all-digit uri is opened as a thread id: "12345" opens thread 12345,
                    // while "t12345" does nothing.
                    if(TextUtils.isDigitsOnly(uri)){
                        ThreadActivity.ThreadIntentBuilder builder = new ThreadActivity.ThreadIntentBuilder(context, Long.parseLong(uri));
                        builder.start();
                    }
                    break;
                case TYPE_TASK_ZHISHI:
                    BrowserKnowledgeActivity.KnowledgeIntentBuilder intentBuilder=new BrowserKnowledgeActivity.KnowledgeIntentBuilder(context,uri);
                    intentBuilder.start();
                    break;
                case TYPE_TASK_WEB:
                    JzbUrlJump.jump(context,uri);
                    break;
                case TYPE_TASK_DIGEST:

                    break;
                default:

            }

        }
    }

    /**
     * Returns summary, not title, and maps null or empty to an empty string.
     */
    public String getTitleText(){
        return TextUtils.isEmpty(summary)?"":summary;
    }


}

/*
 * One comment entry from the school detail list, parsed by Gson, with author, creation time and a
 * nested counters object. doAction opens the screen matching its type.
 */
package com.zentania.android.pojo;

import android.content.Context;

import com.weltario.bang.thread.ThreadActivity;
import com.google.gson.annotations.SerializedName;

/**
 * 用途:学校详情,评论 info
 * <p>
 */
public class SSDetailCommentInfo {

    public static final int TYPE_THREAD = 1;


    public long id;
    @SerializedName("create_time")
    public long createTime;
    public int type;
    public String title;
    public String summary;
    @SerializedName("uid")
    public long userId;
    @SerializedName("uname")
    public String userName;
    @SerializedName("json")
    public SSDCommentJson countInfo;


    /**
     * Only TYPE_THREAD acts, starting the thread screen for this entry's id; every other type is
     * ignored.
     */
    public void doAction(Context context) {
        switch (type) {
            case TYPE_THREAD:
                new ThreadActivity.ThreadIntentBuilder(context, id).start();
                break;
            default:
                break;
        }
    }


}

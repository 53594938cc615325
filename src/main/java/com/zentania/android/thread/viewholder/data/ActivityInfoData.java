/*
 * Thread header data for activity threads: it reuses ThreadInfoData's fields and adds place,
 * summary, ids, an ended flag and a status image chosen from the activity's type and sign-up
 * status. create builds an instance and fills it through populateActivity, which first runs the
 * inherited populate.
 */
package com.zentania.android.thread.viewholder.data;

import android.annotation.SuppressLint;
import android.support.annotation.DrawableRes;

import com.weltario.bang.R;
import com.zentania.android.thread.pojo.ThreadActivityData;
import com.zentania.android.thread.pojo.ThreadContent;
import com.zentania.android.thread.pojo.ThreadContentThreadInfo;
import com.zentania.android.thread.viewholder.ThreadViewType;

@SuppressLint("ParcelCreator")
public class ActivityInfoData extends ThreadInfoData {

    public String place;
    public String summary;
    public String threadId;
    public long fileId;
    public boolean ended;
    @DrawableRes
    public int statusDrawable;

    public ActivityInfoData() {
        // Runs after the ThreadInfoData constructor has set INFO, so this overrides it and selects
        // the activity header layout and holder.
        this.viewType = ThreadViewType.ACTIVITY_INFO;
    }

    @Override
    public ActivityInfoData getActivityInfoData() {
        return this;
    }

    public static ActivityInfoData create(ThreadContentThreadInfo threadInfo,
                                          ThreadContent content,
                                          ThreadActivityData activityData) {
        ActivityInfoData data = new ActivityInfoData();
        data.populateActivity(threadInfo, content, activityData);
        return data;
    }

    public void populateActivity(ThreadContentThreadInfo threadInfo,
                                 ThreadContent content,
                                 ThreadActivityData activityData) {
        populate(threadInfo, content);

        place = activityData.place;
        summary = activityData.summary;
        threadId = content.threadId;
        fileId = activityData.fileId;
        // Only an isEnd of -1 counts as ended; any other value leaves the flag false.
        ended = activityData.isEnd == -1;

        ThreadActivityData.Type type = ThreadActivityData.Type.getType(activityData.type);
        // Reset first so that repopulating an object clears an old image, with 0 meaning no image.
        // For example, SING_UP with status 1 gives the success image, while status 2 or any other
        // type leaves 0.
        statusDrawable = 0;
        switch (type) {
            case SING_UP:
                switch (activityData.activityStatus) {
                    case 0:
                        statusDrawable = R.drawable.img_sign_up_under_review;
                        break;
                    case 1:
                        statusDrawable = R.drawable.img_sign_up_success;
                        break;
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Wraps a thread-detail response (floors, hot posts, thread info, authorities and optional
 * activity, recommendation and poll data) and flattens it into view rows for a thread screen. Both
 * row builders take the first floor out as the thread creator, build its rows, then put it back at
 * index 0 so the list is unchanged after the call. getThreadViewDataList adds hot and all-reply
 * sections, passing each group through addThreadContentMessage to stamp authority and creator
 * flags; getActivityThreadViewDataList shows only the creator under an activity header. Parcel
 * support writes the superclass state first, then these fields in a fixed order.
 */
package com.zentania.android.thread.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.pojo.BaseArrayGetResult;
import com.zentania.android.thread.viewholder.ThreadViewType;
import com.zentania.android.thread.viewholder.data.ActivityInfoData;
import com.zentania.android.thread.viewholder.data.BaseContentData;
import com.zentania.android.thread.viewholder.data.ThreadContentData;
import com.zentania.android.thread.viewholder.data.ThreadInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回的结果
 */

public class ThreadContentResResult extends BaseArrayGetResult {

    /**
     * Index 0 is treated as the creator's floor by the row builders and by getThreadId.
     */
    @SerializedName("list")
    public List<ThreadContent> threadContentList;

    /**
     * Row order: thread info header, creator rows, then, when hot posts exist, a space,
     * hot-replies header, divider, hot floors, space, all-replies header and divider, and finally
     * every reply floor. Example with no hot posts, creator on floor 1 with one message, one reply
     * on floor 2 with one message: info, message, footer, divider, header, message, footer, which
     * is seven rows after the last short divider is removed.
     */
    public List<ThreadContentData> getThreadViewDataList() {
        List<ThreadContentData> threadContentData = new ArrayList<>();
        if (null != threadContentList && threadContentList.size() > 0) {
            // the first one is the creator
            ThreadContent threadCreator = threadContentList.remove(0);

            //set the thread header
            threadContentData.add(ThreadInfoData.create(threadInfo, threadCreator));

            // it is the creator
            threadCreator.authority = authority;
            // The creator is flagged directly, not by the authorId comparison used for replies.
            threadCreator.isCreator = true;
            threadContentData.addAll(threadCreator.getThreadViewDataList());

            // hot comments
            if (null != hotContentList && hotContentList.size() > 0) {
                // Drops the creator's trailing full divider, since a space and section header
                // follow instead; a creator floor without messages added none.
                if (threadContentData.size() > 1) {
                    threadContentData.remove(threadContentData.size() - 1);
                }
                threadContentData.add(new BaseContentData(ThreadViewType.SPACE));
                threadContentData.add(new BaseContentData(ThreadViewType.SECTION_HEADER) {
                    @Override
                    public String getSectionTitle() {
                        return "热门回复";
                    }
                });
                threadContentData.add(new BaseContentData(ThreadViewType.DIVIDER));


                // Hot floors whose authorId equals the creator's are flagged as creator too.
                addThreadContentMessage(threadContentData, hotContentList, threadCreator
                        .authorId);


                threadContentData.add(new BaseContentData(ThreadViewType.SPACE));
                threadContentData.add(new BaseContentData(ThreadViewType.SECTION_HEADER) {
                    @Override
                    public String getSectionTitle() {
                        return "全部回复";
                    }
                });
                threadContentData.add(new BaseContentData(ThreadViewType.DIVIDER));
            }

            // total comments
            addThreadContentMessage(threadContentData, threadContentList, threadCreator.authorId);

            // Restores the creator at the front so later calls and getThreadId see the original
            // list.
            threadContentList.add(0, threadCreator);
        }
        return threadContentData;
    }

    /**
     * Returns an empty list unless there are floors and activity data. Only the creator floor is
     * shown: the activity header, then its messages with footer and divider stripped. Example:
     * creator floor 1 with one message gives header, message, footer, divider, and the two
     * removals leave header and message.
     */
    public List<ThreadContentData> getActivityThreadViewDataList() {

        List<ThreadContentData> threadContentData = new ArrayList<>();
        if (null != threadContentList && threadContentList.size() > 0) {

            if (null != activityData) {

                // the first one is the creator
                ThreadContent threadCreator = threadContentList.remove(0);

                //set the thread header
                threadContentData.add(ActivityInfoData.create(threadInfo, threadCreator,
                        activityData));

                // it is the creator
                threadCreator.authority = authority;
                threadCreator.isCreator = true;
                threadContentData.addAll(threadCreator.getThreadViewDataList());
                // A creator floor without messages adds no rows, so there is nothing to remove.
                if (threadContentData.size() > 1) {
                    // remove duplicate divider
                    threadContentData.remove(threadContentData.size() - 1);
                    // The first removal drops the divider and this second one drops the footer
                    // row.
                    threadContentData.remove(threadContentData.size() - 1);
                }

                // Puts the creator back so this call leaves the list as it found it.
                threadContentList.add(0, threadCreator);
            }

        }

        return threadContentData;
    }

    /**
     * Returns the first floor's thread id, or an empty string when the list is null, empty or
     * starts with a null entry.
     */
    public String getThreadId() {
        return null != threadContentList && threadContentList.size() > 0 && null != threadContentList
                .get(0) ? threadContentList.get(0).threadId : "";
    }

    /**
     * The parameter shadows the field, so the loop walks whichever list is passed, hot posts or
     * remaining replies; null entries are skipped. The final removal drops the last row of the
     * shared list, which after a non-empty pass is the last floor's trailing divider.
     */
    private void addThreadContentMessage(List<ThreadContentData> threadContentData,
                                         List<ThreadContent> threadContentList, int authorId) {
        for (ThreadContent content : threadContentList) {

            if (null != content) {
                content.authority = authority;
                // A floor counts as the creator's when its authorId equals the creator's.
                content.isCreator = content.authorId == authorId;
                threadContentData.addAll(content.getThreadViewDataList());
            }
        }
        //remove the last divider_short
        threadContentData.remove(threadContentData.size() - 1);


    }

    @SerializedName("hotposts")
    public List<ThreadContent> hotContentList;

    @SerializedName("pid")
    public int commentId;

    @SerializedName("thread")
    public ThreadContentThreadInfo threadInfo;

    /**
     * Copied onto every floor the row builders touch and read later by each footer row.
     */
    @SerializedName("auths")
    public ThreadContentAuthority authority;

    /**
     * Its presence decides whether getActivityThreadViewDataList produces any rows.
     */
    @SerializedName("activity")
    public ThreadActivityData activityData;

    @SerializedName("recmd")
    public ThreadRecommend recommendData;

    @SerializedName("poll")
    public ThreadPollData threadPollData;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state goes first to match super(in) in the Parcel constructor, and the field
        // order below must match the reads there.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.commentId);
        dest.writeList(this.threadContentList);
        dest.writeParcelable(this.threadInfo, 0);
        dest.writeParcelable(this.authority, flags);
        dest.writeParcelable(this.activityData, 0);
        dest.writeParcelable(this.recommendData, 0);
        dest.writeParcelable(this.threadPollData, 0);

    }

    public ThreadContentResResult() {
    }

    protected ThreadContentResResult(Parcel in) {
        super(in);
        this.commentId = in.readInt();
        // A fresh list is created for readList to fill.
        this.threadContentList = new ArrayList<ThreadContent>();
        in.readList(this.threadContentList, ThreadContent.class.getClassLoader());
        this.threadInfo = in.readParcelable(ThreadContentThreadInfo.class.getClassLoader());
        this.authority = in.readParcelable(ThreadContentAuthority.class.getClassLoader());
        this.activityData = in.readParcelable(ThreadActivityData.class.getClassLoader());
        this.recommendData = in.readParcelable(ThreadRecommend.class.getClassLoader());
        this.threadPollData = in.readParcelable(ThreadPollData.class.getClassLoader());
    }

    /**
     * Creator that Android uses to rebuild the result through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ThreadContentResResult> CREATOR = new Parcelable
            .Creator<ThreadContentResResult>() {
        @Override
        public ThreadContentResResult createFromParcel(Parcel source) {
            return new ThreadContentResResult(source);
        }

        @Override
        public ThreadContentResResult[] newArray(int size) {
            return new ThreadContentResResult[size];
        }
    };
}

/*
 * Forum thread model filled by Gson, with @SerializedName mapping short server keys such as tid
 * and fid onto readable fields. It extends EmptySearchData and returns itself from getThreadData,
 * so search code can use it as thread data. serializeFromOther builds one from a thread info and
 * post pair, and ThreadType turns integer type codes into enum values and back.
 */
package com.weltario.bang.model;

import android.text.TextUtils;

import com.weltario.bang.thread.bean.ThreadPost;
import com.weltario.bang.thread.bean.ThreadPostResult;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.ui.search.data.EmptySearchData;
import com.zentania.android.util.ApiUrls;

public class Thread extends EmptySearchData {

    /**
     * 论坛ID
     */
    @SerializedName("fid")
    public long forumId;

    /**
     * 帖子ID
     */
    @SerializedName("tid")
    public long id;

    /**
     * 发帖人的uid
     */
    @SerializedName("authorid")
    public long authorId;

    /**
     * 帖子钉置标志
     */
    @SerializedName("displayorder")
    public int topOrder;

    /**
     * 发帖者的名字
     */
    public String author;


    /**
     * 帖子是否为digest帖
     */
    @SerializedName("digest")
    public int digestFlag;

    /**
     * 此帖子是否为有评分的帖子
     */
    @SerializedName("rate")
    public int rateFlag;

    /**
     * 此帖子中是否有用户推荐
     */
    @SerializedName("recommends")
    public int recmdFlag;

    /**
     * 帖子标题
     */
    public String subject;

    /**
     * 帖子类型
     */
    public int vtype;

    /**
     * 是否有附件
     */
    @SerializedName("attachment")
    public int attachFlag;

    /**
     * 帖子回复数
     */
    public int replies;

    /**
     * 最后回复时间
     */
    @SerializedName("lastpost")
    public long lastPost;

    /**
     * 所属板块名字
     */
    public String fname;

    /**
     * 特殊贴类型
     */
    public String special;

    /**
     * 当前用户是否直接回复了此帖子
     */
    @SerializedName("selfreply")
    public int selfReply;

    /**
     * 帖子回复是否有@自己
     */
    @SerializedName("postremind")
    public int postRemind;

    /**
     * 帖子点赞数
     */
    public int praisenum;

    /**
     * 记录创建时间
     */
    public long createTime;

    public String summary;

    public long dateline;
    public String grade;

    @SerializedName("pid")
    public long postId;

    @SerializedName("collid")
    public long collId;

    public String interviewURL;

    /**
     * 赛事时间类型
     */
    public int timeType;

    /**
     * Delegates to ApiUrls.scaledAvatarUrl for any user id, not only this thread's author.
     */
    public static String getAvatarUrlById(long userId, int size) {
        return ApiUrls.scaledAvatarUrl(userId, size);
    }

    /**
     * Defaults to 0; nothing in this class changes it.
     */
    public int searchType = 0;

    @Override
    public Thread getThreadData() {
        return this;
    }

    /**
     * Ids, author and praise count come from the post, the reply count and attachment flag come
     * from the thread info, and the digest, rate and recommend flags are forced to 0; lastPost
     * takes the post's dateline.
     */
    public static Thread serializeFromOther(ThreadPostResult.ThreadInfo threadInfo, ThreadPost threadPost) {
        Thread thread = new Thread();
        thread.id = threadPost.threadId;
        thread.postId = threadPost.postId;
        thread.forumId = threadPost.forumId;
        thread.authorId = threadPost.authorId;
        thread.author = threadPost.author;
        // Above floor 1 the subject becomes a text preview of the post; otherwise the thread's own
        // subject is used. On the preview path messageList must be non-null.
        if (threadPost.floor > 1) {
            String content = "";
            for (int i = 0; i < threadPost.messageList.size(); i++) {
                // A newline goes before each item once content is non-empty, whatever the item
                // type; e.g. text hi, an image and text ok give hi, newline, [附件], newline, ok,
                // while an item of unknown type after hi leaves hi followed by a bare newline.
                if (!TextUtils.isEmpty(content))
                    content += "\n";
                switch (threadPost.messageList.get(i).type) {
                    case "text":
                        content += threadPost.messageList.get(i).content;
                        break;
                    case "img":
                        content += "[附件]";
                        break;
                    case "file":
                        content += "[附件]";
                        break;
                    default:
                        break;
                }
            }
            thread.subject = content;
        } else {
            thread.subject = threadInfo.subject;
        }
        thread.replies = threadInfo.replyNumber;
        thread.lastPost = threadPost.dateline;
        thread.digestFlag = 0;
        thread.rateFlag = 0;
        thread.recmdFlag = 0;
        thread.attachFlag = threadInfo.attachFlag;
        thread.praisenum = threadPost.praisenum;
        return thread;
    }


    /**
     * Each constant keeps the integer code it stands for; the codes are not contiguous.
     */
    public enum ThreadType {
        ORDINARY(0), VOTE(1), DEAL(2), REWARD(3), ACTIVITY(4), DEBATE(5), INTERVIEW(10), ACTIVITY_COMMENT(916);
        private int value;

        ThreadType(int value) {
            this.value = value;
        }

        /**
         * Overloads Enum.valueOf(String) for integer codes; any unlisted code, e.g. 7, falls back
         * to ORDINARY rather than throwing.
         */
        public static ThreadType valueOf(int value) {
            switch (value) {
                case 0:
                    return ORDINARY;
                case 1:
                    return VOTE;
                case 2:
                    return DEAL;
                case 3:
                    return REWARD;
                case 4:
                    return ACTIVITY;
                case 5:
                    return DEBATE;
                case 10:
                    // 采访贴
                    return INTERVIEW;
                case 916:
                    return ACTIVITY_COMMENT;
                default:
                    return ORDINARY;
            }
        }

        public int value() {
            return this.value;
        }
    }
}

/*
 * Notification payload model that Gson fills from push data, with @SerializedName mapping the
 * server's short keys onto readable field names, and that Android can pass between components as a
 * Parcelable. writeToParcel flattens every field in a fixed order, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.weltario.bang.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NotificationResult implements Parcelable {

    /**
     * Twelve public action codes, numbered consecutively from 90001 to 90012.
     */
    public static final int CODE_PUSH_THREAD_ACTION = 90001;
    public static final int CODE_PUSH_THREAD_REPLY_ACTION = 90002;
    public static final int CODE_PUSH_MESSAGE_ACTION = 90003;
    public static final int CODE_PUSH_KNOWLEDGE_ACTION = 90004;
    public static final int CODE_PUSH_WEBVIEW_ACTION = 90005;
    public static final int CODE_PUSH_GROUPCHAT_ACTION = 90006;
    public static final int CODE_PUSH_GROUPLIST_ACTION = 90007;
    public static final int CODE_PUSH_CHATNOTICE_ACTION = 90008;
    public static final int CODE_PUSH_CHOICENESSPUSH_ACTION = 90009;
    public static final int CODE_PUSH_SCHOOL_RESUME_ACTION = 90010;
    public static final int CODE_PUSH_SCHOOL_REPLY_ACTION = 90011;
    public static final int CODE_PUSH_SCHOOL_NEWS_ACTION = 90012;

    /**
     * 动作
     */
    public String type;

    /**
     * 动作ID
     */
    public String id;

    /**
     * 动作摘要
     */
    public String summary;

    /**
     * 发通知的用户uid
     */
    public String uid;

    /**
     * 消息所属的帖子ID，如果消息不属于某个帖子，为0
     */
    public long pid;

    /**
     * 点击通知栏可要打开的URL地址
     */
    public String url;

    /**
     * 通知标题
     */
    public String title = "";

    /**
     * Filled from the JSON key natural, not from a key named roomName.
     */
    @SerializedName("natural")
    public String roomName;

    /**
     * 通知任务id
     */
    @SerializedName("task_id")
    public int taskId;

    /**
     * 个推内容id
     */
    @SerializedName("gt_content_id")
    public String gtContentId;

    /**
     * 个推消息id
     */
    @SerializedName("gt_message_id")
    public String gtMessageId;

    /**
     * 是否是@自己的消息
     */
    @SerializedName("atuser")
    public boolean isAtMe;

    /**
     * 学校id
     */
    @SerializedName("sid")
    public int schoolId;

    /**
     * 打开详情页面的学校id
     */
    @SerializedName("schid")
    public int detailPageSchoolId;

    /**
     * 校园新闻的newsid
     */
    @SerializedName("nid")
    public long newsId;

    /**
     * 学校消息发送人uid
     */
    @SerializedName("suid")
    public String messageUserId;

    /**
     * 学校消息发送人名字
     */
    @SerializedName("suname")
    public String messageUserName;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one method without the other shifts every later read and corrupts the rebuilt
     * object. Values read here replace the field defaults, so title can come back null if a null
     * was written.
     */
    protected NotificationResult(Parcel in) {
        type = in.readString();
        id = in.readString();
        summary = in.readString();
        uid = in.readString();
        pid = in.readLong();
        url = in.readString();
        title = in.readString();
        roomName = in.readString();
        taskId = in.readInt();
        gtContentId = in.readString();
        gtMessageId = in.readString();
        // The boolean travels as one byte: 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isAtMe = in.readByte() != 0;
        schoolId = in.readInt();
        detailPageSchoolId = in.readInt();
        newsId = in.readLong();
        messageUserId = in.readString();
        messageUserName = in.readString();
    }

    public NotificationResult() {

    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(id);
        dest.writeString(summary);
        dest.writeString(uid);
        dest.writeLong(pid);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(roomName);
        dest.writeInt(taskId);
        dest.writeString(gtContentId);
        dest.writeString(gtMessageId);
        // Encodes isAtMe as 1 or 0 to match the byte read back in the Parcel constructor.
        dest.writeByte((byte) (isAtMe ? 1 : 0));
        dest.writeInt(schoolId);
        dest.writeInt(detailPageSchoolId);
        dest.writeLong(newsId);
        dest.writeString(messageUserId);
        dest.writeString(messageUserName);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<NotificationResult> CREATOR = new Creator<NotificationResult>() {

        @Override
        public NotificationResult createFromParcel(Parcel source) {
            return new NotificationResult(source);
        }

        @Override
        public NotificationResult[] newArray(int size) {
            return new NotificationResult[size];
        }
    };
}

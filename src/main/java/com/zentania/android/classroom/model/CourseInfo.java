/*
 * Holds a course with its catalog list and the selected catalog, and derives list items, a chat
 * room, share data and player state from them. selectCatalog resolves currentCatalog from
 * currentCatalogId. getCatalogItems, isCurrentReplay and getPlayMode call reloadCurrentCatalog
 * first when currentCatalog is null. getVideoStatus reads currentCatalog directly, so a catalog
 * must be resolved before it or setVideoStatusFlag is called. The whole course, including catalogs
 * and the selected catalog, travels as a Parcelable, while the item list is transient and rebuilt
 * after unparcelling.
 */
package com.zentania.android.classroom.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zentania.android.base2.ListItem;
import com.zentania.android.chat.v2.model.ChatRoom;
import com.zentania.android.component.share.BaseShareData;
import com.zentania.android.component.share.ShareData;
import com.zentania.android.player.video.VideoStatus;

import java.util.ArrayList;
import java.util.List;

public class CourseInfo implements Parcelable {

    public String name;
    public String coverUrl;
    public String detailUrl;
    public String shareUrl;
    public String chatUrl;
    public String orderUrl;

    public long courseId;
    public long currentCatalogId;
    public long nowTime;

    public List<CourseCatalog> catalogs;
    public boolean commentEnabled;
    public boolean bought;
    public boolean free;

    public CourseCatalog currentCatalog;

    public VideoStatus videoStatus;
    public BaseShareData shareData;

    /**
     * Built on the first getCatalogItems call and returned as is afterwards. Nothing in this class
     * clears it, so later selection changes do not rebuild it.
     */
    protected transient List<ListItem> catalogItems;

    /**
     * Marks each non-null catalog selected exactly when its id matches the current catalog, then
     * wraps it as a list item; null entries are skipped. For example, with catalog ids 5, 6 and 7
     * and current id 6, only the second item is selected.
     */
    public List<ListItem> getCatalogItems(Context context) {
        if(currentCatalog == null)
            reloadCurrentCatalog();

        if(catalogItems == null) {
            catalogItems = new ArrayList<>();
            if(catalogs != null && catalogs.size() > 0) {
                for(CourseCatalog item : catalogs) {
                    if(item != null) {
                        item.selected = false;
                        if(currentCatalog != null && currentCatalog.catalogId == item.catalogId)
                            item.selected = true;
                        catalogItems.add(item.toCatalogItem());
                    }
                }
            }
        }
        return catalogItems;
    }

    /**
     * Returns null when no share data was set.
     */
    public ShareData getShareData(Context context) {
        return shareData != null ? shareData.toShareData(context) : null;
    }

    public ChatRoom toChatRoom() {
        ChatRoom chatRoom = new ChatRoom();
        chatRoom.roomId = courseId;
        chatRoom.socketUrl = chatUrl;

        return chatRoom;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public CourseInfo() {}

    public void reloadCurrentCatalog(){
        selectCatalog(currentCatalogId);
    }

    /**
     * Stores the id even when there are no catalogs, and in that case leaves currentCatalog
     * unchanged. Otherwise currentCatalog becomes the first catalog with that id, or null if none
     * matches. The match is marked selected, but other catalogs keep their flags.
     */
    public void selectCatalog(long catalogId) {
        currentCatalogId = catalogId;
        if(catalogs == null || catalogs.size() == 0)
            return;

        currentCatalog = null;
        // Unlike getCatalogItems, this loop does not skip null entries.
        for(CourseCatalog catalog : catalogs) {
            if(catalog.catalogId == catalogId) {
                currentCatalog = catalog;
                currentCatalog.selected = true;
                break;
            }
        }
    }

    /**
     * Reuses or creates the status object and refreshes it on every call from the course flags and
     * the current catalog, so later field changes show up on the next call.
     */
    public VideoStatus getVideoStatus() {

        if(videoStatus == null)
            videoStatus = new VideoStatus();

        videoStatus.isBought = this.free;
        videoStatus.isSubscribed = this.bought;
        // a non-free course without a status flag gets flag 2048
        if(!this.free && videoStatus.statusCode == 0)
            videoStatus.statusCode = 2048;

        // currentCatalog is dereferenced without a null check, so it must already be resolved.
        videoStatus.videoUrl = currentCatalog.url;
        videoStatus.state = currentCatalog.type;
        videoStatus.setData(currentCatalog);

        return videoStatus;
    }

    /**
     * Resolves the selection first if needed. Returns false when no catalog matches, and true only
     * for ended or replay types, the same set as CourseCatalog.isReplay.
     */
    public boolean isCurrentReplay(){
        if(currentCatalog == null)
            reloadCurrentCatalog();

        boolean isReplay = false;
        if(currentCatalog != null){
            switch (currentCatalog.type){
                case CourseCatalog.STATE_ENDED:
                case CourseCatalog.STATE_REPLAY:
                    isReplay = true;
                    break;
            }
        }

        return isReplay;
    }

    /**
     * Goes through getVideoStatus, which refreshes the status first, so the flag set here replaces
     * any default 2048. Later getVideoStatus calls keep it, because they only fill in a zero code.
     */
    public void setVideoStatusFlag(int flag){
        VideoStatus vs = getVideoStatus();
        if(vs != null)
            vs.statusCode = flag;
    }

    /**
     * Returns 2 for playback, ended and replay catalogs. Live catalogs, unknown types and no
     * matching catalog all give HOST_STATE_NONE, which is 0.
     */
    public int getPlayMode(){

        if(currentCatalog == null)
            reloadCurrentCatalog();

        int type = CourseCatalog.HOST_STATE_NONE;
        if(currentCatalog != null){
            switch (currentCatalog.type) {
                case CourseCatalog.STATE_PLAYBACK:
                case CourseCatalog.STATE_ENDED:
                case CourseCatalog.STATE_REPLAY:
                    type = 2;
                    break;
                default:
                    break;
            }
        }

        return type;
    }

    /**
     * 2*60*60*1000 gives 7,200,000 milliseconds; the L suffix makes the product a long.
     */
    public static final long TWO_HOURS_MILLIS = 2*60*60*1000L;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * currentCatalog is written as its own parcelable after the list, so after unparcelling it is
     * a separate object from the matching list entry until selectCatalog points it back into the
     * list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.courseId);
        dest.writeString(this.name);
        dest.writeByte(this.commentEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.coverUrl);
        dest.writeString(this.detailUrl);
        dest.writeString(this.shareUrl);
        dest.writeString(this.chatUrl);
        dest.writeString(this.orderUrl);
        dest.writeLong(this.currentCatalogId);
        dest.writeTypedList(this.catalogs);
        dest.writeLong(this.nowTime);
        dest.writeByte(this.bought ? (byte) 1 : (byte) 0);
        dest.writeByte(this.free ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.shareData, flags);
        dest.writeParcelable(this.videoStatus, flags);
        dest.writeParcelable(this.currentCatalog, flags);
    }

    protected CourseInfo(Parcel in) {
        this.courseId = in.readLong();
        this.name = in.readString();
        this.commentEnabled = in.readByte() != 0;
        this.coverUrl = in.readString();
        this.detailUrl = in.readString();
        this.shareUrl = in.readString();
        this.chatUrl = in.readString();
        this.orderUrl = in.readString();
        this.currentCatalogId = in.readLong();
        // Rebuilds the list written by writeTypedList, using CourseCatalog's creator for each
        // element.
        this.catalogs = in.createTypedArrayList(CourseCatalog.CREATOR);
        this.nowTime = in.readLong();
        this.bought = in.readByte() != 0;
        this.free = in.readByte() != 0;
        // Each nested parcelable is read with its own class's loader so the right creator can be
        // found.
        this.shareData = in.readParcelable(BaseShareData.class.getClassLoader());
        this.videoStatus = in.readParcelable(VideoStatus.class.getClassLoader());
        this.currentCatalog = in.readParcelable(CourseCatalog.class.getClassLoader());
    }

    public static final Parcelable.Creator<CourseInfo> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return readParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newCourseInfoArray(size);
        }

        public CourseInfo readParcel(Parcel in) {
            return new CourseInfo(in);
        }

        public CourseInfo[] newCourseInfoArray(int size) {
            return new CourseInfo[size];
        }
    };
}

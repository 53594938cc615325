/*
 * Holds one catalog entry of a course, meaning its title, timings, url, state type and a selection
 * flag, and passes it between Android components as a Parcelable. The parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so both must change together. The
 * transient cachedTitle is not parcelled; getVideoName rebuilds it lazily.
 */
package com.zentania.android.classroom.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.classroom.detail.catalog.VHCourseCatalog;
import com.zentania.android.player.video.CourseVideoView;

public class CourseCatalog implements Parcelable {

    /**
     * State codes stored in type. isReplay counts both ended and replay as replay, while
     * CourseInfo.getPlayMode also groups playback with them.
     */
    public static final int STATE_LIVE = 1;
    public static final int STATE_PLAYBACK = 2;
    public static final int STATE_ENDED = 3;
    public static final int STATE_REPLAY = 4;

    public String title;

    public long catalogId;
    public long realStartTime;
    public long realEndTime;
    public long startTime;

    public String url;
    public int type;
    public boolean selected;

    public static final int HOST_STATE_NONE = 0;
    public transient String cachedTitle;

    public boolean isReplay(){
        return type == CourseCatalog.STATE_REPLAY || type == CourseCatalog.STATE_ENDED;
    }

    public DefaultListItem toCatalogItem() {
        return new DefaultListItem(VHCourseCatalog.VIEW_TYPE, this);
    }

    /**
     * Builds the name once from catalogId as a decimal string and caches it. A null or empty cache
     * triggers a rebuild, so the first call after unparcelling recomputes it.
     */
    public String getVideoName(){
        if(TextUtils.isEmpty(cachedTitle))
            cachedTitle = CourseVideoView.buildPlayerParams(catalogId + "");
        return  cachedTitle;
    }

    public CourseCatalog(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.catalogId);
        dest.writeString(this.title);
        dest.writeLong(this.realStartTime);
        dest.writeLong(this.realEndTime);
        dest.writeLong(this.startTime);
        dest.writeString(this.url);
        dest.writeInt(this.type);
        // The boolean goes out as one byte, 1 for true, and the parcel constructor reads any
        // nonzero byte back as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read the same types in the same order as writeToParcel, or every later field is
     * misread.
     */
    protected CourseCatalog(Parcel in) {
        this.catalogId = in.readLong();
        this.title = in.readString();
        this.realStartTime = in.readLong();
        this.realEndTime = in.readLong();
        this.startTime = in.readLong();
        this.url = in.readString();
        this.type = in.readInt();
        this.selected = in.readByte() != 0;
    }

    /**
     * The raw Creator's untyped methods delegate to typed helpers, so new arrays are real
     * CourseCatalog arrays.
     */
    public static final Parcelable.Creator<CourseCatalog> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return readParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newCourseCatalogArray(size);
        }

        public CourseCatalog readParcel(Parcel in) {
            return new CourseCatalog(in);
        }

        public CourseCatalog[] newCourseCatalogArray(int size) {
            return new CourseCatalog[size];
        }
    };
}

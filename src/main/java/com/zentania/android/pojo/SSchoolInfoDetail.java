/*
 * Extends SSchool with the school detail fields Gson fills from the server, and turns them into
 * rows for a RecyclerView. getRecyclerViewData always returns two rows: first a cover album slider
 * built from coverList, then a VHSchoolDetailInfo row whose data is this object. getAlbumPhotoList
 * builds and caches photo entries from the same coverList. The Parcelable methods write the
 * superclass state first and then each non-transient field in one fixed order, and the Parcel
 * constructor reads them back in that same order, so the two must change together. albumPhotoList
 * is neither parceled nor, being transient, handled by Gson.
 */
package com.zentania.android.pojo;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.school.model.SchoolAlbumResult;
import com.weltario.bang.util.ImageUrlHelper;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.recyclerview.advertise_pro.AdvertiseData;
import com.zentania.android.recyclerview.advertise_pro.ViewHolderAdvertise;
import com.zentania.android.school.detail.VHSchoolDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class SSchoolInfoDetail extends SSchool implements Parcelable {

    /**
     * Builds the rows anew on each call, with no caching. The slider height is the dp_150
     * dimension in pixels. Each cover entry becomes one Advertise whose image is used as is when
     * it is an http or https URL, or is otherwise read as a numeric id and formatted with
     * albumThreadId, the display image style and that height. The count label uses the number of
     * covers, so three ids give a count of 3.
     */
    public List<ListItem> getRecyclerViewData(Context context) {
        final List<ListItem> listData = new ArrayList<>();
        final Resources resources = context.getResources();
        final int heightAd = resources.getDimensionPixelSize(R.dimen.dp_150);
        if (coverList != null && coverList.size() > 0) {
            final int style = BangApplication.getInstance().getDisplayInfo().imageStyle;
            final List<Advertise> advertises = new ArrayList<>();
            Advertise advertise;
            for (String id : coverList) {
                advertise = new Advertise();
                advertise.myTypeFrom = "school_detail_album";
                if (URLUtil.isHttpUrl(id) || URLUtil.isHttpsUrl(id)) {
                    advertise.image = id;
                } else {
                    // Long.valueOf throws NumberFormatException for any entry that is neither an
                    // http(s) URL nor a decimal number, so each coverList entry must be one or the
                    // other.
                    advertise.image = ImageUrlHelper.formatRangeWithStyle(albumThreadId, Long.valueOf(id), style, heightAd);
                }
                advertises.add(advertise);
            }
            AdvertiseData data = new AdvertiseData(2018, advertises, false)
                    .setShowCount(true)
                    .setCountDescription(resources.getString(R.string.photo_count_pattern, coverList.size()))
                    .setAutoPlay(false)
                    .setHeight(heightAd);
            ListItem item = DefaultListItem.ofTypeAndData(ViewHolderAdvertise.viewType, data);
            listData.add(item);
        } else {
            // With no covers the slider still appears, holding a single entry with an empty image
            // and a count of 0, so the detail row stays the second row.
            final List<Advertise> advertises = new ArrayList<>();
            Advertise advertise = new Advertise();
            advertise.myTypeFrom = "school_detail_album";
            advertise.image = "";
            advertises.add(advertise);
            AdvertiseData data = new AdvertiseData(2018, advertises, false)
                    .setShowCount(true)
                    .setCountDescription(resources.getString(R.string.photo_count_pattern, 0))
                    .setAutoPlay(false)
                    .setHeight(heightAd);
            ListItem item = DefaultListItem.ofTypeAndData(ViewHolderAdvertise.viewType, data);
            listData.add(item);
        }

        // The detail row always follows the slider and carries this object itself, so its view
        // holder reads the fields below directly.
        ListItem item = DefaultListItem.ofTypeAndData(VHSchoolDetailInfo.viewType, this);
        listData.add(item);
        return listData;
    }
    public String alias; //simple_name

    	@SerializedName("followed")
    public boolean isFollowed;  //是否已经关注
    @SerializedName("follows")
    public int followCount = 0;    //关注人数

    public String background; //school_image_url
    @SerializedName("forum_id")
    public int forumId; //学校论坛ID

    @SerializedName("forum_name")
    public String forumName; //学校论坛名称
    public String logo; //logo
    @SerializedName("float_level")
    public String level;//float_level   学校排名
    @SerializedName("votes")
    public int voteCount; //学校总点赞数
    @SerializedName("cover_ids")
    public List<String> coverList; //封面ID列表
    @SerializedName("album_thread_id")
    public long albumThreadId; //相册ID
    @SerializedName("covers")
    public int coverUpdateCount; //学校封面更新数量
    @SerializedName("cover_descr")
    public String coverDesc;
    @SerializedName("share_url")
    public String shareUrl;

    @SerializedName("can_resume")
    public boolean isReceiveResume; //1（是否接受简历投递）

    @SerializedName("resume_url")
    public String resumeUrl; //招聘网址

    @SerializedName("base_info_url")
    public String basicInfoUrl;

    @SerializedName("is_studied")
    public boolean isStudied;

    @SerializedName("is_reviewed")
    public boolean isMarked;    //是否返回评论T/F

    public SSchoolInfoDetail() {
    }

    /**
     * Filled lazily by getAlbumPhotoList; because it is not written to the Parcel, an unparceled
     * copy rebuilds it on first use.
     */
    public transient ArrayList<SchoolAlbumResult.SchoolAlbumPhoto> albumPhotoList;

    /**
     * Returns the cached list once built, so later changes to coverList or coverDesc are not
     * reflected. Each cover entry becomes a photo with that entry as photoUrlorId and the shared
     * coverDesc as its message; a null coverList yields an empty list, which is cached as well.
     */
    public ArrayList<SchoolAlbumResult.SchoolAlbumPhoto> getAlbumPhotoList() {
        if (albumPhotoList != null) {
            return albumPhotoList;
        }
        albumPhotoList = new ArrayList<>();
        if (coverList != null) {
            SchoolAlbumResult.SchoolAlbumPhoto photo;
            for (String photoUrlorId : coverList) {
                photo = new SchoolAlbumResult.SchoolAlbumPhoto();
                photo.photoUrlorId = photoUrlorId;
                photo.message = coverDesc;
                albumPhotoList.add(photo);
            }
        }
        return albumPhotoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its fields first, matching the super(in) call that starts the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.alias);
        // Each boolean is stored as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.isFollowed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.followCount);
        dest.writeString(this.background);
        dest.writeInt(this.forumId);
        dest.writeString(this.forumName);
        dest.writeString(this.logo);
        dest.writeString(this.level);
        dest.writeInt(this.voteCount);
        dest.writeStringList(this.coverList);
        dest.writeLong(this.albumThreadId);
        dest.writeInt(this.coverUpdateCount);
        dest.writeString(this.coverDesc);
        dest.writeString(this.shareUrl);
        dest.writeByte(this.isReceiveResume ? (byte) 1 : (byte) 0);
        dest.writeString(this.resumeUrl);
        dest.writeString(this.basicInfoUrl);
        dest.writeByte(this.isStudied ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMarked ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any reordered or added field
     * must be mirrored in both methods.
     */
    protected SSchoolInfoDetail(Parcel in) {
        super(in);
        this.alias = in.readString();
        this.isFollowed = in.readByte() != 0;
        this.followCount = in.readInt();
        this.background = in.readString();
        this.forumId = in.readInt();
        this.forumName = in.readString();
        this.logo = in.readString();
        this.level = in.readString();
        this.voteCount = in.readInt();
        // createStringArrayList returns an ArrayList, or null when a null list was written.
        this.coverList = in.createStringArrayList();
        this.albumThreadId = in.readLong();
        this.coverUpdateCount = in.readInt();
        this.coverDesc = in.readString();
        this.shareUrl = in.readString();
        this.isReceiveResume = in.readByte() != 0;
        this.resumeUrl = in.readString();
        this.basicInfoUrl = in.readString();
        this.isStudied = in.readByte() != 0;
        this.isMarked = in.readByte() != 0;
    }

    /**
     * Android rebuilds instances from a Parcel through this factory; the Parcelable contract
     * requires the field name CREATOR.
     */
    public static final Creator<SSchoolInfoDetail> CREATOR = new Creator<SSchoolInfoDetail>() {
        @Override
        public SSchoolInfoDetail createFromParcel(Parcel source) {
            return new SSchoolInfoDetail(source);
        }

        @Override
        public SSchoolInfoDetail[] newArray(int size) {
            return new SSchoolInfoDetail[size];
        }
    };
}

/*
 * Holds one school's details and turns them into cached list rows for the detail screen.
 * getDetailItems builds an album banner, an info row and, for non-preschool types, follower rows
 * from getFollowItems. Each getter builds its result once and returns the cached copy afterwards.
 * toggleFollow flips the follow state, posts the change on the event bus and adjusts the count and
 * follower list. It then drops the follower-row cache so the next getFollowItems rebuilds it. The
 * object travels between screens as a Parcelable.
 */
package com.zentania.android.school.detail;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.school.model.SchoolAlbumResult;
import com.weltario.bang.util.ImageUrlHelper;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.Advertise;
import com.zentania.android.recyclerview.DividerHolder;
import com.zentania.android.recyclerview.advertise_pro.AdvertiseData;
import com.zentania.android.recyclerview.advertise_pro.ViewHolderAdvertise;
import com.zentania.android.recyclerview.tips.TipsData;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class School implements Parcelable {
    public static final int TYPE_PRESCHOOL = 0;
    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;
    public static final int TYPE_COLLEGE = 3;

    public int schoolId;
    public String schoolName;
    public String address;
    public int schoolType;
    public boolean followed;
    public int followCount;
    public List<Long> followerIds;
    public float rating;
    public int reviewCount;
    public boolean isOpen;
    public boolean isClosed;
    @SerializedName("share_url")
    public String shareUrl;
    public String logoUrl;
    public List<String> photoUrls;
    public String description;
    public String albumTitle;

    public long ownerId;
    public String province;
    public String district;
    public int grade;
    public int category;
    public String phone;
    public boolean isCertified;
    public String website;


    /**
     * transient keeps Gson from filling or writing these UI caches; they start null and are built
     * on demand.
     */
    public transient List<ListItem> detailItems;
    public transient List<ListItem> followItems;
    public transient ListItem tipsItem;
    public transient ArrayList<SchoolAlbumResult.SchoolAlbumPhoto> albumPhotos;

    public List<ListItem> getDetailItems(Context context) {
        // Built only once; later calls, even with another Context, return the same list.
        if (this.detailItems != null) {
            return this.detailItems;
        }
        Resources res = context.getResources();
        this.detailItems = new ArrayList<>();
        // The same pixel height sizes the banner and is passed into each formatted image address.
        int height = res.getDimensionPixelSize(R.dimen.dp_150);

        // True for secondary, college and any type value other than 0 or 1; it decides whether the
        // album banner is clickable.
        boolean isGradeOrAbove = (schoolType != TYPE_PRESCHOOL && schoolType != TYPE_PRIMARY);
        if (photoUrls != null && photoUrls.size() > 0) {
            int userType = BangApplication.getInstance().getCurrentUser().vtype;
            List<Advertise> data = new ArrayList<>();
            for (String imageId : photoUrls) {
                Advertise ad = new Advertise();
                ad.myTypeFrom = "school_detail_album";
                // Full http or https addresses are used as they are. Any other entry must be a
                // numeric image id, otherwise Long.valueOf throws NumberFormatException. For
                // example, "123" becomes an address built from ownerId, 123, the current user's
                // vtype and the banner height.
                if (URLUtil.isHttpUrl(imageId) || URLUtil.isHttpsUrl(imageId)) {
                    ad.image = imageId;
                } else {
                    ad.image = ImageUrlHelper.formatRangeWithStyle(ownerId, Long.valueOf(imageId), userType, height);
                }
                data.add(ad);
            }

            // The counter is shown only for two or more photos; a single photo shows none.
            boolean showCount = photoUrls.size() > 1;
            AdvertiseData albumData = new AdvertiseData(2018, data, false)
                    .setShowCount(showCount)
                    .setClickable(isGradeOrAbove)
                    .setCountDescription(res.getString(R.string.photo_count_pattern, photoUrls.size()))
                    .setAutoPlay(false)
                    .setHeight(height);
            ListItem albumItem = DefaultListItem.ofTypeAndData(ViewHolderAdvertise.viewType, albumData);
            detailItems.add(albumItem);
        } else {
            // With no photos, a banner holding one blank-image entry is still added, so the list
            // always starts with a banner row.
            List<Advertise> data = new ArrayList<>();
            Advertise ad = new Advertise();
            ad.myTypeFrom = "school_detail_album";
            ad.image = "";
            data.add(ad);
            AdvertiseData albumData = new AdvertiseData(2018, data, false)
                    .setShowCount(false)
                    .setClickable(isGradeOrAbove)
                    .setAutoPlay(false)
                    .setHeight(height);
            ListItem albumItem = DefaultListItem.ofTypeAndData(ViewHolderAdvertise.viewType, albumData);
            detailItems.add(albumItem);
        }

        // Preschools get their own info row and no follower rows.
        if (schoolType == TYPE_PRESCHOOL) {
            detailItems.add(DefaultListItem.ofTypeAndData(VHSDPreschoolInfo.viewType, this));
        } else {
            detailItems.add(DefaultListItem.ofTypeAndData(VHSchoolDetailInfo.viewType, this));
        }

        if (schoolType != TYPE_PRESCHOOL) {
            detailItems.addAll(getFollowItems(context));
        }
        return this.detailItems;
    }

    /**
     * Keeps the count and follower list in step with the flipped state. For example, followCount 0
     * followed by an unfollow gives -1, which is clamped back to 0.
     */
    public void toggleFollow() {
        this.followed = !this.followed;
        // Listeners receive the new state; the guide-action event is sent only on a follow, not on
        // an unfollow.
        EventBus.getDefault().post(new PushEvent(PushEvent.EventType.SCHOOL_FOLLOW_STATE_CHANGE, this.followed));
        if (this.followed) {
            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.MAIN_GUIDE_ACTION_DONE, "school"));
        }
        if (followed) {
            followCount++;
        } else {
            followCount--;
        }
        if (followCount < 0) {
            followCount = 0;
        }
        // 本地更新关注列表
        if (this.followerIds != null) {
            // The current user's uid must parse as a long, otherwise Long.parseLong throws.
            // Removing first and then re-adding at index 0 moves the user to the front on a follow
            // and leaves no duplicate.
            long currentUID = Long.parseLong(BangApplication.getInstance().getCurrentUser().uid);
            this.followerIds.remove(Long.valueOf(currentUID));
            if (followed) {
                this.followerIds.add(0, currentUID);
            }
            // 将原有数据置空，强制重新生成列表项
            this.followItems = null;
        }
    }

    public boolean isReviewable() {
        // Needs an open, not closed school of secondary or college type; every other type returns
        // false.
        return isOpen && !isClosed && (schoolType == TYPE_SECONDARY || schoolType == TYPE_COLLEGE);
    }


    /**
     * Returns an empty list when followerIds is null or empty, and otherwise a divider followed by
     * one follow row. The result is cached until toggleFollow clears it.
     */
    public List<ListItem> getFollowItems(Context context) {
        if (followItems != null) {
            return followItems;
        }
        followItems = new ArrayList<>();
        if (followerIds != null && followerIds.size() > 0) {
            long currentUID = Long.parseLong(BangApplication.getInstance().getCurrentUser().uid);
            // Same reordering as in toggleFollow, so the current user comes first whenever
            // followed.
            this.followerIds.remove(Long.valueOf(currentUID));
            if (followed) {
                this.followerIds.add(0, currentUID);
            }
            followItems.add(DividerHolder.createLineDivider(context.getResources()));
            followItems.add(DefaultListItem.ofTypeAndData(VHSchoolDetailFollow.viewType, this));
            // Raises the count to at least the number of known followers: followCount 3 with 5 ids
            // becomes 5, while 7 with 5 ids stays 7.
            if (followCount < followerIds.size()) {
                followCount = followerIds.size();
            }

        }
        // An empty follower list forces the count to 0; a null list leaves the count untouched.
        if (followerIds != null && followerIds.size() == 0) {
            followCount = 0;
        }
        return followItems;
    }

    /**
     * photoUrls must be non-null here. Each entry becomes one album photo captioned with
     * albumTitle, built once and cached.
     */
    public ArrayList<SchoolAlbumResult.SchoolAlbumPhoto> getAlbumPhotos() {
        if (this.albumPhotos != null) {
            return this.albumPhotos;
        }
        this.albumPhotos = new ArrayList<>();
        for (String imageId : photoUrls) {
            SchoolAlbumResult.SchoolAlbumPhoto photo = new SchoolAlbumResult.SchoolAlbumPhoto();
            photo.photoUrlorId = imageId;
            photo.message = this.albumTitle;
            this.albumPhotos.add(photo);
        }
        return this.albumPhotos;
    }

    public ListItem getTipsItem(Context context) {
        if (tipsItem != null) {
            return tipsItem;
        }
        // The tip row is created once per School and reused.
        tipsItem = TipsData.of(context.getString(R.string.tips_info_mark_school)).toItem();
        return tipsItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order, and the Parcel constructor reads them back in
        // exactly the same order, so adding or reordering a field means changing both. Booleans
        // travel as one byte, 1 or 0.
        dest.writeInt(this.schoolId);
        dest.writeString(this.schoolName);
        dest.writeString(this.address);
        dest.writeInt(this.schoolType);
        dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.followCount);
        dest.writeList(this.followerIds);
        dest.writeFloat(this.rating);
        dest.writeInt(this.reviewCount);
        dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isClosed ? (byte) 1 : (byte) 0);
        dest.writeString(this.shareUrl);
        dest.writeString(this.logoUrl);
        dest.writeStringList(this.photoUrls);
        dest.writeString(this.albumTitle);
        dest.writeLong(this.ownerId);
        dest.writeString(this.province);
        dest.writeString(this.district);
        dest.writeInt(this.grade);
        dest.writeInt(this.category);
        dest.writeString(this.phone);
        dest.writeByte((byte) (isCertified ? 1 : 0));
        dest.writeString(this.website);
    }

    public School() {
    }

    protected School(Parcel in) {
        this.schoolId = in.readInt();
        this.schoolName = in.readString();
        this.address = in.readString();
        this.schoolType = in.readInt();
        this.followed = in.readByte() != 0;
        this.followCount = in.readInt();
        // readList appends into an existing list, so a fresh empty list is created first; the Long
        // class loader lets it rebuild the boxed ids.
        this.followerIds = new ArrayList<Long>();
        in.readList(this.followerIds, Long.class.getClassLoader());
        this.rating = in.readFloat();
        this.reviewCount = in.readInt();
        this.isOpen = in.readByte() != 0;
        this.isClosed = in.readByte() != 0;
        this.shareUrl = in.readString();
        this.logoUrl = in.readString();
        this.photoUrls = in.createStringArrayList();
        this.albumTitle = in.readString();
        this.ownerId = in.readLong();
        this.province = in.readString();
        this.district = in.readString();
        this.grade = in.readInt();
        this.category = in.readInt();
        this.phone = in.readString();
        this.isCertified = in.readByte() != 0;
        this.website = in.readString();
    }

    /**
     * Android uses this creator to rebuild School objects from a Parcel and to size arrays of
     * them.
     */
    public static final Parcelable.Creator<School> CREATOR = new Parcelable.Creator<School>() {
        @Override
        public School createFromParcel(Parcel source) {
            return new School(source);
        }

        @Override
        public School[] newArray(int size) {
            return new School[size];
        }
    };
}
